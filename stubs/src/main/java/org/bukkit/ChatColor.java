// Stand-in for Bukkit's ChatColor: the colour and format codes behind the section sign.
package org.bukkit;

public final class ChatColor {
    private static final String CODES = "[0-9a-fk-orA-FK-OR]";

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Unlike Bukkit, codes keep their case.
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")", "\u00a7");
    }

    public static String stripColor(String input) {
        return input.replaceAll("\u00a7" + CODES, "");
    }
}
