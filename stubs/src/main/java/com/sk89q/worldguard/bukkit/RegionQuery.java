// Stand-in for WorldGuard 6's RegionQuery, which takes Bukkit locations.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.ApplicableRegionSet;

import org.bukkit.Location;

public class RegionQuery {
    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(location.getWorld().getName());
    }
}
