package com.github.lordalia.playerInfo.utils;

import org.bukkit.ChatColor;

public final class StringUtils {

    /**
     * Translates the & colour codes of the string.
     */
    public static String colorizeString(String string){
        // Only an '&' followed by a valid colour or format code is converted. Any other '&' stays
        // as typed.
        return ChatColor.translateAlternateColorCodes('&', string);
    }
}
