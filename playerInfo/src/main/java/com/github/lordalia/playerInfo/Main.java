/*
 * Runs the plugin's lifecycle on a Bukkit server. During load it reads or creates config.yml,
 * migrates it to config version 1.6.0 and, if enabled, registers an open-player-info WorldGuard
 * state flag. During enable it prints console notices, starts bStats metrics when allowed, sets
 * the static instance, prepares players.yml, hooks up three listeners and the playerinfo command,
 * and then checks for a newer release over HTTP. The server's minor version is parsed once when
 * the object is built and picks legacy or current material names when the default GUI slots are
 * written. players.yml is loaded lazily, with the bundled players.yml as its defaults.
 */
package com.github.lordalia.playerInfo;

import com.github.lordalia.playerInfo.commands.MainCommand;
import com.github.lordalia.playerInfo.commands.MainCommandTabCompleter;
import com.github.lordalia.playerInfo.events.InvClickEvent;
import com.github.lordalia.playerInfo.events.PlayerClickEvent;
import com.github.lordalia.playerInfo.events.PlayerJoin;
import com.github.lordalia.playerInfo.managers.PlayersOnGUIs;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * getInstance returns null until onEnable assigns instance, so nothing run from onLoad or before
 * that assignment can rely on it.
 */
public final class Main extends JavaPlugin {

    /**
     * Stays null unless tryToAddCustomFlag reuses or registers the flag during onLoad; it is set
     * in the same step that makes hasCustomFlag return true.
     */
    public static StateFlag PLAYER_INFO_OPEN_FLAG;

    final PluginDescriptionFile pdfFile = getDescription(); //cargar la descripcion del plugin para conseguir varios datos necesarios mas tarde
    public final String version = pdfFile.getVersion(); //sacar la version del plugin de la descripcion de arriba
    /**
     * Filled by updateChecker with the first line of the update reply; it stays null until then,
     * and also if the request fails before reading.
     */
    String latestVersion;
    /**
     * Takes the minor version from the Bukkit version string: "1.16.5-R0.1-SNAPSHOT" gives
     * "1.16.5", then "1-16-5", then index 1, which is 16.
     */
    private final int serverVersionDiscriminant = Integer.parseInt(getServer().getBukkitVersion().split("-")[0].
            replace(".", "-").split("-")[1]);
    final char color = 'a'; //el color predeterminado para el prefijo, si cambias este valor pon solo un caracter
    final String prefix = "&f[&"+color+pdfFile.getName()+"&f]"; //definir el prefijo
    final String exclamation ="&e&l(&4&l!&e&l)"; //simbolo de advertencia para los mensajes de actualizacion

    //files
    private FileConfiguration players = null;
    private File playersFile = null;


    //booleans
    private boolean customFlagAdded = false;

    //instance
    private static Main instance;


    public static Main getInstance() {
        return instance;
    }


    /**
     * Prefix and message are joined before the & codes are translated, so colour codes inside msg
     * work too.
     */
    private void send(String msg){ //metodo para enviar mensajes de forma rapida con el prefijo ya incluido
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix +" "+msg));  //crear un mensaje en la consola
    }


    @Override
    public void onLoad() {
        // The config has to be loaded first because tryToAddCustomFlag reads config.custom flag
        // from it.
        registerConfig();

        // Runs in onLoad because WorldGuard only accepts new flags before it enables; after that
        // the method just warns.
        tryToAddCustomFlag();
    }

    @Override
    public void onEnable(){
        //activacion del plugin:
        send("&a"+"Enabled"+"&f. Version: &e"+version); //mensaje de activacion
        // getAuthors().get(0) needs at least one author declared in plugin.yml.
        send("&f"+"Thank you for using my plugin! &a"+pdfFile.getName()+"&f By "+pdfFile.getAuthors().get(0)); //mostrar la atribucion del autor
        send("&f"+"Join my discord server at &chttps://invite.example/community"); //invitacion al servidor de discord
        send("Please consider subscribing to my yt channel: &c"+pdfFile.getWebsite());
        // customFlagAdded was decided back in onLoad; only the message is shown here.
        if(customFlagAdded) send("&a"+"Successfully added custom WorldGuard flag!");

        startMetrics();

        // Set after metrics start but before the listeners and command are built, so those can
        // call getInstance.
        instance=this;

        // players.yml is created from defaults before any listener or command can read it.
        registerPlayers();
        registerEvents();
        registerCommands();
        // Runs last; the HTTP request runs inline here and can hold enable for up to both
        // timeouts.
        updateChecker();

    }

    /*
    **********************************************************************************************************
    **********************************************************************************************************
    **********************************************************************************************************
    **********************************************************************************************************
    **********************************************************************************************************
    ONDISABLE
    **********************************************************************************************************
    **********************************************************************************************************
    **********************************************************************************************************
    **********************************************************************************************************
    **********************************************************************************************************
     */



    @Override
    public void onDisable(){
        //desactivacion del plugin:
        PlayersOnGUIs.removeAll();
        // Same notices as onEnable, with Disabled in red; the GUI tracker has already been cleared
        // on the line above.
        send("&c"+"Disabled"+"&f. Version: &e"+version);
        send("&f"+"Thank you for using my plugin! &a"+pdfFile.getName()+"&f By "+pdfFile.getAuthors().get(0));
        send("&f"+"Join my discord server at &chttps://invite.example/community");
        send("Please consider subscribing to my yt channel: &c"+pdfFile.getWebsite());

    }



    public void startMetrics(){
        // updateConfig sets this key to true whenever it migrates an older config version.
        if(getConfig().getBoolean("config.use metrics")) {
            int pluginId = 0; // placeholder bStats plugin id
            // The Metrics object is not kept; creating it is what starts reporting.
            new Metrics(this, pluginId);
        }else{
            send("&c"+"Please consider setting &a"+"use metrics &c"+"to &atrue &con the config");
            send("&c"+"It really makes me sad when it is not :(");
        }

    }




    public void registerEvents(){
        PluginManager pm = getServer().getPluginManager();
        // Each listener gets the plugin itself so it can reach config and players data.
        pm.registerEvents(new PlayerClickEvent(this),this);
        pm.registerEvents(new InvClickEvent(this),this);
        pm.registerEvents(new PlayerJoin(this),this);
    }


    private void registerCommands(){
        // playerinfo must be declared in plugin.yml, since getCommand returns null otherwise; the
        // assert only checks this when assertions are enabled.
        PluginCommand pinfo = getCommand("playerinfo");
        assert pinfo != null;
        pinfo.setExecutor(new MainCommand(this));
        pinfo.setTabCompleter(new MainCommandTabCompleter());
    }



    private void updateChecker(){
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=RESOURCE_ID").openConnection();
            // The same 1250 ms applies to both connecting and reading, so a slow server can take
            // about 2.5 seconds in all.
            final int timeout = 1250;
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            // try-with-resources closes the reader and the connection's input stream even when
            // reading throws.
            try(BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))){
                latestVersion = reader.readLine();
            }
            // Replies longer than seven characters are ignored; a version such as 1.6.0 has five.
            if (latestVersion.length() <= 7) {
                // A plain string inequality, so local 1.6.0 against remote 1.6.1 shows the notice,
                // and so does any other difference, including an older remote version.
                if(!version.equals(latestVersion)) {
                    send(exclamation+" &c"+"There is a new version available. &e(&7" + latestVersion + "&e)");
                    send(exclamation+" &c"+"Download it here:"+" &f"+"https://downloads.example/plugin");
                }
            }
        }catch (Exception ex){
            // Any exception, such as a timeout or a null first line, ends here with this one line;
            // latestVersion may then still be null.
            send("&c"+"There was an error while checking for updates");
        }

    }

    public String getVersion() {
        return version;
    }

    public String getLatestVersion() {
        return latestVersion;
    }


    public int getServerVersionDiscriminant() {
        return serverVersionDiscriminant;
    }



    private void tryToAddCustomFlag(){
        // Nothing happens unless config.custom flag is true, so both the flag field and
        // customFlagAdded keep their defaults.
        if(getConfig().getBoolean("config.custom flag")){
            FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
            // A flag already registered under this name, for instance by an earlier load, is
            // reused instead of being registered again; it is cast to StateFlag.
            if(registry.get("open-player-info")!=null){
                PLAYER_INFO_OPEN_FLAG=(StateFlag) registry.get("open-player-info");
                customFlagAdded =true;
                return;
            }
            Plugin wg = getServer().getPluginManager().getPlugin("WorldGuard");
            // The registry takes new flags only before WorldGuard enables, so registration is
            // skipped with a warning and customFlagAdded stays false.
            if(wg != null && wg.isEnabled()){
                send("&c"+"Tried to register custom WorldGuard flag, but WorldGuard is already enabled");
                send("&c"+"Please try restarting your server.");
                return;
            }
            try {
                // The true argument makes the flag's default state allow when no region sets it.
                StateFlag flag = new StateFlag("open-player-info", true);
                registry.register(flag);
                PLAYER_INFO_OPEN_FLAG=flag;
                customFlagAdded =true;

            } catch (FlagConflictException e) {
                // On a name conflict the flag field is left as it was and onEnable shows no
                // success message.
                customFlagAdded =false;
            }
        }
    }

    public boolean hasCustomFlag() {
        return customFlagAdded;
    }

    /**
     * True when WorldGuard's 7.x API is missing, so only the 6.x one is there.
     */
    public boolean isWorldGuardLegacy() {
        try {
            // Looks up the 7.x entry class by name; finding it means the newer API is present.
            Class.forName("com.sk89q.worldguard.WorldGuard");
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }




    private void registerConfig(){
        File config = new File(getDataFolder(), "config.yml"); //get the file of the configuration
        // addPaths runs only when config.yml did not exist, so the slot layout of an existing file
        // is never rewritten.
        if(!config.exists()){   //if the file doesnt exists:
            saveDefaultConfig();    //save the default resource config and setup the config object
            addPaths();              //add paths
        }
        // Runs on every load, for both new and existing files.
        updateConfig();
    }

    private void updateConfig(){
        FileConfiguration config = getConfig();
        // Compared to 1.6.0 without regard to case; any other value, older or newer, triggers the
        // overwrite below.
        if(!config.getString("config.config version").equalsIgnoreCase("1.6.0")){
            // set replaces existing values, so use metrics and these message keys lose any edits
            // made before the migration.
            config.set("config.use metrics", true);
            config.set("config.messages.open use", "&cUse: &f/%command% open (player)");
            config.set("config.messages.description use", "&cUse: &f/%command% description (set (new desc) / see (player))");
            config.set("config.messages.description see use", "&cUse &f/%command% description see (player)");
            config.set("config.messages.removed description", "&fYour description has been removed.");
            config.set("config.messages.new description", "&fYour description has now been set to:");
            config.set("config.messages.player description", "&f%player%'s description:");
            config.set("config.messages.player has no description", "&c%player% has no description set");
            // Writing the new version number stops the next load from running this block again.
            config.set("config.config version", "1.6.0");
            // The file is saved only when the migration actually ran.
            this.saveConfig(); //save the config
        }
    }


    private List<String> newList(String[] lines){
        // Arrays.asList gives a fixed-size list backed by the array, which config.set stores as a
        // YAML list.
        return Arrays.asList(lines);
    }



    private void addPaths(){
        // Slot numbers in the keys place each GUI entry; entries whose item is invslot also name
        // an invslot kind and usually an ifEmpty fallback, while the others give a material, lore
        // and commands.
        FileConfiguration config = getConfig();
        //general
        if(serverVersionDiscriminant<13){
            // Below 13, for example 12 on a 1.12.2 server, pre-1.13 material and sound names are
            // used; from 13 on, these two keys keep the values saved from the bundled config.
            config.set("config.sound.sound name", "BLOCK_NOTE_PLING");
            config.set("config.inventory.empty slots.item","STAINED_GLASS_PANE");
        }

        //info skull
        config.set("config.inventory.slots.8.item", "invslot");
        // skull, description and close are invslot kinds with no ifEmpty item, unlike the armour
        // and hand slots.
        config.set("config.inventory.slots.8.invslot", "skull");
        config.set("config.inventory.slots.8.name", "&9Info");
        config.set("config.inventory.slots.8.lore", newList(new String[]{"&6Player: &f%player_name%",
                "&6Health: &c%player_health%&f/&c%player_max_health%",
                "&6Hunger: &c%player_food_level%",
                "&6Experience: &f%player_exp% (&6%player_exp_to_level% &flevels)",
                "&6Balance: &f%vault_eco_balance%"}));



        //helmet
        config.set("config.inventory.slots.11.item", "invslot");
        config.set("config.inventory.slots.11.invslot", "helmet");
        if(serverVersionDiscriminant<13){
            // BARRIER marks an empty slot on old servers, and WHITE_STAINED_GLASS_PANE does so
            // from 1.13, where pane colours became separate material names.
            config.set("config.inventory.slots.11.ifEmpty.item","BARRIER");
        }else{
            config.set("config.inventory.slots.11.ifEmpty.item","WHITE_STAINED_GLASS_PANE");
        }
        config.set("config.inventory.slots.11.ifEmpty.name", "&cNo helmet");
        config.set("config.inventory.slots.11.ifEmpty.lore", newList(new String[]{"&fEmpty!"}));



        //description sign
        config.set("config.inventory.slots.17.item", "invslot");
        config.set("config.inventory.slots.17.invslot", "description");
        config.set("config.inventory.slots.17.name", "&9Description");
        config.set("config.inventory.slots.17.lore", newList(new String[]{"&6%player_name%'s description:","&f%description%"}));
        if(serverVersionDiscriminant<13){
            // The description slot uses its own description item key instead of item, with
            // separate values for the filled and empty cases.
            config.set("config.inventory.slots.17.description item","SIGN");
            config.set("config.inventory.slots.17.ifEmpty.description item", "BARRIER");
        }else{
            config.set("config.inventory.slots.17.description item","OAK_SIGN");
            config.set("config.inventory.slots.17.ifEmpty.description item", "WHITE_STAINED_GLASS_PANE");
        }
        config.set("config.inventory.slots.17.ifEmpty.name", "&cNo description");
        config.set("config.inventory.slots.17.ifEmpty.lore", newList(new String[]{"&fThis player has no description"}));


        //off-hand
        config.set("config.inventory.slots.19.item", "invslot");
        config.set("config.inventory.slots.19.invslot", "offhand");
        if(serverVersionDiscriminant<13){
            config.set("config.inventory.slots.19.ifEmpty.item", "BARRIER");
        }else{
            config.set("config.inventory.slots.19.ifEmpty.item", "WHITE_STAINED_GLASS_PANE");
        }
        config.set("config.inventory.slots.19.ifEmpty.name", "&cNo item in off hand");
        config.set("config.inventory.slots.19.ifEmpty.lore", newList(new String[]{"&fEmpty!"}));



        //chestplate
        config.set("config.inventory.slots.20.item", "invslot");
        config.set("config.inventory.slots.20.invslot", "chestplate");
        if(serverVersionDiscriminant<13){
            config.set("config.inventory.slots.20.ifEmpty.item", "BARRIER");
        }else{
            config.set("config.inventory.slots.20.ifEmpty.item", "WHITE_STAINED_GLASS_PANE");
        }
        config.set("config.inventory.slots.20.ifEmpty.name", "&cNo chestplate");
        config.set("config.inventory.slots.20.ifEmpty.lore", newList(new String[]{"&fEmpty!"}));




        //main hand
        config.set("config.inventory.slots.21.item", "invslot");
        config.set("config.inventory.slots.21.invslot", "mainhand");
        if(serverVersionDiscriminant<13){
            config.set("config.inventory.slots.21.ifEmpty.item", "BARRIER");
        }else{
            config.set("config.inventory.slots.21.ifEmpty.item", "WHITE_STAINED_GLASS_PANE");
        }
        config.set("config.inventory.slots.21.ifEmpty.name", "&cNo item in main hand");
        config.set("config.inventory.slots.21.ifEmpty.lore", newList(new String[]{"&fEmpty!"}));



        //donate money button
        config.set("config.inventory.slots.23.item", "PAPER");
        config.set("config.inventory.slots.23.name", "&aDonate");
        config.set("config.inventory.slots.23.lore", newList(new String[]{"&fGive &a100 &fcoins", "&fto &a%player_name%"}));
        // Each command is stored as a one-element list with its prefix and the %player_name%
        // placeholder kept as written.
        config.set("config.inventory.slots.23.commands", newList(new String[]{"player::pay %player_name% 100"}));



        //trade screen button
        config.set("config.inventory.slots.24.item", "EMERALD");
        config.set("config.inventory.slots.24.name", "&2Trade");
        config.set("config.inventory.slots.24.lore", newList(new String[]{"&fTrade items and money", "&fwith &a%player_name%"}));
        config.set("config.inventory.slots.24.commands", newList(new String[]{"player::trade %player_name%"}));



        //leggings
        config.set("config.inventory.slots.29.item", "invslot");
        config.set("config.inventory.slots.29.invslot", "leggings");
        if(serverVersionDiscriminant<13){
            config.set("config.inventory.slots.29.ifEmpty.item", "BARRIER");
        }else{
            config.set("config.inventory.slots.29.ifEmpty.item", "WHITE_STAINED_GLASS_PANE");
        }
        config.set("config.inventory.slots.29.ifEmpty.name", "&cNo pants");
        config.set("config.inventory.slots.29.ifEmpty.lore", newList(new String[]{"&fEmpty!"}));



        //check inventory button
        config.set("config.inventory.slots.32.item", "CHEST");
        config.set("config.inventory.slots.32.name", "&fCheck inv");
        config.set("config.inventory.slots.32.lore", newList(new String[]{"&fChecks &a%player_name%&f´s", "&ffull inventory"}));
        config.set("config.inventory.slots.32.commands", newList(new String[]{"op::invsee %player_name%"}));



        //kill button
        if(serverVersionDiscriminant<13){
            // GOLD_SWORD was renamed GOLDEN_SWORD in 1.13, hence the same version split as the
            // other slots.
            config.set("config.inventory.slots.33.item", "GOLD_SWORD");
        }else{
            config.set("config.inventory.slots.33.item", "GOLDEN_SWORD");
        }
        config.set("config.inventory.slots.33.name", "&cKill");
        config.set("config.inventory.slots.33.lore", newList(new String[]{"&fInstakill &a%player_name%"}));
        config.set("config.inventory.slots.33.commands", newList(new String[]{"op::kill %player_name%"}));




        //boots
        config.set("config.inventory.slots.38.item", "invslot");
        config.set("config.inventory.slots.38.invslot", "boots");
        if(serverVersionDiscriminant<13){
            config.set("config.inventory.slots.38.ifEmpty.item", "BARRIER");
        }else{
            config.set("config.inventory.slots.38.ifEmpty.item", "WHITE_STAINED_GLASS_PANE");
        }
        config.set("config.inventory.slots.38.ifEmpty.name", "&cNo boots");
        config.set("config.inventory.slots.38.ifEmpty.lore", newList(new String[]{"&fEmpty!"}));



        //close
        config.set("config.inventory.slots.53.item", "invslot");
        config.set("config.inventory.slots.53.invslot", "close");
        config.set("config.inventory.slots.53.name", "&cClose");
        config.set("config.inventory.slots.53.lore", newList(new String[]{"&fClick to close this GUI"}));



        // One save after every path is set writes the whole default layout into the new
        // config.yml.
        this.saveConfig(); //save the config
    }






    public FileConfiguration getPlayers(){ //get the players file configuration
        // Lazy load: the first call reads players.yml, and later calls return the same object
        // until reloadPlayers runs again.
        if(players==null){ //if the configuration is null:
            reloadPlayers();  //reload it
        }
        return players;
    }

    public void reloadPlayers(){ //reload the players data file
        if(players == null){ //if the configuration is null:
            // The File object is created only on the first load; later reloads reuse it.
            playersFile = new File(getDataFolder(), "players.yml"); //setup the file
        }
        // A missing file gives an empty configuration rather than an exception.
        players = YamlConfiguration.loadConfiguration(playersFile); //retrieve the data from the file by plugin data folder and file name and set them to the config
        // The bundled players.yml becomes the defaults, so keys missing on disk fall back to it
        // when read.
        Reader defConfigStream = new InputStreamReader(getResource("players.yml"), StandardCharsets.UTF_8); //get a variable of the default config file
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream); //set its yml configuration
        players.setDefaults(defConfig); //use it as defaults
    }

    public void savePlayers(){ //save players data to the file
        try{
            // players must already be loaded; registerPlayers ensures this by calling getPlayers
            // first.
            players.save(playersFile); //try to save the data in the configuration to that file (players.yml)
        }catch (IOException e){ //in case it throws an exception:
            // A failed save is only printed to the console; the caller is not told and the
            // in-memory data is kept.
            e.printStackTrace(); //show in the console this error:
        }
    }


    private void registerPlayers(){
        playersFile = new File(getDataFolder(), "players.yml"); //setup the file
        if(!playersFile.exists()){ //check if the file exists. if it don´t:
            // copyDefaults makes the bundled values part of the saved data, so this first save
            // writes them into the new players.yml.
            getPlayers().options().copyDefaults(true); //copy all the default data to the config
            savePlayers(); //save the data to the file
        }

    }



}
