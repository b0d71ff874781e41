// The example server: plays the Minecraft server's part. It loads the plug-in jars named as
// arguments with the current folder as server folder, then reads lines from standard input, one
// action of the console or of a player each (see README), and ticks once after each line.
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ExampleServer {
    public final Server server;
    private final Map<String, Player> npcs = new HashMap<>();

    public ExampleServer(File folder, File... plugins) throws Exception {
        server = new Server(folder);
        for (File plugin : plugins) {
            server.load(plugin);
        }
        server.enable();
    }

    public static void main(String[] args) throws Exception {
        File[] plugins = new File[args.length];
        for (int i = 0; i < args.length; i++) {
            plugins[i] = new File(args[i]);
        }
        ExampleServer example = new ExampleServer(new File("."), plugins);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && example.run(line)) {
            // each line has run
        }
        example.server.stop();
        System.exit(0);
    }

    /** Runs one input line, then one tick; false at "stop". */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].equals("stop")) {
                return false;
            } else if (words[0].equals("console")) {
                server.dispatchCommand(server.getConsoleSender(), rest(line, 1));
            } else if (words[0].equals("join")) {
                Player player = newPlayer(words);
                // Op comes from the fourth word alone, which must be exactly op, rather than from
                // a server's ops list.
                player.setOp(words.length > 3 && words[3].equals("op"));
                server.join(player);
            } else if (words[0].equals("npc")) {
                npcs.put(words[1], newPlayer(words));
            } else if (words.length > 1) {
                act(player(words[0]), words, line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        }
        // Ticks after every line, even one that threw, whereas a Minecraft server ticks by its
        // clock, twenty times a second.
        server.tick();
        return true;
    }

    private Player newPlayer(String[] words) {
        return new Player(words[1], new Location(server.getWorld(words.length > 2 ? words[2] : "world"), 0, 64, 0));
    }

    public Player player(String name) {
        return npcs.containsKey(name) ? npcs.get(name) : server.getPlayer(name);
    }

    private void act(Player player, String[] words, String line) {
        if (words[1].startsWith("/")) {
            server.dispatchCommand(player, rest(line, 1).substring(1));
        } else if (words[1].equals("tab")) {
            server.tabComplete(player, rest(line, 2));
        } else if (words[1].equals("sneak")) {
            player.setSneaking(!player.isSneaking());
        } else if (words[1].equals("rightclick")) {
            // player looks up npcs first, so an npc that never joined can be the target.
            server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(player, player(words[2]), EquipmentSlot.HAND));
        } else if (words[1].equals("click")) {
            InventoryClickEvent event = new InventoryClickEvent(player, Integer.parseInt(words[2]));
            server.getPluginManager().callEvent(event);
            server.print("[" + player.getName() + "] click on slot " + words[2] + ": " + (event.isCancelled() ? "cancelled" : "taken"));
        } else if (words[1].equals("close")) {
            player.closeInventory();
        } else if (words[1].equals("wear")) {
            wear(player.getInventory(), words[2], new ItemStack(Material.valueOf(words[3])));
        }
    }

    private static void wear(PlayerInventory inventory, String part, ItemStack item) {
        switch (part) {
            case "helmet": inventory.setHelmet(item); break;
            case "chestplate": inventory.setChestplate(item); break;
            case "leggings": inventory.setLeggings(item); break;
            case "boots": inventory.setBoots(item); break;
            case "offhand": inventory.setItemInOffHand(item); break;
            case "mainhand": inventory.setItem(0, item); break;
            default: inventory.setItem(Integer.parseInt(part), item);
        }
    }

    /** The line without its first n words. */
    private static String rest(String line, int n) {
        String[] parts = line.split(" +", n + 1);
        return parts.length > n ? parts[n] : "";
    }
}
