/*
 * Offers tab completions for the main command by matching the typed word against fixed
 * comma-separated lists that hold every prefix of each subcommand. With one argument it completes
 * subcommand names. With two it completes the second word for toggle, disabledworlds and
 * description, and further words of disabledworlds add/remove list the loaded worlds. For open and
 * for description see it returns null, which in Bukkit lets the server fall back to its default
 * completions.
 */
package com.github.lordalia.playerInfo.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class MainCommandTabCompleter implements TabCompleter {

    /**
     * Splits str on commas and returns true if any piece equals in, ignoring case, e.g. "DIS"
     * against "di,dis" gives true.
     */
    public boolean equalsToStrings(String in, String str){
        String[] strs = str.split(",");
        for(String string: strs){
            if(in.equalsIgnoreCase(string)){
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> list = new ArrayList<>();
        // An empty first word means nothing is typed yet, so all seven subcommands are offered.
        if(args.length ==1 && args[0].equalsIgnoreCase("")){
            list.add("help");
            list.add("version");
            list.add("reload");
            list.add("toggle");
            list.add("disabledworlds");
            list.add("open");
            list.add("description");
        }else if(args.length ==1 && equalsToStrings(args[0],"h,he,hel,help")){
            list.add("help");
        }else if(args.length ==1 && equalsToStrings(args[0],"v,ve,ver,vers,versi,versio,version")){
            list.add("version");
        }else if(args.length ==1 && equalsToStrings(args[0],"r,re,rel,relo,reloa,reload")){
            list.add("reload");
        }else if(args.length ==1 && equalsToStrings(args[0],"t,to,tog,togg,toggl,toggle")){
            list.add("toggle");
        }else if(args.length ==1 && equalsToStrings(args[0],"d")){
            list.add("description");
            list.add("disabledworlds");
        }else if(args.length ==1 && equalsToStrings(args[0],"di,dis,disa,disab,disabl,disable,disabled,disabledw,disabledwo,disabledwor,disabledworl,disabledworld,disabledworlds")){
            list.add("disabledworlds");
        }else if(args.length ==1 && equalsToStrings(args[0],"de,des,desc,descr,descri,descrip,descript,descripti,descriptio,description")){
            list.add("description");
        }else if(args.length ==1 && equalsToStrings(args[0],"o,op,ope,open")){
            list.add("open");
        }else if(args.length >1 && args[0].equalsIgnoreCase("toggle")){
            if(args.length == 2 && args[1].equalsIgnoreCase("")) {
                list.add("self");
                list.add("others");
            }else if(args.length == 2 && equalsToStrings(args[1],"s,se,sel,self")){
                list.add("self");
            }else if(args.length == 2 && equalsToStrings(args[1],"o,ot,oth,othe,other,others")){
                list.add("others");
            }
        }else if(args.length >1 && args[0].equalsIgnoreCase("disabledworlds")){
            if(args.length == 2 && args[1].equalsIgnoreCase("")) {
                list.add("add");
                list.add("remove");
            }else if(args.length == 2 && equalsToStrings(args[1],"a,ad,add")){
                list.add("add");
            }else if(args.length == 2 && equalsToStrings(args[1],"r,re,rem,remo,remov,remove")){
                list.add("remove");
            }else if(args.length > 2 && equalsToStrings(args[1],"add,remove")){
                for(World world: Bukkit.getServer().getWorlds()) {
                    list.add(world.getName());
                }
            }
        }else if(args.length >1 && args[0].equalsIgnoreCase("description")){
            if(args.length == 2 && args[1].equalsIgnoreCase("")) {
                list.add("see");
                list.add("set");
            }else if(args.length == 2 && equalsToStrings(args[1],"s,se")){
                list.add("see");
                list.add("set");
            }else if(args.length == 2 && equalsToStrings(args[1],"see")){
                list.add("see");
            }else if(args.length == 2 && equalsToStrings(args[1],"set")){
                list.add("set");
            }else if(args.length > 2 && equalsToStrings(args[1],"see")){
                // Returning null asks the server for its default completions for the player-name
                // argument.
                return null;
            }
        }else if(args.length >1 && args[0].equalsIgnoreCase("open")){
            return null;
        }
        // An empty list means no suggestions are shown.
        return list;
    }
}
