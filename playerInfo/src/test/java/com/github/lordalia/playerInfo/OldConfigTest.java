/*
 * Writes an outdated config.yml, made from the built default with the version set back, changed
 * values and an extra slot. It starts the server on that file, then checks what the update saved
 * to disk and what stopping prints.
 */
package com.github.lordalia.playerInfo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A start with a config.yml of version 1.5.0 that has a slot of its own; then the stop. */
class OldConfigTest extends ServerTest {

    @BeforeAll
    static void startWithAnOldConfig(@TempDir Path serverFolder) throws Exception {
        Path config = serverFolder.resolve("plugins/PlayerInfo/config.yml");
        Files.createDirectories(config.getParent());
        String defaults = new String(Files.readAllBytes(Paths.get("target/classes/config.yml")), UTF_8);
        // The slots section with slot 8 goes just before messages. It is indented so that it lands
        // in config.inventory, where the checks below read it.
        Files.write(config, defaults.replace("\"1.6.0\"", "\"1.5.0\"").replace("use metrics: true", "use metrics: false")
                .replace("&cUse: &f/%command% open (player)", "old")
                .replace("  messages:\n", "    slots:\n      8:\n        item: PAPER\n        name: Kept\n  messages:\n").getBytes(UTF_8));
        start(serverFolder);
    }

    @Test
    void updateConfigWritesTheNewKeysAndKeepsTheSlots() {
        // saved reads the file on disk, so these checks see what the update wrote, not the config
        // in memory.
        FileConfiguration saved = saved("config.yml");
        assertEquals("1.6.0", saved.getString("config.config version"));
        // The changed values come back as their defaults, so the update overwrote them rather than
        // only adding missing keys.
        assertEquals(true, saved.get("config.use metrics"));
        assertEquals("&cUse: &f/%command% open (player)", saved.getString("config.messages.open use"));
        assertEquals("&c%player% has no description set", saved.getString("config.messages.player has no description"));
        // The old slots section is kept whole: slot 8 stays, and the default slot 11 is not merged
        // in.
        assertEquals("Kept", saved.getString("config.inventory.slots.8.name"));
        assertFalse(saved.contains("config.inventory.slots.11"));
    }

    @Test
    void stopClosesTheGuisAndSaysDisabled() {
        run("join Ned world op", "join Oz world", "Ned /pi open Oz");
        // The log position is taken before stopping, so only the lines printed by the stop are
        // checked.
        int from = example.server.log.size();
        example.server.stop();
        List<String> printed = example.server.log.subList(from, example.server.log.size());
        assertShows(printed, "[Ned] closes \"Oz's info\"", "[CONSOLE] [PlayerInfo] Disabled. Version: 1.6.0");
    }
}
