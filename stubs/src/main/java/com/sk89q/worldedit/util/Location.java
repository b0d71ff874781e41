// Stand-in for WorldEdit's Location: here only the world it is in.
package com.sk89q.worldedit.util;

public class Location {
    private final String world;

    public Location(String world) {
        this.world = world;
    }

    public String getWorld() {
        return world;
    }
}
