/*
 * Listens for player joins. When a player with the playerinfo.version permission joins while the
 * running version differs from the latest one the plug-in reports, it sends them two lines. Each
 * line starts with the configured prefix and has its & colour codes translated.
 */
package com.github.lordalia.playerInfo.events;

import com.github.lordalia.playerInfo.Main;
import com.github.lordalia.playerInfo.utils.StringUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {

    private final Main plugin;

    public PlayerJoin(Main plugin){
        this.plugin=plugin;
    }

    /**
     * Tells a joining player who may see the version that an update is available, as
     * "/playerinfo version" does.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        // The versions are compared with equals, so any difference, newer or older, counts as an
        // update.
        if(player.hasPermission("playerinfo.version") && !plugin.getVersion().equals(plugin.getLatestVersion())){
            // The trailing &r resets the prefix's colours before the message's own codes apply.
            String prefix = plugin.getConfig().getString("config.prefix")+" &r";
            player.sendMessage(StringUtils.colorizeString(prefix+"&fVersion: &e"+plugin.getVersion()+"&f. &cUpdate available!"));
            player.sendMessage(StringUtils.colorizeString(prefix+"&fDownload here: http://downloads.example/plugin"));
        }
    }
}
