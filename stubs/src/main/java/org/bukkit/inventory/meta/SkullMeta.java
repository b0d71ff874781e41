// Stand-in for Bukkit's SkullMeta: whose head a skull shows.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    boolean setOwningPlayer(OfflinePlayer owner);

    boolean setOwner(String owner);
}
