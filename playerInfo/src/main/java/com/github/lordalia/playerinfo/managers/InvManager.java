/*
 * Decides whether one player may view another player's info GUI and then builds that GUI from the
 * plugin config. tryToOpenInv runs its checks in a fixed order: the opener's toggle, the target's
 * toggle unless the opener has the bypass permission, the target's world, then the WorldGuard flag
 * for the opener and then the target. If all pass, it closes the opener's inventory and, one tick
 * later, registers the pair in PlayersOnGUIs and calls openInv. openInv fills every slot from
 * config; configItem handles configured slots and hands "invslot" entries to invSlotItem, which
 * copies gear, slot contents, a skull or the stored description. All item builders share the same
 * config-driven name, lore, damage and flags decoration.
 */
package com.github.lordalia.playerinfo.managers;

import com.github.lordalia.mputils.guis.SimpleGUI;
import com.github.lordalia.mputils.itemstacks.MPItemStacks;
import com.github.lordalia.playerInfo.Main;
import com.github.lordalia.playerInfo.managers.PlayersOnGUIs;
import com.google.common.base.Strings;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.RegionContainer;
import com.sk89q.worldguard.bukkit.RegionQuery;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import static com.github.lordalia.mputils.string.StringUtils.colorizeString;

public class InvManager {
    /**
     * Stays null until the first getInstance call; afterwards every caller shares this one object.
     */
    private static InvManager instance;


    private InvManager() {
    }

    /**
     * Lazily creates the single instance, so the plugin field below is resolved through
     * JavaPlugin.getPlugin on the first call rather than at class load.
     */
    public static InvManager getInstance() {
        if (instance == null) {
            instance = new InvManager();
        }
        return instance;
    }

    //Instance of the plugin
    private final Main plugin = JavaPlugin.getPlugin(Main.class);

    /**
     * Prepends the configured prefix and a space to the message, then turns '&' color codes into
     * formatting before sending it to the player.
     */
    private void send(Player sender, String msg) {
        sender.sendMessage(colorizeString('&', this.plugin.getConfig().getString("config.prefix") + " " + msg));
    }

    /**
     * PlaceholderAPI placeholders are resolved against the clicked player, not the clicker; only
     * %clicker% refers to the opener. A null or empty string gives "", so a missing config entry
     * yields blank text.
     */
    private String replace(String string, Player clicker, Player clicked){
        if(!Strings.isNullOrEmpty(string)){
            return colorizeString('&', PlaceholderAPI.setPlaceholders(clicked, string)
                    .replace("%clicker%", clicker.getName()));
        }else{
            return "";
        }
    }
    /**
     * The opener name is looked up in the players file, so a player who turned off viewing others
     * is blocked regardless of permissions.
     */
    private boolean hasOthersDisabled(String opener){
        return this.plugin.getPlayers().getStringList("players.othersdisabled").contains(opener);
    }
    /**
     * Matches the target's name against the list of players who hid their own info from others.
     */
    private boolean hasSelfDisabled(String playerToOpen){
        return this.plugin.getPlayers().getStringList("players.selfdisabled").contains(playerToOpen);
    }
    /**
     * Returns true only when the custom flag is registered and testState does not allow
     * PLAYER_INFO_OPEN_FLAG for this player at their current location. The legacy and current
     * WorldGuard APIs differ only in how the region set is queried; both results are tested the
     * same way.
     */
    private boolean flagIsFalse(Player toCheck){
        if(this.plugin.hasCustomFlag()){
            ApplicableRegionSet set;
            if(this.plugin.isWorldGuardLegacy()){//Legacy WorldGuard API
                RegionContainer container = WorldGuardPlugin.inst().getRegionContainer();
                RegionQuery query = container.createQuery();
                 set = query.getApplicableRegions(toCheck.getLocation());
            }else{         //Current WorldGuard API
                Location location = BukkitAdapter.adapt(toCheck.getLocation());
                com.sk89q.worldguard.protection.regions.RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
                com.sk89q.worldguard.protection.regions.RegionQuery query = container.createQuery();
                set = query.getApplicableRegions(location);
            }
            LocalPlayer player = WorldGuardPlugin.inst().wrapPlayer(toCheck);
            return !set.testState(player, Main.PLAYER_INFO_OPEN_FLAG);
        }else {
            return false;
        }
    }

    /**
     * Checks toggles, disabled worlds and region flags, and opens the clicked player's inventory if allowed
     *
     * @param clicker The player that is trying to open the inventory
     * @param clicked The player whose inventory will be opened
     */
    public void tryToOpenInv(final Player clicker, final Player clicked){
        // All messages are read up front even though at most one is sent; any of them may be null
        // if absent from config.
        FileConfiguration config = this.plugin.getConfig();
        String othersDisabled = config.getString("config.messages.others disabled");
        String selfDisabled = config.getString("config.messages.player disabled");
        String disabledWorldMsg = config.getString("config.messages.world disabled");
        String regionDisabledClicker = config.getString("config.messages.disabled in region.opener");
        String regionDisabledClicked = config.getString("config.messages.disabled in region.toOpen");

        // The first failing check sends its message and stops. The opener's own toggle is checked
        // first and has no permission bypass.
        if(hasOthersDisabled(clicker.getName())){
            send(clicker, othersDisabled);
            return;
        }
        // The target's self-disable toggle can be skipped with the playerinfo.toggle.bypass
        // permission.
        if (hasSelfDisabled(clicked.getName()) && !clicker.hasPermission("playerinfo.toggle.bypass")){
            send(clicker, selfDisabled);
            return;
        }
        // Only the target's world is compared with the disabled list, not the opener's.
        if(config.getStringList("config.disabled worlds").contains(clicked.getWorld().getName())){
            send(clicker, disabledWorldMsg);
            return;
        }
        // flagIsFalse already returns false without the custom flag, so this guard only skips the
        // region lookups. The opener's region is tested before the target's, so when both deny,
        // the opener message wins.
        if(this.plugin.hasCustomFlag()){
            if(flagIsFalse(clicker)){
                send(clicker, regionDisabledClicker);
                return;
            }else if(flagIsFalse(clicked)){
                // Only %player% is substituted here; other placeholders in this message are not
                // resolved.
                send(clicker, regionDisabledClicked.replace("%player%", clicked.getName()));
                return;
            }
        }

        // The GUI opens on the next tick, after the close has taken effect. PlayersOnGUIs is
        // updated just before openInv in that same task.
        clicker.closeInventory();
        new BukkitRunnable() {
            @Override
            public void run() {
                PlayersOnGUIs.addPlayer(clicker.getName(), clicked.getName());
                openInv(clicker, clicked);
            }
        }.runTaskLater(this.plugin, 1);

        // The sound plays at once, before the delayed GUI opens. The configured name must match a
        // Sound constant exactly, or Sound.valueOf throws.
        if (config.getBoolean("config.sound.enabled")) {
            clicker.playSound(clicker.getLocation(),
            Sound.valueOf(config.getString("config.sound.sound name")),
                    1, 1);
        }

    }

    /**
     * Each entry under path.flags must be an ItemFlag constant name. The meta is written back only
     * when the flags key exists, and items without meta are left unchanged.
     */
    private void addFlags(String path, ItemStack preFlags){
        FileConfiguration config = this.plugin.getConfig();
        ItemMeta meta = preFlags.getItemMeta();
        if(meta == null){
            return;
        }
        if(config.contains(path + ".flags")){
            for(String flag : config.getStringList(path + ".flags")){
                meta.addItemFlags(ItemFlag.valueOf(flag));
            }
            preFlags.setItemMeta(meta);
        }
    }

    /**
     * Servers with a discriminant above 12 set damage through Damageable meta and skip items whose
     * meta is not Damageable. Older servers use the durability field, which is cast to short.
     */
    private void setDamage(String path, ItemStack preDamage){
        FileConfiguration config = this.plugin.getConfig();
        ItemMeta meta = preDamage.getItemMeta();
        if(config.contains(path + ".damage")){
            if(this.plugin.getServerVersionDiscriminant() > 12){
                if(!(meta instanceof Damageable)){
                    return;
                }
                ((Damageable) meta).setDamage(config.getInt(path + ".damage"));
                preDamage.setItemMeta(meta);
            }else{
                preDamage.setDurability((short) config.getInt(path + ".damage"));
            }
        }
    }

    /**
     * Builds the chest GUI for one view: the title goes through replace, and the id string ends
     * with the target's name.
     */
    @SuppressWarnings("deprecation")
    private void openInv(Player clicker, Player clicked){
        FileConfiguration config = this.plugin.getConfig();
        int size = config.getInt("config.inventory.size");
        String title = config.getString("config.inventory.title");
        SimpleGUI gui = new SimpleGUI(replace(title, clicker, clicked), size, "MPPlayerInformation:PlayerInfo:" + clicked.getName());

        // Every slot from 0 to size-1 gets an item. For example, with size 9 and only slots 0 and
        // 4 configured, the other seven slots all get the shared empty-slot item.
        for(int i=0;i<size;i++){
            if(config.contains("config.inventory.slots."+i)){
                gui.setItem(i, configItem(i, clicker, clicked));
            }else{
                gui.setItem(i, emptySlotItem(clicker, clicked));
            }
        }


        gui.openGUI(clicker);
    }

    //The item that will be set if the inventory and equipment slot are empty
    private ItemStack empty(int i, Player clicker, Player clicked){
        // Reads from the slot's ifEmpty subsection. The item name is uppercased before the
        // Material lookup, and its name and lore both go through replace.
        FileConfiguration config = this.plugin.getConfig();
        String path = "config.inventory.slots."+i+".ifEmpty";
        ItemStack it = new ItemStack(Material.valueOf(config.getString(path + ".item").toUpperCase()));

        ItemMeta meta = it.getItemMeta();

        if(meta != null){
            if(config.contains(path + ".name"))
                meta.setDisplayName(replace(config.getString(path + ".name"), clicker, clicked));
            if(config.contains(path + ".lore")){
                List<String> lore = new ArrayList<>();
                config.getStringList(path + ".lore").forEach(line -> lore.add(replace(line, clicker, clicked)));
                meta.setLore(lore);
            }
            it.setItemMeta(meta);
        }

        setDamage(path, it);
        addFlags(path, it);

        return it;
    }

    /**
     * Resolves the slot's invslot value, matched case-insensitively, to an item taken from the
     * clicked player. Any failure to find a real item falls back to the ifEmpty item, or AIR when
     * none is configured.
     */
    @SuppressWarnings("deprecation")
    private ItemStack invSlotItem(int i, Player clicker, Player clicked){
        FileConfiguration config = this.plugin.getConfig();
        String path = "config.inventory.slots."+i;
        String invSlot = config.getString(path+".invslot");
        int versionDiscriminant = this.plugin.getServerVersionDiscriminant();
        ItemStack result = null;

        // A slot marked as invslot but with no invslot key is handled like an empty slot.
        if(invSlot == null){
            if(config.contains(path+".ifEmpty")){
                return empty(i, clicker, clicked);
            }else{
                return new ItemStack(Material.AIR);
            }
        }

        if(invSlot.equalsIgnoreCase("helmet")){
            result = clicked.getInventory().getHelmet();
        }else if(invSlot.equalsIgnoreCase("chestplate")){
            result = clicked.getInventory().getChestplate();
        }else if(invSlot.equalsIgnoreCase("leggings")){
            result = clicked.getInventory().getLeggings();
        }else if(invSlot.equalsIgnoreCase("boots")){
            result = clicked.getInventory().getBoots();
        }else if(invSlot.equalsIgnoreCase("mainHand")){
            // Discriminants below 9 only have a single hand, read through the deprecated
            // getItemInHand.
            if(versionDiscriminant < 9){//1_8
                result = clicked.getItemInHand();
            }else{                      //1_9 or greater
                result = clicked.getInventory().getItemInMainHand();
            }
        }else if(invSlot.equalsIgnoreCase("offhand")){
            // The off hand exists from 1.9 on. Before that, result stays null and the ifEmpty
            // handling below applies.
            if(versionDiscriminant > 8){
                result = clicked.getInventory().getItemInOffHand();
            }
        }else if(invSlot.equalsIgnoreCase("skull")){
            // A fresh head owned by the target is built for each view. Newer servers set the owner
            // as a player, while 1.12 and earlier set it by name on the legacy skull material.
            if(versionDiscriminant > 12){//1_13 or greater
                result = new ItemStack(Material.PLAYER_HEAD);
                ItemMeta meta = result.getItemMeta();
                assert meta != null;
                ((SkullMeta)meta).setOwningPlayer(clicked);
                result.setItemMeta(meta);
            }else{//1_12 or less
                result = new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short) 3);
                ItemMeta meta = result.getItemMeta();
                assert meta != null;
                ((SkullMeta)meta).setOwner(clicked.getName());
                result.setItemMeta(meta);
            }
        }else if(invSlot.equalsIgnoreCase("close")){
            // The barrier gets no special meta here; its name, lore, damage and flags come from
            // the shared decoration below.
            result = new ItemStack(Material.BARRIER);
        }else if(invSlot.equalsIgnoreCase("description")){
            // Returns from inside this branch, so setDamage, addFlags and the empty-item fallback
            // below never apply to description items.
            FileConfiguration players = this.plugin.getPlayers();
            if(players.contains("players.descriptions."+clicked.getName())){
                //if this player has a description set


                String desc = players.getString("players.descriptions."+clicked.getName());


                String item = config.getString(path+".description item");

                result = new ItemStack(Material.valueOf(item.toUpperCase()));
                ItemMeta meta = result.getItemMeta();

                if(meta != null){
                    if(config.contains(path+".name"))
                        meta.setDisplayName(colorizeString('&', config.getString(path+".name").replace("%description%", desc)));

                    if(config.contains(path+".lore")){
                        List<String> lore = new ArrayList<>();
                        config.getStringList(path+".lore").forEach(line -> lore.add(replace(line, clicker, clicked).replace("%description%", desc)));
                        meta.setLore(lore);
                    }
                    result.setItemMeta(meta);
                }
            }else{
                //if this player doesnt have a description set

                String item = config.getString(path+".description item");

                result = new ItemStack(Material.valueOf(item.toUpperCase()));
                ItemMeta meta = result.getItemMeta();
                if(meta != null) {
                    if (config.contains(path + ".ifEmpty.name"))
                        meta.setDisplayName(colorizeString('&', config.getString(path + ".ifEmpty.name")));

                    if (config.contains(path + ".ifEmpty.lore")) {
                        List<String> lore = new ArrayList<>();
                        config.getStringList(path + ".ifEmpty.lore").forEach(line -> lore.add(replace(line, clicker, clicked)));
                        meta.setLore(lore);
                    }
                }
                result.setItemMeta(meta);

            }
            return result;
        }else{
            // Any other value is treated as a raw inventory index, for example "9". Text that is
            // not a number leaves result null, which leads to the empty handling below.
            try{
                int slotNumber = Integer.parseInt(invSlot);
                result = clicked.getInventory().getItem(slotNumber);
            }catch(NumberFormatException ignored){}
        }

        // A missing item or air counts as empty.
        if((result == null) || result.getType() == Material.AIR){
            if(config.contains(path+".ifEmpty")){
                return empty(i, clicker, clicked);
            }else{
                return new ItemStack(Material.AIR);
            }
        }

        // The stack is cloned before its meta is edited, so the name and lore changes apply to
        // this GUI copy.
        result = result.clone();

        ItemMeta meta = result.getItemMeta();

        if(meta != null){
            // Unlike the lore, the name is only colorized; placeholders in it are not resolved.
            if(config.contains(path + ".name"))
                meta.setDisplayName(colorizeString('&', config.getString(path + ".name")));
            if(config.contains(path + ".lore")){
                List<String> lore = new ArrayList<>();
                config.getStringList(path + ".lore").forEach(line -> lore.add(replace(line, clicker, clicked)));
                meta.setLore(lore);
            }
            result.setItemMeta(meta);
        }

        setDamage(path, result);
        addFlags(path, result);

        return result;
    }

    //This will create an ItemStack with the info given by the user in the config
    private ItemStack configItem(int i, Player clicker, Player clicked){
        // A slot without an item key becomes AIR, the value "invslot" delegates to invSlotItem,
        // and anything else is an uppercased Material name decorated from the same slot path.
        FileConfiguration config = this.plugin.getConfig();
        String path = "config.inventory.slots."+i;
        String item = config.getString(path+".item");
        ItemStack result;

        if(item == null){
            result = new ItemStack(Material.AIR);
        }else{
            if(item.equalsIgnoreCase("invslot")){
                result = invSlotItem(i, clicker, clicked);
            }else{
                result = new ItemStack(Material.valueOf(item.toUpperCase()));
                ItemMeta meta = result.getItemMeta();
                if(meta != null){
                    if(config.contains(path + ".name"))
                        meta.setDisplayName(colorizeString('&', config.getString(path + ".name")));
                    if(config.contains(path + ".lore")){
                        List<String> lore = new ArrayList<>();
                        config.getStringList(path + ".lore").forEach(line -> lore.add(replace(line, clicker, clicked)));
                        meta.setLore(lore);
                    }
                    result.setItemMeta(meta);
                }
                setDamage(path, result);
                addFlags(path, result);
            }
        }

        return result;
    }

    /**
     * Builds the filler for slots with no config entry from "config.inventory.empty slots". A
     * missing item key leaves those slots as AIR.
     */
    @SuppressWarnings("deprecation")
    private ItemStack emptySlotItem(Player clicker, Player clicked){
        FileConfiguration config = this.plugin.getConfig();
        String path = "config.inventory.empty slots";
        String itemName = config.getString(path+".item");
        if(itemName == null){
            return new ItemStack(Material.AIR);
        }else{
            // The material name is not uppercased here, so it must match the Material constant
            // exactly. The name goes through replace, while the lore list is passed as read.
            ItemStack item = MPItemStacks.newItemStack(Material.valueOf(itemName),
                    1, replace(config.getString(path+".name"), clicker, clicked),
                    config.getStringList(path+".lore"));
            setDamage(path, item);
            addFlags(path, item);
            return item;
        }
    }




}
