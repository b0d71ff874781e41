// Stand-in for WorldGuard's ApplicableRegionSet: the regions of a world, read from
// plugins/WorldGuard/worlds/<world>/regions.yml (only its __global__ region).
package com.sk89q.worldguard.protection;

import java.io.File;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ApplicableRegionSet {
    private final FileConfiguration regions;

    public ApplicableRegionSet(String world) {
        regions = YamlConfiguration.loadConfiguration(new File(Bukkit.getWorldContainer(), "plugins/WorldGuard/worlds/" + world + "/regions.yml"));
    }

    /** True when every flag allows: set to allow here, or not set and allowed by default. */
    public boolean testState(LocalPlayer player, StateFlag... flags) {
        for (StateFlag flag : flags) {
            // Only __global__ counts here; WorldGuard also weighs regions at the location.
            String state = regions.getString("regions.__global__.flags." + flag.getName());
            if (state == null ? !flag.getDefault() : !state.equalsIgnoreCase("allow")) {
                return false;
            }
        }
        return true;
    }
}
