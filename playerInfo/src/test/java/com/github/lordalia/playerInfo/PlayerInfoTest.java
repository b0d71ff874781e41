/*
 * Runs the plug-in in one example server shared by the whole class. Input lines go in through run,
 * and the checks look at the printed lines and, through saved, at the YAML files on disk. Tests
 * that change the config in memory undo it with a console reload in a finally block. Toggles and
 * saved data persist between tests because the server is shared.
 */
package com.github.lordalia.playerInfo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every job with the default config; each test has players of its own. */
class PlayerInfoTest extends ServerTest {

    @BeforeAll
    static void startServer(@TempDir Path serverFolder) throws Exception {
        // start sets the folder and example fields that run, saved and config depend on.
        start(serverFolder);
    }

    @Test
    void helpListsTheSubcommandsUnderTheLabelTyped() {
        run("join Ron world");
        // The exact order and count are checked: the echo, a heading, then seven usage lines under
        // the label typed, pi.
        assertEquals(Arrays.asList("[Ron] runs /pi help", "[Ron] [PlayerInfo] List of commands",
                "[Ron] [PlayerInfo] /pi help", "[Ron] [PlayerInfo] /pi version", "[Ron] [PlayerInfo] /pi reload",
                "[Ron] [PlayerInfo] /pi toggle (self/others)", "[Ron] [PlayerInfo] /pi disabledworlds (add/remove) (world_name)",
                "[Ron] [PlayerInfo] /pi open (player)", "[Ron] [PlayerInfo] /pi description (set (desc) / see (player))"),
                run("Ron /pi help"));
        // A bare /playerinfo prints the same help: 1 echo + 1 heading + 7 usage lines = 9.
        assertEquals(9, run("Ron /playerinfo").size());
        assertShows(run("Ron /playerinfo foo"), "[Ron] [PlayerInfo] Unknown command. Use /playerinfo help");
    }

    @Test
    void versionNeedsPermission() {
        run("join Val world op", "join Nia world");
        assertShows(run("Val /pi version", "Nia /pi version"), "[Val] [PlayerInfo] Version: 1.6.0. Update available!",
                "[Nia] [PlayerInfo] You don't have permission to do that");
    }

    @Test
    void reloadReadsTheEditedConfigAndClosesGuis() throws Exception {
        Path file = folder.resolve("plugins/PlayerInfo/config.yml");
        // The original text is kept so the finally block can restore the file whatever the
        // assertions do.
        String original = new String(Files.readAllBytes(file), UTF_8);
        run("join Uma world op", "join Vic world", "Uma /pi open Vic");
        try {
            // The new prefix in the reply proves that reload read the edited file.
            Files.write(file, original.replace("&aPlayerInfo", "&bInfo").getBytes(UTF_8));
            assertShows(run("Uma /pi reload"), "[Uma] closes \"Vic's info\"", "[Uma] [Info] Files reloaded");
        } finally {
            Files.write(file, original.getBytes(UTF_8));
            run("console pi reload");
        }
    }

    @Test
    void toggles() {
        run("join Tom world op", "join Ann world", "join Sam world op");
        assertShows(run("Tom /pi toggle self"), "[Tom] [PlayerInfo] Others can no longer open your info");
        // The toggle is saved at once: players.yml lists the name under players.selfdisabled.
        assertTrue(saved("players.yml").getStringList("players.selfdisabled").contains("Tom"));
        // The self toggle stops Ann's sneaking right click, yet Sam can still open the info with
        // /pi open.
        assertShows(run("Ann sneak", "Ann rightclick Tom", "Sam /pi open Tom"),
                "[Ann] [PlayerInfo] That player has disabled their info", "[Sam] opens \"Tom's info\"");
        assertShows(run("Tom /pi toggle self"), "[Tom] [PlayerInfo] Others can now open your info");
        assertFalse(saved("players.yml").getStringList("players.selfdisabled").contains("Tom"));
        // Covers disabling others, the refusal that follows, a toggle with no argument giving its
        // usage line, and the console being refused.
        assertShows(run("Tom /pi toggle others", "Tom /pi open Sam", "Tom /pi toggle", "console pi toggle self"),
                "[Tom] [PlayerInfo] You can no longer open others' info",
                "[Tom] [PlayerInfo] You have disabled opening others' info",
                "[Tom] [PlayerInfo] Use: /pi toggle (self/others)",
                "[CONSOLE] [PlayerInfo] You cannot send that command from console.");
        assertTrue(saved("players.yml").getStringList("players.othersdisabled").contains("Tom"));
    }

    @Test
    void disabledWorlds() {
        run("join Wes world op", "join Xia world_nether");
        // A second add of the same world is refused, and even an op's open of a player in that
        // world is refused.
        assertShows(run("Wes /pi disabledworlds add world_nether", "Wes /pi open Xia", "Wes /pi disabledworlds add world_nether"),
                "[Wes] [PlayerInfo] World world_nether is now disabled",
                "[Wes] [PlayerInfo] That player is in a world where info is disabled",
                "[Wes] [PlayerInfo] That world is already disabled");
        assertEquals(Collections.singletonList("world_nether"), saved("config.yml").getStringList("config.disabled worlds"));
        // A second remove gets the not-disabled reply, and add without a world name gets the usage
        // line.
        assertShows(run("Wes /pi disabledworlds remove world_nether", "Wes /pi disabledworlds remove world_nether",
                        "Wes /pi disabledworlds add"),
                "[Wes] [PlayerInfo] World world_nether is now enabled", "[Wes] [PlayerInfo] That world is not disabled",
                "[Wes] [PlayerInfo] Use: /pi disabledworlds (add/remove) (world_name)");
        assertEquals(Collections.emptyList(), saved("config.yml").getStringList("config.disabled worlds"));
    }

    @Test
    void openShowsTheGui() {
        // A helmet and a shield are worn while the chestplate, pants, boots and main hand stay
        // empty, so both worn items and empty-slot panes appear.
        run("join Ada world op", "join Bea world", "Bea wear helmet DIAMOND_HELMET", "Bea wear offhand SHIELD");
        List<String> gui = run("Ada /pi open Bea");
        // Each slot prints as slot, material, quoted name, then the lore lines joined by |. The
        // %...% placeholders are expected unreplaced.
        assertShows(gui, "[Ada] hears BLOCK_NOTE_BLOCK_PLING", "[Ada] opens \"Bea's info\"", "  0: GRAY_STAINED_GLASS_PANE \" \"",
                "  8: PLAYER_HEAD \"Info\" Player: Bea | Health: %player_health%/%player_max_health% | Hunger: %player_food_level%"
                        + " | Experience: %player_exp% (%player_exp_to_level% levels) | Balance: %vault_eco_balance% skull of Bea",
                "  11: DIAMOND_HELMET", "  17: OAK_SIGN \"No description\" This player has no description", "  19: SHIELD",
                "  20: WHITE_STAINED_GLASS_PANE \"No chestplate\" Empty!",
                "  21: WHITE_STAINED_GLASS_PANE \"No item in main hand\" Empty!",
                "  23: PAPER \"Donate\" Give 100 coins | to Bea", "  24: EMERALD \"Trade\" Trade items and money | with Bea",
                "  29: WHITE_STAINED_GLASS_PANE \"No pants\" Empty!", "  32: CHEST \"Check inv\" Checks Bea´s | full inventory",
                "  33: GOLDEN_SWORD \"Kill\" Instakill Bea", "  38: WHITE_STAINED_GLASS_PANE \"No boots\" Empty!",
                "  53: BARRIER \"Close\" Click to close this GUI");
        // 3 + 54: the echo, the sound and the open line, then one line for each of the 54 slots.
        assertEquals(3 + 54, gui.size());
        assertShows(run("Ada /pi open", "Ada /pi open Nobody", "Ada /pi open Ada"), "[Ada] [PlayerInfo] Use: /pi open (player)",
                "[Ada] [PlayerInfo] That player is not online", "[Ada] [PlayerInfo] You cannot open your own info");
        // This changes the config in memory only; the reload in the finally block reads config.yml
        // again and drops the change.
        config().set("config.open self info", true);
        try {
            assertShows(run("Ada /pi open Ada"), "[Ada] opens \"Ada's info\"");
        } finally {
            run("console pi reload");
        }
    }

    @Test
    void descriptions() {
        run("join Yan world op", "join Zed world op");
        assertShows(run("Yan /pi description set Hello there", "Zed /pi open Yan", "Zed /pi description see Yan"),
                "[Yan] [PlayerInfo] Your description has now been set to:", "[Yan] [PlayerInfo] Hello there",
                "  17: OAK_SIGN \"Description\" Yan's description: | Hello there",
                "[Zed] [PlayerInfo] Yan's description:", "[Zed] [PlayerInfo] Hello there");
        assertEquals("Hello there", saved("players.yml").getString("players.descriptions.Yan"));
        // set with no text removes the description, and its key leaves players.yml.
        assertShows(run("Yan /pi description set", "Zed /pi description see Nobody", "Zed /pi description"),
                "[Yan] [PlayerInfo] Your description has been removed.", "[Zed] [PlayerInfo] Nobody has no description set",
                "[Zed] [PlayerInfo] Use: /pi description (set (new desc) / see (player))");
        assertFalse(saved("players.yml").contains("players.descriptions.Yan"));
    }

    @Test
    void tabCompletion() {
        run("join Quin world");
        // The first argument offers all seven subcommands, and d narrows them to the two that
        // start with d. disabledworlds add offers world names, and open offers players whose names
        // match Qu.
        assertShows(run("Quin tab playerinfo ", "Quin tab playerinfo d", "Quin tab playerinfo disabledworlds add ", "Quin tab pi open Qu"),
                "[Quin] completions: help, version, reload, toggle, disabledworlds, open, description",
                "[Quin] completions: description, disabledworlds", "[Quin] completions: world, world_nether, world_the_end",
                "[Quin] completions: Quin");
    }

    @Test
    void sneakRightClickOpens() {
        run("join Hal world", "join Ivy world", "npc Bot");
        assertEquals(Collections.emptyList(), run("Hal rightclick Ivy"));
        assertShows(run("Hal sneak", "Hal rightclick Ivy"), "[Hal] opens \"Ivy's info\"");
        run("Hal close");
        // Hal is still sneaking, so the empty result comes from Bot being an npc that never
        // joined, before config.NPC is turned on.
        assertEquals(Collections.emptyList(), run("Hal rightclick Bot"));
        config().set("config.sneaking", false);
        config().set("config.NPC", true);
        try {
            // This sneak toggles Hal out of sneaking, so the open shows that sneaking is no longer
            // required.
            assertShows(run("Hal sneak", "Hal rightclick Bot"), "[Hal] opens \"Bot's info\"");
        } finally {
            run("console pi reload");
        }
    }

    @Test
    void guiClicksRunTheirCommandsAsTheirSenders() {
        // op:: runs the command as the clicker holding op while it runs, and console:: runs it as
        // the console. %clicker% becomes the clicker's name.
        config().set("config.inventory.slots.32.commands", Arrays.asList("op::pi version", "console::pi description see %clicker%"));
        try {
            run("join Eve world", "join Gus world op", "Eve sneak", "Eve rightclick Gus");
            // Slot 23 runs its pay command as Eve and slot 5 runs nothing, yet both clicks are
            // cancelled. The version reply shows that Eve held op during the op:: command.
            assertShows(run("Eve click 23", "Eve click 32", "Eve click 5"), "[Eve] runs /pay Gus 100",
                    "[Eve] click on slot 23: cancelled", "[Eve] runs /pi version", "[Eve] [PlayerInfo] Version: 1.6.0. Update available!",
                    "[CONSOLE] runs /pi description see Eve", "[Eve] click on slot 5: cancelled");
            assertFalse(example.player("Eve").isOp());
            assertEquals(Collections.singletonList("[Eve] click on slot 68: cancelled"), run("Eve click 68"));
            // The barrier closes the GUI. After that, a click on slot 5 is taken, so only the
            // GUI's clicks are cancelled.
            assertShows(run("Eve click 53", "Eve click 5"), "[Eve] closes \"Gus's info\"", "[Eve] click on slot 5: taken");
            run("Gus sneak", "Gus rightclick Eve", "Gus click 32");
            // Gus was op before his op:: command ran, so he must still be op after it.
            assertTrue(example.player("Gus").isOp());
            config().set("config.sound.sound name", "NO_SUCH_SOUND");
            config().set("config.inventory.slots.33.commands", Collections.singletonList("op::pi open Gus"));
            // Even with an unknown sound name and slot 33's op:: command opening a GUI, Eve still
            // ends up without op.
            run("Eve rightclick Gus", "Eve click 33");
            assertFalse(example.player("Eve").isOp());
        } finally {
            run("console pi reload");
        }
    }

    @Test
    void joiningOpIsToldOfTheUpdate() {
        assertEquals(Arrays.asList("[Ola] [PlayerInfo] Version: 1.6.0. Update available!",
                "[Ola] [PlayerInfo] Download here: http://downloads.example/plugin"), run("join Ola world op"));
        assertEquals(Collections.emptyList(), run("join Pat world"));
    }

    @Test
    void refusalsComeInOrder() {
        // Lee's self toggle, Kim's toggle of others and the disabled world Lee is in all hold at
        // once, so the messages show which check comes first.
        run("join Kim world op", "join Lee world_the_end op", "join Max world", "Max sneak",
                "Lee /pi toggle self", "Kim /pi toggle others", "Kim /pi disabledworlds add world_the_end");
        try {
            // Kim's own toggle refuses first. Max's right click reports Lee's toggle, while Kim's
            // command, once Kim undoes the toggle, reports the disabled world even though Lee's
            // toggle still holds.
            assertShows(run("Kim /pi open Lee", "Max rightclick Lee", "Kim /pi toggle others", "Kim /pi open Lee"),
                    "[Kim] [PlayerInfo] You have disabled opening others' info",
                    "[Max] [PlayerInfo] That player has disabled their info",
                    "[Kim] [PlayerInfo] That player is in a world where info is disabled");
        } finally {
            run("Kim /pi disabledworlds remove world_the_end");
        }
    }

    @Test
    void itemsGetDamageAndFlagsAndTheWornItemStaysAsItIs() {
        // Sets damage and flags on a plain slot, a worn-item slot, the ifEmpty item of a worn slot
        // and the empty-slot filler.
        config().set("config.inventory.slots.24.damage", 5);
        config().set("config.inventory.slots.24.flags", Collections.singletonList("HIDE_ATTRIBUTES"));
        config().set("config.inventory.slots.20.damage", 2);
        config().set("config.inventory.slots.20.name", "&bArmour");
        config().set("config.inventory.slots.11.ifEmpty.damage", 3);
        config().set("config.inventory.empty slots.flags", Collections.singletonList("HIDE_ENCHANTS"));
        try {
            run("join Ida world op", "join Jon world", "Jon wear chestplate DIAMOND_CHESTPLATE");
            // The worn chestplate takes slot 20's damage and name, with &bArmour printed as
            // Armour. The empty helmet slot takes its ifEmpty damage.
            assertShows(run("Ida /pi open Jon"), "  24: EMERALD \"Trade\" Trade items and money | with Jon damage 5 flags [HIDE_ATTRIBUTES]",
                    "  20: DIAMOND_CHESTPLATE \"Armour\" damage 2", "  11: WHITE_STAINED_GLASS_PANE \"No helmet\" Empty! damage 3",
                    "  0: GRAY_STAINED_GLASS_PANE \" \" flags [HIDE_ENCHANTS]");
            // The GUI copy got damage 2, yet the chestplate Jon wears prints bare, so the worn
            // stack itself was not changed.
            assertEquals("DIAMOND_CHESTPLATE", example.player("Jon").getInventory().getChestplate().toString());
        } finally {
            run("console pi reload");
        }
    }
}
