// Stand-in for Bukkit's Player: a player of the example server (online once it joined). Ops have
// every permission, other players none. What the player is sent, sees and hears is printed.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Open inventories differ from Bukkit: getOpenInventory gives null when nothing is open, where
 * Bukkit always returns a view, and openInventory fires no open event that a listener could
 * cancel.
 */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer, InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private boolean op;
    private boolean sneaking;

    public Player(String name, Location location) {
        super(name, location);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + getName() + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        Bukkit.getServer().print("[" + getName() + "] opens \"" + inventory.getTitle() + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                Bukkit.getServer().print("  " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            Bukkit.getServer().print("[" + getName() + "] closes \"" + openInventory.getTitle() + "\"");
            openInventory = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
        }
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + getName() + "] hears " + sound);
    }
}
