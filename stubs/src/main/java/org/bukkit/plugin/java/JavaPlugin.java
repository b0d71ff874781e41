// Stand-in for Bukkit's JavaPlugin: a plug-in's main class, with its config.yml and data folder
// plugins/<name> under the server folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static PluginDescriptionFile loading;
    private final PluginDescriptionFile description = loading;
    private final Server server = Bukkit.getServer();
    private final File dataFolder = new File(server.getWorldContainer(), "plugins/" + description.getName());
    private final File configFile = new File(dataFolder, "config.yml");
    private FileConfiguration config;
    private boolean enabled;

    /** Creates the main class that the plugin.yml of a jar or classes folder names. */
    public static JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            loading = new PluginDescriptionFile(stream);
        }
        return (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Returns null when no plugin matches, where Bukkit throws an exception.
        return clazz.cast(Bukkit.getServer().getPluginManager().plugins.stream().filter(clazz::isInstance).findFirst().orElse(null));
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public PluginCommand getCommand(String name) {
        // Bukkit returns null for a command owned by another plugin; this stub does not check the
        // owner.
        return server.getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        // Bukkit skips defaults when the jar has no config.yml; here a missing resource throws
        // NullPointerException.
        config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8)));
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            try (InputStream stream = getResource("config.yml")) {
                dataFolder.mkdirs();
                Files.copy(stream, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
