// Stand-in for Bukkit's Material: the item types this plug-in's GUI uses.
package org.bukkit;

public enum Material {
    AIR, BARRIER, PLAYER_HEAD, GRAY_STAINED_GLASS_PANE, WHITE_STAINED_GLASS_PANE, OAK_SIGN, PAPER, EMERALD, CHEST,
    GOLDEN_SWORD, DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, DIAMOND_SWORD, SHIELD;

    public boolean isAir() {
        return this == AIR;
    }
}
