// Stand-in for WorldGuard 7's RegionQuery.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

public class RegionQuery {
    /**
     * Ignores the position, so every spot in a world gets the same set.
     */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(location.getWorld());
    }
}
