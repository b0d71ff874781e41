// Stand-in for PlaceholderAPI with no expansion installed but the player's name (none for no player).
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    public static String setPlaceholders(OfflinePlayer player, String text) {
        return player == null ? text : text.replace("%player_name%", player.getName());
    }
}
