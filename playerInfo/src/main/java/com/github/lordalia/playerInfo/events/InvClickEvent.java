/*
 * Handles clicks and closes for players registered in PlayersOnGUIs. Every click such a player
 * makes is cancelled. A click on the configured close slot shuts the menu, and a click on another
 * configured slot runs that slot's command list. Closing any inventory drops the player's
 * registration, so their later clicks elsewhere are no longer cancelled.
 */
package com.github.lordalia.playerInfo.events;

import com.github.lordalia.playerInfo.Main;
import com.github.lordalia.playerInfo.managers.PlayersOnGUIs;
import com.github.lordalia.playerInfo.utils.StringUtils;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InvClickEvent implements Listener {

    private final Main plugin;
    /**
     * Reloaded from the plugin on every handled click, before getCerrar is called, because
     * getCerrar reads it.
     */
    private FileConfiguration config;

    public InvClickEvent(Main plugin) {
        this.plugin=plugin;
    }

    /**
     * PlaceholderAPI placeholders are resolved against the viewed player first, then %clicker%
     * becomes the clicker's name, and colour codes are applied last.
     */
    public String replace(String string, Player clicker, Player clicked){
        return StringUtils.colorizeString(PlaceholderAPI.setPlaceholders(clicked, string).replace("%clicker%", clicker.getName()));
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent event){
        Player clicker = (Player) event.getWhoClicked();
        if(PlayersOnGUIs.isInGUI(clicker.getName())){
            config=plugin.getConfig();
            event.setCancelled(true);

            // Raw slots count the GUI first, so a click in the clicker's own inventory matches no GUI slot.
            if(event.getRawSlot()==getCerrar()){
                clicker.closeInventory();
            }else{
                if(config.contains("config.inventory.slots."+event.getRawSlot())&&config.contains("config.inventory.slots."+event.getRawSlot()+".commands")){
                    List<String> commands = config.getStringList("config.inventory.slots."+event.getRawSlot()+".commands");
                    for(String cmd : commands){
                        // Entries have the form sender::command, e.g. "console::give %clicker%
                        // diamond" splits into "console" and the command. An entry without :: is
                        // skipped, and any text after a second :: is dropped.
                        String[] line = cmd.split("::");
                        Player clicked = Bukkit.getPlayer(PlayersOnGUIs.getPlayerByOpener(clicker.getName()));
                        if(line.length > 1){
                            runCommand(line[0], clicker, clicked, line[1]);
                        }
                    }
                }

            }
        }
    }

    /**
     * Scans slots 0 to size-1 and returns the first one whose item is invslot with invslot close,
     * or -1 when none is configured.
     */
    private int getCerrar(){
        int size = config.getInt("config.inventory.size");
        for(int i=0;i<size;i++){
            if(config.contains("config.inventory.slots."+i)){
                if("invslot".equalsIgnoreCase(config.getString("config.inventory.slots."+i+".item"))){
                    if("close".equalsIgnoreCase(config.getString("config.inventory.slots."+i+".invslot"))){
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Sender names are compared case-insensitively, and an unknown name matches no branch, so
     * nothing runs.
     */
    public void runCommand(String sender, Player clicker, Player clicked, String command){
        if(sender.equalsIgnoreCase("console")){
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace(command, clicker, clicked));
        }else if(sender.equalsIgnoreCase("op")){
            if(clicker.isOp()){
                Bukkit.dispatchCommand(clicker, replace(command, clicker, clicked));
            }else{
                // A non-operator gets operator status only for this one dispatch, and the finally
                // block removes it even if the command throws.
                clicker.setOp(true);
                try{
                    Bukkit.dispatchCommand(clicker, replace(command, clicker, clicked));
                }finally{
                    clicker.setOp(false);
                }
            }
        }else if(sender.equalsIgnoreCase("player")){
            Bukkit.dispatchCommand(clicker, replace(command, clicker, clicked));
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event){
        PlayersOnGUIs.removePlayer(event.getPlayer().getName());
    }
}
