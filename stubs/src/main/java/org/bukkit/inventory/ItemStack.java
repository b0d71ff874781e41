// Stand-in for Bukkit's ItemStack: a type, an amount, a durability and a copy-on-read meta.
package org.bukkit.inventory;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Amount is fixed at construction, with no setter as Bukkit's item has.
 */
public class ItemStack implements Cloneable {
    private final Material type;
    private final int amount;
    private short durability;
    private Meta meta = new Meta();

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    /**
     * Only this field changes and toString never shows it, while Bukkit's item stores durability
     * as the meta's damage.
     */
    public void setDurability(short durability) {
        this.durability = durability;
    }

    public ItemMeta getItemMeta() {
        return type.isAir() ? null : meta.clone();
    }

    /**
     * A null meta throws here, where Bukkit's item clears its meta and returns true.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = ((Meta) meta).clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.meta = meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        return type + (type.isAir() ? "" : meta.toString());
    }

    private static class Meta implements SkullMeta, Damageable, Cloneable {
        private String name;
        private List<String> lore;
        private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
        private int damage;
        private String owner;

        public void setDisplayName(String name) {
            this.name = name;
        }

        public void setLore(List<String> lore) {
            this.lore = lore;
        }

        public void addItemFlags(ItemFlag... flags) {
            this.flags.addAll(java.util.Arrays.asList(flags));
        }

        public void setDamage(int damage) {
            this.damage = damage;
        }

        public boolean setOwningPlayer(OfflinePlayer owner) {
            return setOwner(owner.getName());
        }

        public boolean setOwner(String owner) {
            this.owner = owner;
            return true;
        }

        @Override
        public Meta clone() {
            try {
                Meta copy = (Meta) super.clone();
                copy.flags = EnumSet.copyOf(flags);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public String toString() {
            return (name == null ? "" : " \"" + name + "\"")
                    + (lore == null || lore.isEmpty() ? "" : " " + String.join(" | ", lore))
                    + (damage == 0 ? "" : " damage " + damage)
                    + (flags.isEmpty() ? "" : " flags " + flags)
                    + (owner == null ? "" : " skull of " + owner);
        }
    }
}
