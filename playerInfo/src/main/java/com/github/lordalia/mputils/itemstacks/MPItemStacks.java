package com.github.lordalia.mputils.itemstacks;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MPItemStacks {

    /**
     * A stack of that material and amount, with that display name and lore as given.
     */
    public static ItemStack newItemStack(Material material, int amount, String name, List<String> lore){
        // Durability 0 gives an undamaged stack. The meta is a copy, so its changes apply only
        // once set back.
        ItemStack item = new ItemStack(material, amount, (short) 0);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
