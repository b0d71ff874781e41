// Stand-in for WorldGuard's Bukkit plug-in class, with its 6.x region API.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;

public class WorldGuardPlugin {
    private static final WorldGuardPlugin instance = new WorldGuardPlugin();

    public static WorldGuardPlugin inst() {
        return instance;
    }

    /**
     * Ignores the player, unlike WorldGuard.
     */
    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer();
    }

    public RegionContainer getRegionContainer() {
        return new RegionContainer();
    }
}
