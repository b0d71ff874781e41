// Stand-in for the Minecraft server (Bukkit's Server): worlds, players, the console, plug-ins loaded
// from their jars, their commands and a scheduler run one tick at a time. Everything it shows is
// printed and kept in `log`.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Acts as its own scheduler, so getScheduler returns the server itself, and a task runs only when
 * tick is called rather than on a running clock as in Bukkit.
 */
public class Server implements BukkitScheduler {
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final File folder;
    private final List<World> worlds = Arrays.asList(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private long currentTick;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public void print(String line) {
        line = ChatColor.stripColor(line);
        log.add(line);
        System.out.println(line);
    }

    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    public String getVersion() {
        return "example (MC: 1.16.5)";
    }

    public String getName() {
        return "ExampleServer";
    }

    /**
     * Fixed at true here, whereas Bukkit reads online mode from the server's settings.
     */
    public boolean getOnlineMode() {
        return true;
    }

    public File getWorldContainer() {
        return folder;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    /**
     * Matches only a whole name, ignoring case, where Bukkit's server also falls back to an online
     * name that starts with the given text.
     */
    public Player getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void join(Player player) {
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /**
     * The owner is dropped here, while Bukkit's inventory keeps it as its holder.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    /** Loads a plug-in jar or classes folder by its plugin.yml, registers its commands and calls onLoad. */
    public void load(File file) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(file);
        pluginManager.plugins.add(plugin);
        // Commands go in under their bare names only, without the plugin-prefixed form Bukkit also
        // registers, and an alias here overwrites any command already under that name.
        plugin.getDescription().getCommands().forEach((name, settings) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            for (Object alias : (List<?>) settings.getOrDefault("aliases", Collections.emptyList())) {
                commands.put(String.valueOf(alias), command);
            }
        });
        plugin.onLoad();
    }

    public void enable() {
        pluginManager.plugins.forEach(plugin -> plugin.setEnabled(true));
    }

    public void stop() {
        pluginManager.plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print("[" + sender.getName() + "] runs /" + commandLine);
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> completions = command == null ? Collections.emptyList()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        print("[" + sender.getName() + "] completions: " + String.join(", ", completions));
        return completions;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(currentTick + Math.max(1, delay), task);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Runs the tasks that are due at the next tick. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.due <= currentTick) {
                tasks.remove(task);
                task.runnable.run();
            }
        }
    }

    private static class Task implements BukkitTask {
        final long due;
        final Runnable runnable;

        Task(long due, Runnable runnable) {
            this.due = due;
            this.runnable = runnable;
        }
    }
}
