// Stand-in for WorldGuard's FlagRegistry: flags by name.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

public class FlagRegistry {
    private final Map<String, Flag> flags = new HashMap<>();

    public Flag get(String name) {
        return flags.get(name);
    }

    /**
     * Registers at any time here, whereas WorldGuard refuses new flags once its registry is
     * initialized.
     */
    public void register(Flag flag) {
        if (flags.putIfAbsent(flag.getName(), flag) != null) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
    }
}
