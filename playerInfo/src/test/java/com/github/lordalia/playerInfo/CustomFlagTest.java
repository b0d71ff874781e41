/*
 * Prepares a server folder before starting the server. Its config turns the custom flag on, and
 * its world_nether regions file denies open-player-info in the global region. The test then checks
 * which player's region makes a /pi open fail.
 */
package com.github.lordalia.playerInfo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A start with "custom flag: true", and open-player-info denied in world_nether. */
class CustomFlagTest extends ServerTest {

    @BeforeAll
    static void startWithTheFlag(@TempDir Path serverFolder) throws Exception {
        Path config = serverFolder.resolve("plugins/PlayerInfo/config.yml");
        Path regions = serverFolder.resolve("plugins/WorldGuard/worlds/world_nether/regions.yml");
        Files.createDirectories(config.getParent());
        Files.createDirectories(regions.getParent());
        // The default config is read from the build output, so the build must run before this
        // test.
        String defaults = new String(Files.readAllBytes(Paths.get("target/classes/config.yml")), UTF_8);
        Files.write(config, defaults.replace("custom flag: false", "custom flag: true").getBytes(UTF_8));
        // Only world_nether gets a regions file, so in world the flag takes its default.
        Files.write(regions, "regions: {__global__: {flags: {open-player-info: deny}}}".getBytes(UTF_8));
        start(serverFolder);
    }

    @Test
    void theRegionOfTheOpenerIsCheckedFirstThenTheOneOfThePlayerToOpen() {
        assertTrue(example.server.log.contains("[CONSOLE] [PlayerInfo] Successfully added custom WorldGuard flag!"));
        run("join Ray world op", "join Sue world_nether op", "join Tim world_nether", "join Uli world");
        // Sue in world_nether is refused first as the target and then as the opener, by her own
        // region. Ray and Uli, both in world, pass.
        assertShows(run("Ray /pi open Sue", "Sue /pi open Tim", "Ray /pi open Uli"),
                "[Ray] [PlayerInfo] Sue is in a region where their info cannot be opened",
                "[Sue] [PlayerInfo] You cannot open player info in this region", "[Ray] opens \"Uli's info\"");
    }
}
