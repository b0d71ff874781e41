/*
 * Checks whether one player may open another's info menu and, if so, builds and shows it.
 * tryToOpenInv loads the config and players files into static fields and applies the opt-out
 * lists, disabled worlds and an optional WorldGuard flag. One tick later it registers the pair in
 * PlayersOnGUIs and calls openInv. openInv fills each slot from config: configItem builds plain
 * items or hands "invslot" slots to invSlotItem, which copies the viewed player's gear, head,
 * description or a numbered slot, with an ifEmpty fallback. All builders read the static config,
 * so they rely on tryToOpenInv having set it first.
 */
package com.github.lordalia.playerInfo.managers;

import com.github.lordalia.playerInfo.Main;
import com.github.lordalia.playerInfo.utils.StringUtils;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class InvManager {

    /**
     * Set on each tryToOpenInv call and read by openInv and every item builder, including inside
     * the delayed task.
     */
    private static FileConfiguration config;
    private static FileConfiguration players;

    //send a message to the sender (player)
    private static void send(Player sender, String msg){
        // The value of config.version is put before every message, separated by a space.
        sender.sendMessage(StringUtils.colorizeString(Main.getInstance().getConfig().getString("config.version")+" "+msg));
    }

    /**
     * Same order as the click listener: the viewed player's placeholders first, then %clicker%,
     * then colours.
     */
    private static String replace(String string, Player clicker, Player clicked){
        return StringUtils.colorizeString(PlaceholderAPI.setPlaceholders(clicked, string).replace("%clicker%", clicker.getName()));
    }

    /**
     * True when the opener's name is absent from players.othersdisabled in the players file; names
     * must match exactly.
     */
    private static boolean notHasOthersDisabled(String opener){
        return !players.getStringList("players.othersdisabled").contains(opener);
    }

    /**
     * True when the target's name is absent from players.selfdisabled; the caller lets the bypass
     * permission override this.
     */
    private static boolean notHasSelfDisabled(String playerToOpen){
        return !players.getStringList("players.selfdisabled").contains(playerToOpen);
    }

    /**
     * Only with the custom flag registered: it queries the WorldGuard regions at the player's
     * current location and returns true when testState for the flag is false for that player.
     * Without the flag it returns false, so no region check can block.
     */
    private static boolean flagIsFalse(Player toCheck){
        if(Main.getInstance().hasCustomFlag()){
            Location location = BukkitAdapter.adapt(toCheck.getLocation());
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionQuery query = container.createQuery();
            ApplicableRegionSet set = query.getApplicableRegions(location);
            LocalPlayer player = WorldGuardPlugin.inst().wrapPlayer(toCheck);
            return !set.testState(player, Main.PLAYER_INFO_OPEN_FLAG);
        }
        return false;
    }


    //checks if all conditions are met before opening the menu to the player
    public static void tryToOpenInv(Player clicker, Player clicked) {
        Main plugin = Main.getInstance();
        config = plugin.getConfig();
        players = plugin.getPlayers();


        String othersdisabled = config.getString("config.messages.others disabled");
        String disabledworldMsg = config.getString("config.messages.world disabled");
        String regionDisabledClicker = config.getString("config.messages.disabled in region.opener");
        String regionDisabledClicked = config.getString("config.messages.disabled in region.toOpen");

        if(notHasOthersDisabled(clicker.getName())){//the opener is not in the "others disabled" list
            if(notHasSelfDisabled(clicked.getName()) || clicker.hasPermission("playerinfo.toggle.bypass")){//the person to be opened has not disabled the menu, or the opener can bypass it
                List<String> worlds = config.getStringList("config.disabled worlds");
                // Only the viewed player's world is checked against config.disabled worlds; the
                // clicker's world is not.
                if(!worlds.contains(clicked.getWorld().getName())){
                    if(plugin.hasCustomFlag()) {
                        // The clicker is tested first, so when both players stand in blocked
                        // regions only the opener message is sent.
                        if (flagIsFalse(clicker)) {
                            send(clicker, regionDisabledClicker);
                            return;
                        } else if (flagIsFalse(clicked)) {
                            // %player% in the toOpen message becomes the viewed player's name.
                            send(clicker, regionDisabledClicked.replace("%player%", clicked.getName()));
                            return;
                        }
                    }
                    //this block of code gets executed if none of the worldguard ifs are triggered
                    clicker.closeInventory();
                    // Registration and opening run one tick later, after the close has been
                    // handled. addPlayer comes before openInv, so the menu is already tracked when
                    // it appears.
                    new BukkitRunnable(){
                        @Override
                        public void run() {
                            PlayersOnGUIs.addPlayer(clicker.getName(), clicked.getName());
                            openInv(clicker, clicked);
                        }
                    }.runTaskLater(plugin, 1);
                    if(config.getBoolean("config.sound.enabled")) {
                        // The sound plays at once, a tick before the menu opens, at volume 1 and
                        // pitch 1. The name must match a Sound constant exactly, since
                        // Sound.valueOf throws IllegalArgumentException otherwise.
                        clicker.playSound(clicker.getLocation(), Sound.valueOf(config.getString("config.sound.sound name")), 1, 1);
                    }
                }else{
                    send(clicker, disabledworldMsg);
                }
            }else{
                send(clicker, config.getString("config.messages.player disabled"));
            }
        }else{
            send(clicker, othersdisabled);
        }

    }

    //opens the gui
    private static void openInv(Player clicker, Player clicked) {
        // Bukkit's createInventory expects a chest size that is a multiple of 9. Each index from 0
        // to size-1 gets either its configured item or the shared filler.
        int size = config.getInt("config.inventory.size");
        String title = config.getString("config.inventory.title");
        // The clicker is the inventory holder, and the title gets the viewed player's placeholders
        // and colours.
        Inventory inv = Bukkit.createInventory(clicker, size, replace(title, clicker, clicked));
        for(int i=0;i<size;i++){
            if(config.contains("config.inventory.slots."+i)){
                inv.setItem(i, configItem(i, clicker, clicked));
            }else{
                inv.setItem(i, emptySlotItem(clicker, clicked));

            }

        }
        clicker.openInventory(inv);
    }


    //get the ifEmpty item
    private static ItemStack empty(int i, Player clicker, Player clicked){
        // The ifEmpty section sits under the slot's own path, e.g. slot 4 reads
        // config.inventory.slots.4.ifEmpty.item. The material name is upper-cased before
        // Material.valueOf, so "diamond_helmet" works.
        String path = "config.inventory.slots."+i+".ifEmpty";
        ItemStack it = new ItemStack(Material.valueOf(config.getString(path+".item").toUpperCase()));
        ItemMeta meta = it.getItemMeta();
        if(config.contains(path+".name")){
            meta.setDisplayName(replace(config.getString(path+".name"), clicker, clicked));
        }
        if(config.contains(path+".lore")){
            List<String> lore = new ArrayList<>();
            config.getStringList(path+".lore").forEach(line -> {
                lore.add(replace(line, clicker, clicked));
            });
            meta.setLore(lore);
        }
        it.setItemMeta(meta);
        return it;
    }


    /**
     * Chooses the source from the slot's invslot value: an armor piece, mainhand, offhand, skull,
     * close, description, or otherwise a numeric index into the viewed player's inventory. An
     * empty source returns the ifEmpty item when one is configured and AIR otherwise.
     */
    private static ItemStack invSlotItem(int i, Player clicker, Player clicked){
        String path = "config.inventory.slots."+i;
        String invslot = config.getString(path+".invslot");
        ItemStack it;
        ItemMeta meta;
        int versionDiscriminant = Main.getInstance().getServerVersionDiscriminant();
        if(invslot.equalsIgnoreCase("helmet")){
            if(clicked.getInventory().getHelmet()==null){
                if(config.contains(path+".ifEmpty")){
                    return empty(i, clicker, clicked);
                }
                return new ItemStack(Material.AIR);
            }
            it = clicked.getInventory().getHelmet();
            meta = it.getItemMeta();

        }else if(invslot.equalsIgnoreCase("chestplate")){
            if(clicked.getInventory().getChestplate()==null){
                if(config.contains(path+".ifEmpty")){
                    return empty(i, clicker, clicked);
                }
                return new ItemStack(Material.AIR);
            }
            it = clicked.getInventory().getChestplate();
            meta = it.getItemMeta();

        }else if(invslot.equalsIgnoreCase("leggings")){
            if(clicked.getInventory().getLeggings()==null){
                if(config.contains(path+".ifEmpty")){
                    return empty(i, clicker, clicked);
                }
                return new ItemStack(Material.AIR);
            }
            it = clicked.getInventory().getLeggings();
            meta = it.getItemMeta();

        }else if(invslot.equalsIgnoreCase("boots")){
            if(clicked.getInventory().getBoots()==null){
                if(config.contains(path+".ifEmpty")){
                    return empty(i, clicker, clicked);
                }
                return new ItemStack(Material.AIR);
            }
            it = clicked.getInventory().getBoots();
            meta = it.getItemMeta();

        }else if(invslot.equalsIgnoreCase("mainhand")){
            // Below 9 the held item comes from getItemInHand; from 9 on the main hand is read.
            // Emptiness is tested by AIR type here, not by null as for armor.
            if(versionDiscriminant < 9) {
                if (clicked.getInventory().getItemInHand().getType().equals(Material.AIR)) {
                    if (config.contains(path + ".ifEmpty")) {
                        return empty(i, clicker, clicked);
                    }
                    return new ItemStack(Material.AIR);
                }
                it = clicked.getItemInHand();
                meta = it.getItemMeta();
            }else{
                if(clicked.getInventory().getItemInMainHand().getType().equals(Material.AIR)){
                    if (config.contains(path + ".ifEmpty")) {
                        return empty(i, clicker, clicked);
                    }
                    return new ItemStack(Material.AIR);
                }
                it = clicked.getInventory().getItemInMainHand();
                meta = it.getItemMeta();

            }
        }else if(invslot.equalsIgnoreCase("offhand")){
            // Below 9 the off hand is never read, so this slot always counts as empty.
            if(versionDiscriminant < 9){
                if (config.contains(path + ".ifEmpty")) {
                    return empty(i, clicker, clicked);
                }
                return new ItemStack(Material.AIR);
            }else{
                if(clicked.getInventory().getItemInOffHand().getType().equals(Material.AIR)){
                    if (config.contains(path + ".ifEmpty")) {
                        return empty(i, clicker, clicked);
                    }
                    return new ItemStack(Material.AIR);
                }
                it = clicked.getInventory().getItemInOffHand();
                meta = it.getItemMeta();

            }
        }else if(invslot.equalsIgnoreCase("skull")){
            // Above 12 a PLAYER_HEAD is owned through the player object. Otherwise the SKULL_ITEM
            // material is looked up by name with data value 3, and the owner is set by name.
            if(versionDiscriminant > 12) {
                it = new ItemStack(Material.PLAYER_HEAD);
                meta = it.getItemMeta();
                assert meta != null;
                ((SkullMeta) meta).setOwningPlayer(clicked);
            }else{
                //noinspection deprecation
                it = new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short) 3);
                meta = it.getItemMeta();
                assert meta != null;
                ((SkullMeta) meta).setOwner(clicked.getName());
            }
        }else if(invslot.equalsIgnoreCase("close")){
            // The close button is a barrier, but the click listener finds this slot through its
            // invslot value, not through the material.
            it = new ItemStack(Material.BARRIER);
            meta =  it.getItemMeta();
        }else if(invslot.equalsIgnoreCase("description")) {
            // Descriptions are stored by player name under players.descriptions. The name only
            // gets colours and %description%, while lore lines also get placeholders. Without a
            // description, the ifEmpty name and lore of this slot go on the same description item.
            FileConfiguration players = Main.getInstance().getPlayers();
            if (players.contains("players.descriptions." + clicked.getName())) {
                String desc = players.getString("players.descriptions." + clicked.getName());
                String item = config.getString(path + ".description item");
                it = new ItemStack(Material.valueOf(item.toUpperCase()));
                meta = it.getItemMeta();
                if (config.contains(path + ".name")) {
                    //noinspection ConstantConditions
                    meta.setDisplayName(StringUtils.colorizeString(config.getString(path + ".name").replace("%description%", desc)));
                }
                if (config.contains(path + ".lore")) {
                    List<String> lore = new ArrayList<>();
                    config.getStringList(path + ".lore").forEach(line -> {
                        lore.add(replace(line, clicker, clicked).replace("%description%", desc));
                    });
                    //noinspection ConstantConditions
                    meta.setLore(lore);
                }
            } else {
                String item = config.getString(path + ".description item");
                it = new ItemStack(Material.valueOf(item.toUpperCase()));
                meta = it.getItemMeta();
                if (config.contains(path + ".ifEmpty.name")) {
                    //noinspection ConstantConditions
                    meta.setDisplayName(StringUtils.colorizeString(config.getString(path + ".ifEmpty.name")));
                }
                if (config.contains(path + ".ifEmpty.lore")) {
                    List<String> lore = new ArrayList<>();
                    config.getStringList(path + ".ifEmpty.lore").forEach(line -> {
                        lore.add(replace(line, clicker, clicked));
                    });
                    //noinspection ConstantConditions
                    meta.setLore(lore);
                }
            }
            // Returns here, skipping the shared name and lore step below, because both cases have
            // already applied their own.
            it.setItemMeta(meta);
            return it;
        }else{
            // Any other value must parse as an integer, e.g. "9" shows the viewed player's
            // inventory slot 9; a non-numeric value throws NumberFormatException.
            int slotnumber=Integer.parseInt(invslot);
            if(clicked.getInventory().getItem(slotnumber)==null){
                if(config.contains(path+".ifEmpty")){
                    return empty(i, clicker, clicked);
                }
                return new ItemStack(Material.AIR);
            }
            it = clicked.getInventory().getItem(slotnumber);
            meta = it.getItemMeta();
        }
        // The name and lore go on a copy, so the clicked player's own item stays as it is.
        it = it.clone();
        // A configured name and lore replace the copied item's own. The name is only colourised,
        // while lore lines also get placeholders.
        if(config.contains(path+".name")){
            //noinspection ConstantConditions
            meta.setDisplayName(StringUtils.colorizeString(config.getString(path+".name")));
        }
        if(config.contains(path+".lore")){
            List<String> lore = new ArrayList<>();
            config.getStringList(path+".lore").forEach(line -> {
                lore.add(replace(line, clicker, clicked));
            });
            //noinspection ConstantConditions
            meta.setLore(lore);
        }
        //noinspection ConstantConditions
        it.setItemMeta(meta);
        return it;
    }



    //returns an item to place into the inventory
    private static ItemStack configItem(int i, Player clicker, Player clicked){
        ItemStack it;
        ItemMeta meta;
        String path = "config.inventory.slots."+i;
        String item = config.getString(path+".item");
        // Compared case-insensitively; any other value is taken as a material name and
        // upper-cased.
        if(item.equalsIgnoreCase("invslot")){
            return invSlotItem(i, clicker, clicked);
        }else{
            it = new ItemStack(Material.valueOf(item.toUpperCase()));
            meta = it.getItemMeta();
            // The name gets colours only, while lore lines also get the viewed player's
            // placeholders and %clicker%.
            if(config.contains(path+".name")){
                //noinspection ConstantConditions
                meta.setDisplayName(StringUtils.colorizeString(config.getString(path+".name")));
            }
            if(config.contains(path+".lore")){
                List<String> lore = new ArrayList<>();
                config.getStringList(path+".lore").forEach(line -> {
                    lore.add(replace(line, clicker, clicked));
                });
                //noinspection ConstantConditions
                meta.setLore(lore);
            }
            it.setItemMeta(meta);
        }



        return it;
    }

    /**
     * Shared filler for every unconfigured slot, built fresh for each slot. Unlike configured
     * slots, its name also gets placeholders.
     */
    private static ItemStack emptySlotItem(Player clicker, Player clicked){
        ItemStack it = new ItemStack(Material.valueOf(config.getString("config.inventory.empty slots.item").toUpperCase()));
        ItemMeta meta = it.getItemMeta();
        if(config.contains("config.inventory.empty slots.name")){
            //noinspection ConstantConditions
            meta.setDisplayName(replace(config.getString("config.inventory.empty slots.name"), clicker, clicked));
        }
        if(config.contains("config.inventory.empty slots.lore")){
            List<String> lore = new ArrayList<>();
            config.getStringList("config.inventory.empty slots.lore").forEach(linea -> {
                lore.add(replace(linea, clicker, clicked));
            });
            //noinspection ConstantConditions
            meta.setLore(lore);
        }
        it.setItemMeta(meta);
        return it;
    }
}
