package com.github.lordalia.playerInfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in as built (target/classes and its plugin.yml), started by the example server once per
 * test class in a server folder of its own.
 */
abstract class ServerTest {

    static Path folder;
    static ExampleServer example;

    static void start(Path serverFolder) throws Exception {
        folder = serverFolder;
        // Loads the built classes folder as the plug-in; the constructor also enables it, so the
        // plug-in is running before the first test line.
        example = new ExampleServer(folder.toFile(), new File("target/classes"));
    }

    /** Runs the input lines as the example server does and returns what they printed. */
    static List<String> run(String... lines) {
        // Remember where the log ends, so only what these lines print is returned; the copy keeps
        // the result apart from the live log.
        int from = example.server.log.size();
        for (String line : lines) {
            example.run(line);
        }
        return new ArrayList<>(example.server.log.subList(from, example.server.log.size()));
    }

    static void assertShows(List<String> printed, String... lines) {
        for (String line : lines) {
            // The message is built only on failure, and it lists everything that was printed.
            assertTrue(printed.contains(line), () -> "missing: " + line + "\nin:\n" + String.join("\n", printed));
        }
    }

    /** The plug-in's config in memory; a test that changes it reloads the files at its end. */
    static FileConfiguration config() {
        return JavaPlugin.getPlugin(Main.class).getConfig();
    }

    static FileConfiguration saved(String file) {
        // Reads the file from disk rather than the in-memory config, so a test sees what was
        // actually saved.
        return YamlConfiguration.loadConfiguration(folder.resolve("plugins/PlayerInfo/" + file).toFile());
    }
}
