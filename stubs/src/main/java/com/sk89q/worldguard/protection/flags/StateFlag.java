// Stand-in for WorldGuard's StateFlag: allow or deny, with a default where no region sets it.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag {
    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    public boolean getDefault() {
        return def;
    }
}
