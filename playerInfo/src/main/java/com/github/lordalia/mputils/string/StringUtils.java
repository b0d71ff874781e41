package com.github.lordalia.mputils.string;

import org.bukkit.ChatColor;

public final class StringUtils {

    /**
     * Translates the colour codes written with the given code character.
     */
    public static String colorizeString(char code, String string){
        // Only the code character followed by a valid code letter or digit is converted.
        return ChatColor.translateAlternateColorCodes(code, string);
    }
}
