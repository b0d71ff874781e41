package com.github.lordalia.playerInfo.managers;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/*
* Static class to keep track of what players opened what menu at any time
* */
public final class PlayersOnGUIs {

    /**
     * Keyed by opener name, so each opener tracks at most one viewed player at a time.
     */
    private static final HashMap<String, String> players = new HashMap<>();

    public static String getPlayerByOpener(String opener){
        return players.get(opener);
    }

    public static void addPlayer(String opener, String player){
        players.remove(opener);
        players.put(opener, player);
    }

    /**
     * Expects the opener's name, since entries are keyed by opener.
     */
    public static void removePlayer(String playerName){
        players.remove(playerName);
    }

    public static void removeAll(){
        //iterate over a copy, entries are removed while looping
        for(String p : new ArrayList<>(players.keySet())){
            // Offline openers give null here, but their entry is still removed.
            Player player = Bukkit.getPlayer(p);
            if(player != null) player.closeInventory();
            removePlayer(p);
        }
    }

    public static boolean isInGUI(String playerName){
        return players.containsKey(playerName);
    }



}
