/*
 * Opens the info menu when a player right-clicks another Player entity, passing the pair to
 * InvManager's tryToOpenInv. Two config switches gate it: config.sneaking requires the clicker to
 * sneak (when off, isSneaking returns true), and config.NPC lets unlisted Player entities count.
 * When the discriminant is 9 or above, only the main-hand event passes the hand check.
 */
package com.github.lordalia.playerInfo.events;

import com.github.lordalia.playerInfo.Main;
import com.github.lordalia.playerinfo.managers.InvManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerClickEvent implements Listener {

    private final Main plugin;
    private final int versionDiscriminant;

    public PlayerClickEvent(Main plugin){
        this.plugin=plugin;
        this.versionDiscriminant=plugin.getServerVersionDiscriminant();
    }

    @EventHandler
    public void onPlayerClick(PlayerInteractAtEntityEvent event){
        if(event.getRightClicked() instanceof Player) {
            if (isPlayer((Player) event.getRightClicked())) {
                if (isSneaking(event.getPlayer())) {
                    //noinspection ConstantConditions
                    if (versionDiscriminant < 9 || event.getHand().equals(EquipmentSlot.HAND)) {
                        Player clicked = (Player) event.getRightClicked();
                        Player clicker = event.getPlayer();
                        InvManager.getInstance().tryToOpenInv(clicker, clicked);
                    }

                }
            }
        }
    }

    private boolean isSneaking(Player clicker) {
        if(plugin.getConfig().getBoolean("config.sneaking")){
            return clicker.isSneaking();
        }
        return true;
    }

    /**
     * With config.NPC on, any Player entity passes. Otherwise the entity must appear among the
     * online players, so Player entities missing from that list fail.
     */
    private boolean isPlayer(Player clicked) {
        if(plugin.getConfig().getBoolean("config.NPC")){
            return true;
        }
        return Bukkit.getOnlinePlayers().contains(clicked);
    }

}
