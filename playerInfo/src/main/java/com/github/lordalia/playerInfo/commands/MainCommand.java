/*
 * Handles the plugin's main command by branching on the first argument to help, reload, version,
 * toggle, disabledworlds, open and description handlers, each replying through send. onCommand
 * stores the current sender in a field before any branch runs, and send depends on that
 * assignment. Replies come from message templates in the plugin config, with placeholders such as
 * %command%, %world% and %player% filled in. Disabled worlds are saved to the plugin config, while
 * toggles and descriptions are saved to the players file after each change. Opening another player
 * goes through canOpenPlayer and then InvManager, and every path returns true.
 */
package com.github.lordalia.playerInfo.commands;

import com.github.lordalia.playerInfo.Main;
import com.github.lordalia.playerInfo.managers.PlayersOnGUIs;
import com.github.lordalia.playerInfo.utils.StringUtils;
import com.github.lordalia.playerinfo.managers.InvManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor {

    private final Main plugin;

    public MainCommand(Main plugin){
        this.plugin = plugin;
    }

    //Easy way to send messages
    CommandSender sender;

    /**
     * Sends a message to the command sender
     *
     * @param msg The string to send to the command sender
     */
    public void send(String msg) {
        // The configured prefix, a "&r" formatting reset and the message are joined first, and the
        // whole string is colorized, so colour codes in both prefix and message take effect.
        sender.sendMessage(StringUtils.colorizeString(plugin.getConfig().getString("config.prefix")+" &r" + msg));
    }

    /**
     * Checks if the player can open another player's inventory
     *
     * @param sender Player trying to open the inventory
     * @param toOpen Player of whom his inventory is being tried to open
     * @return true if they can be opened, false otherwise
     */
    public boolean canOpenPlayer(Player sender, Player toOpen) {

        // With "config.open self info" true, any pair is allowed; otherwise only the name
        // comparison decides, so Alex opening Alex gives false and Alex opening Sam gives true.
        if (plugin.getConfig().getBoolean("config.open self info")) return true;
        return !sender.getName().equals(toOpen.getName());
    }

    /**
     * This method is called, when somebody uses our command
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Every message template is read on each call, whichever branch later uses it.
        FileConfiguration config = plugin.getConfig();

        String noPerm = config.getString("config.messages.no permission");
        String unknown = config.getString("config.messages.unknown command");
        String toggleUse = config.getString("config.messages.toggle use");
        String disabledUse = config.getString("config.messages.disabled worlds use");
        String alreadyDisabled = config.getString("config.messages.world already disabled");
        String nowDisabled = config.getString("config.messages.world now disabled");
        String notDisabled = config.getString("config.messages.world is not disabled");
        String nowEnabled = config.getString("config.messages.world now enabled");
        String notOnline = config.getString("config.messages.not online");
        String cannotSelf = config.getString("config.messages.cannot open self");
        String openUse = config.getString("config.messages.open use");
        String descUse = config.getString("config.messages.description use");
        String descSeeUse = config.getString("config.messages.description see use");
        String removedDesc = config.getString("config.messages.removed description");
        String newDesc = config.getString("config.messages.new description");
        String playerDesc = config.getString("config.messages.player description");
        String noDescSet = config.getString("config.messages.player has no description");

        // Must come before the first send call, because send writes to this field rather than to
        // the method parameter.
        this.sender = sender;


        // Usage lines use the label the sender actually typed, so an alias shows up as that alias.
        if(args.length == 0 || args[0].equalsIgnoreCase("help")){
            send("&6List of commands");
            send("&f/"+label+" help");
            send("&f/"+label+" version");
            send("&f/"+label+" reload");
            send("&f/"+label+" toggle (self/others)");
            send("&f/"+label+" disabledworlds (add/remove) (world_name)");
            send("&f/"+label+" open (player)");
            send("&f/"+label+" description (set (desc) / see (player))");
            return true;
        }

        if(args[0].equalsIgnoreCase("reload")){
            // Permission is checked only for players, so the console and other non-player senders
            // go straight to the reload.
            if(sender instanceof Player && !sender.hasPermission("playerinfo.reload")){
                send(noPerm);
                return true;
            }
            PlayersOnGUIs.removeAll();
            plugin.reloadConfig();
            plugin.reloadPlayers();
            send("&aFiles reloaded");
            return true;
        }

        if(args[0].equalsIgnoreCase("version")){
            if(sender instanceof Player && !sender.hasPermission("playerinfo.version")){
                send(noPerm);
                return true;
            }
            // Any difference between the two version strings is reported as an available update.
            if(!plugin.getVersion().equals(plugin.getLatestVersion())) {
                send("&fVersion: &e"+plugin.getVersion()+"&f. &cUpdate available!");
                send("&fDownload here: http://downloads.example/plugin");
                return true;
            }
            send("&fVersion: &e"+plugin.getVersion()+"&f. &aUp to date!");
            return true;
        }

        if(args[0].equalsIgnoreCase("toggle")){
            if(sender instanceof Player){
                // The second word has to be "self" or "others" because it is also part of the
                // permission node and config keys, e.g. "/pi toggle others" checks
                // playerinfo.toggle.others and reads config.messages.others.enabled.
                if(!(args.length > 1) || !(args[1].equalsIgnoreCase("self") || args[1].equalsIgnoreCase("others"))) {
                    send(toggleUse.replace("%command%", label));
                    return true;
                }
                if(!sender.hasPermission("playerinfo.toggle."+args[1])){
                    send(noPerm);
                    return true;
                }
                FileConfiguration players = plugin.getPlayers();
                String enabled = config.getString("config.messages."+args[1]+".enabled");
                String disabled = config.getString("config.messages."+args[1]+".disabled");
                if(players.contains("players."+args[1]+".disabled")) {
                    players.set("players."+args[1]+"disabled",new ArrayList<String>());
                    plugin.savePlayers();
                }
                List<String> disabledList = players.getStringList("players."+args[1]+"disabled");
                // The sender's name works as a switch: if Alex is already in the list the name is
                // removed and the enabled message sent, and the next run adds it back and sends
                // the disabled message.
                if(disabledList.contains(sender.getName())) {
                    disabledList.remove(sender.getName());
                    players.set("players."+args[1]+"disabled",disabledList);
                    plugin.savePlayers();
                    send(enabled);
                }else{
                        disabledList.add(sender.getName());
                        players.set("players."+args[1]+"disabled",disabledList);
                        plugin.savePlayers();
                        send(disabled);
                }
            }else {
                send("&cYou cannot send that command from console.");
            }
            return true;
        }

        if(args[0].equalsIgnoreCase("disabledworlds")){
            if(sender instanceof Player && !sender.hasPermission("playerinfo.disabled.worlds")){
                send(noPerm);
                return true;
            }
            // Three words are needed, e.g. "/pi disabledworlds add world_nether"; the world name
            // is not checked against loaded worlds.
            if(!(args.length>2) || !(args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove"))) {
                send(disabledUse.replace("%command%",label));
                return true;
            }
            List<String> worlds = config.getStringList("config.disabled worlds");
            if(args[1].equalsIgnoreCase("add")) {
                // List.contains compares exactly, so "World" and "world" count as different
                // entries.
                if(worlds.contains(args[2])) {
                    send(alreadyDisabled);
                    return true;
                }
                worlds.add(args[2]);
                // The changed list is written back into the plugin config and saved at once, so it
                // persists without a reload.
                config.set("config.disabled worlds",worlds);
                plugin.saveConfig();
                send(nowDisabled.replace("%world%", args[2]));
            }else{
                if(!worlds.contains(args[2])) {
                    send(notDisabled);
                    return true;
                }
                worlds.remove(args[2]);
                config.set("config.disabled worlds",worlds);
                plugin.saveConfig();
                send(nowEnabled.replace("%world%",args[2]));
            }
            return true;
        }

        if(args[0].equalsIgnoreCase("open")){
            if(sender instanceof Player && !sender.hasPermission("playerinfo.opencmd")){
                send(noPerm);
                return true;
            }
            // Every sender that is not a player is refused here, before the Player cast below.
            if(!(sender instanceof Player)){
                send("&cYou cannot send that command from console.");
                return true;
            }
            if(!(args.length > 1)) {
                send(openUse.replace("%command%",label));
                return true;
            }
            // A null result means no online player matched the name, which is answered with the
            // not-online message.
            Player toOpen = Bukkit.getPlayer(args[1]);
            if(toOpen != null) {
                // When canOpenPlayer refuses, the cannot-open-self message is sent, since a
                // matching name is the only way it returns false.
                if(canOpenPlayer((Player) sender,toOpen))
                    InvManager.getInstance().tryToOpenInv(((Player) sender), toOpen);
                else
                    send(cannotSelf);
            } else {
                send(notOnline);
            }
            return true;
        }

        if(args[0].equalsIgnoreCase("description")){
            // Without "set" or "see" as the second word, the usage message is sent instead.
            if(!(args.length < 2) && (args[1].equalsIgnoreCase("set") || args[1].equalsIgnoreCase("see"))) {
                // Only the console is refused here; other non-player senders continue and are
                // keyed by their own names.
                if (sender instanceof ConsoleCommandSender) {
                    send("&cYou cannot send that command from console.");
                    return true;
                }
                if(!sender.hasPermission("playerinfo.description."+args[1])){
                    send(noPerm);
                    return true;
                }
                FileConfiguration players = plugin.getPlayers();
                //if they are using /pi desc set (something) add description
                if(args[1].equalsIgnoreCase("set")){
                    // "/pi description set" with no further words deletes the entry by setting the
                    // key to null.
                    if(args.length < 3){
                        send(removedDesc);
                        players.set("players.descriptions." + sender.getName(),null);
                    }else{
                        StringBuilder sb = new StringBuilder();
                        for (int i = 2; i < args.length; i++) {
                            sb.append(args[i]).append(" ");
                        }
                        String desc = sb.toString().trim();
                        send(newDesc);
                        send(desc);
                        players.set("players.descriptions." + sender.getName(),desc);
                    }
                    // Runs after both setting and removing, so each change is written to the
                    // players file.
                    plugin.savePlayers();
                }else{
                    if(args.length < 3){
                        send(descSeeUse.replace("%command%",label));
                    }else{
                        String name = args[2];
                        // The key is looked up exactly as typed, while descriptions are stored
                        // under the sender's name, so the case must match.
                        if(players.contains("players.descriptions." + name)){
                            send(playerDesc.replace("%player%", name));
                            send(players.getString("players.descriptions." + name));
                        }else{
                            send(noDescSet.replace("%player%",name));
                        }
                    }

                }
            }else{
                send(descUse.replace("%command%",label));
            }
            return true;
        }





        // Reached for any first word not handled above.
        send(unknown.replace("%command%",label));
        return true;
    }
}
