/*
 * Runs the plug-in end to end on the stub server. A test may write config.yml or data.yml into a
 * fresh temp folder, then run replays console lines and returns all printed output for the
 * assertions. Calling run twice restarts the server over the same folder, which is how saved
 * config and progress are checked.
 */
package com.dravinia.achievementhunter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AchievementHunterTest {

    // Unknown materials, more diamonds than an inventory holds, no "required" and a plain value.
    private static final String CONFIG = """
            achievements:
              first_login: {name: First, icon: DIAMOND, rewards: {commands: [say hi %player%],
                items: [{material: NOPE}, {material: DIAMOND, amount: 2400}]}}
              other: {name: Other, icon: NOPE, required: 5}
              stone_miner: {name: Miner, rewards: {commands: [say mined]}}
              broken: 5
            """;

    @TempDir
    Path folder;

    // Runs the stand-in server on console lines, with the plug-in from the build output.
    private String run(String... lines) throws Exception {
        // The stub server reports only by printing, so output goes to a buffer; the finally
        // restores System.out even if the server throws.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            new Server(folder.toFile()).run(new String[] {"target/classes"}, new ByteArrayInputStream(String.join("\n", lines).getBytes()));
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    private Path file(String name) throws Exception {
        // plugins/AchievementHunter matches the stub's data folder for this plug-in, so a config
        // written here beforehand is kept by saveDefaultConfig rather than replaced by the
        // default.
        return Files.createDirectories(folder.resolve("plugins/AchievementHunter")).resolve(name);
    }

    private void config(String yaml) throws Exception {
        Files.writeString(file("config.yml"), yaml);
    }

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part);
    }

    @Test
    void restartKeepsEditedConfigAndProgress() throws Exception {
        // The first run writes the default config and saves Alex's unlock; the restart must keep
        // both the edited name and the unlock.
        run("join Alex");
        config(Files.readString(file("config.yml")).replace("First Steps", "Hello"));
        String out = run("join Alex", "as Alex achievements list");
        assertFalse(out.contains("Unlocked"));
        has(out, "to Alex: &aHello");
    }

    @Test
    void firstJoinUnlocksOnceWithRewards() throws Exception {
        config(CONFIG);
        String out = run("join Alex", "join Alex", "inventory Alex");
        // Equal first and last positions mean the unlock message appears once despite two joins.
        assertEquals(out.indexOf("Unlocked"), out.lastIndexOf("Unlocked"));
        // 2400 diamonds fill all 36 slots at 64 each (2304), so slot 35 is full and 96 are
        // dropped; the NOPE item must not stop the rest.
        has(out, "Alex: &6[AchievementHunter] &aUnlocked: First", "ran: say hi Alex", "35: DIAMOND x64", "dropped DIAMOND x96 at Location");
    }

    @Test
    void stoneAndCobblestoneCountUpToRequired() throws Exception {
        // DIRT and the cancelled break (any fourth word) don't count, so 32 STONE plus 31
        // COBBLESTONE gives 63; the next STONE unlocks at 64 and the extra one still shows 64/64.
        String out = run("join Alex\nbreak Alex DIRT\nbreak Alex STONE cancelled\n" + "break Alex STONE\n".repeat(32)
                + "break Alex COBBLESTONE\n".repeat(31) + "as Alex achievements progress\nbreak Alex STONE\nbreak Alex STONE\n"
                + "as Alex achievements progress");
        assertTrue(out.matches("(?s).*Progress: 63/64.*Stone Miner\nserver ran: xp add Alex.*Progress: 64/64.*"));
    }

    @Test
    void playTimeUnlocksOnceWhenMinutesCrossRequired() throws Exception {
        // A minute is 1200 ticks: 59 minutes stays locked, 60 unlocks Dedicated, and 90 must not
        // run its reward again.
        String out = run("join Alex", "play Alex 59", "as Alex achievements list", "play Alex 1", "as Alex achievements list",
                "play Alex 30", "as Alex achievements list");
        assertTrue(out.matches("(?s).*&cDedicated.*Unlocked: Dedicated\nserver ran: say Alex.*&aDedicated.*"));
        assertEquals(out.indexOf("ran: say Alex"), out.lastIndexOf("ran: say Alex"));
    }

    @Test
    void helpShowsAdminLineToAdminsOnly() throws Exception {
        // Only Op holds permissions in the stub.
        String out = run("join Alex", "join Op op", "as Alex achievements", "as Op achievements");
        has(out, "Alex: &6/achievements list", "Alex: &6/achievements progress", "Op: &6/achievements admin give");
        assertFalse(out.contains("Alex: &6/achievements admin"));
    }

    @Test
    void listColoursEachState() throws Exception {
        // The console has no unlocks, so First Steps is red for it but green for Alex; a config
        // without an achievements section lists nothing.
        has(run("join Alex", "as Alex achievements list", "achievements list"), "Alex: &aFirst Steps&7 - Join", "Alex: &cStone", "CONSOLE: &cFirst");
        config("other: 1");
        has(run("achievements list"), "No achievements configured.");
    }

    @Test
    void progressOpensGuiForPlayersOnly() throws Exception {
        config(CONFIG);
        // Icon NOPE falls back to PAPER in slot 1, and Other shows 0/5 from its required 5.
        has(run("join Alex", "as Alex achievements progress", "achievements progress"), "Alex sees &2Achievement Hunter (54 slots)\n"
                + "  0: DIAMOND x1 &aFirst [&7, &eProgress: 1/1, &6UNLOCKED]\n  1: PAPER x1 &cOther [&7, &eProgress: 0/5]", "Players only.");
    }

    @Test
    void clickIsCancelledInGuiOnly() throws Exception {
        // Once inventory Alex switches back to his own inventory, the same click is no longer
        // cancelled.
        String out = run("join Alex", "as Alex achievements progress", "click Alex", "inventory Alex", "click Alex");
        assertTrue(out.matches("(?s).*cancelled: true\n.*cancelled: false\n"));
    }

    @Test
    void adminGiveChecksEachArgument() throws Exception {
        // Each bad case gets its own message; only the console's valid give unlocks, runs the xp
        // reward and confirms.
        has(run("join Alex", "join Op op", "as Alex achievements admin give Alex stone_miner", "as Op achievements admin give",
                "as Op achievements admin give Bob stone_miner", "as Op achievements admin give Alex nope",
                "achievements admin give Alex stone_miner", "achievements admin take"),
                "Alex: &cNo permission.", "Op: &cUsage:", "Op: &cPlayer not found.", "Op: &cAchievement not found.",
                "Stone Miner\nserver ran: xp add Alex 50 points\nto CONSOLE: &aGave achievement stone_miner to Alex\nto CONSOLE: /ach");
    }

    @Test
    void adminNoticeGoesToAdminsOnly() throws Exception {
        String out = run("join Alex", "join Op op");
        has(out, "Op: &6[AchievementHunter] &aAchievementHunter is enabled");
        assertFalse(out.contains("Alex: &6[AchievementHunter] &aAchievementHunter"));
    }

    @Test
    void keyThatIsNotUuidIsSkipped() throws Exception {
        run("join Alex");
        // A progress key that is no UUID is planted in the saved data; the restart must skip it
        // and keep Alex's unlock.
        Files.writeString(file("data.yml"), Files.readString(file("data.yml")).replace("progress:\n", "progress:\n  bad: {}\n"));
        has(run("join Alex", "as Alex achievements list"), "===\nto Alex: &aFirst Steps");
    }

    @Test
    void stoneMinerWithoutRequiredUnlocksAtOne() throws Exception {
        config(CONFIG);
        // Without required, a single STONE break unlocks Miner.
        has(run("join Alex", "break Alex STONE"), "Unlocked: Miner\nserver ran: say mined");
    }

    @Test
    void giveOfPlainValueIsNotFound() throws Exception {
        config(CONFIG);
        // A plain number is no section, so give reports it unknown and confirms nothing.
        String out = run("join Alex", "achievements admin give Alex broken");
        has(out, "CONSOLE: &cAchievement not found.");
        assertFalse(out.contains("Gave"));
    }
}
