package com.github.lordalia.mputils.guis;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A chest GUI of the given title and size. The id names the GUI for its callers.
 */
public class SimpleGUI {

    private final Inventory inventory;

    public SimpleGUI(String title, int size, String id){
        // The inventory has no holder. Bukkit rejects a size that is not a multiple of 9.
        this.inventory = Bukkit.createInventory(null, size, title);
    }

    public void setItem(int slot, ItemStack item){
        inventory.setItem(slot, item);
    }

    public void openGUI(Player player){
        player.openInventory(inventory);
    }
}
