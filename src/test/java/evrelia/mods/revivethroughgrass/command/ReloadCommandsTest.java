/*
 * Drives the mod's reload command through the shared dispatcher, under both the long and the rtg
 * alias, for the server and the client config. Each test writes a TOML file into the config
 * directory, runs the command from a CommandSourceStack at a chosen permission level, then checks
 * the return code, the messages, the file on disk and the resulting policy or client value.
 * PolicyManager, ClientConfig and the joined players are static and outlive each test. A test that
 * needs a known earlier state, such as before a failing reload, first creates it with a successful
 * reload.
 */
package evrelia.mods.revivethroughgrass.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrelia.mods.revivethroughgrass.TestHost;
import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.network.PolicySyncPacket;
import evrelia.mods.revivethroughgrass.network.ReloadClientConfigPacket;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

class ReloadCommandsTest {
    private static final String SERVER_FILE = "revive_through_grass-server.toml";
    private static final String CLIENT_FILE = "revive_through_grass-client.toml";
    private static final ResourceLocation GRASS = ResourceLocation.m_135820_("minecraft:grass");

    /**
     * Second player, joined once for the whole class; it shows that a server reload also syncs
     * players other than the one who ran the command.
     */
    private static TestHost.Twin other;

    @BeforeAll
    static void start() {
        TestHost.start();
        other = TestHost.join(false);
    }

    @Test
    void reloadServerAppliesTheFileAndSyncsEveryPlayerThroughTheServer() throws Exception {
        // Grass is switched off so that a successful reload shows up as GRASS missing from the
        // policy.
        Path file = TestHost.writeConfig(SERVER_FILE, serverConfig("false"));
        // Kept to prove that a valid file is read but not rewritten.
        byte[] before = Files.readAllBytes(file);
        CommandSourceStack source = op();
        int sentBefore = other.server().sentPackets.size();

        // The command returns 1 on success; the failing cases below return 0.
        assertEquals(1, TestHost.DISPATCHER.execute("revivethroughgrass reload server", source));

        assertFalse(PolicyManager.current().sortedBlockIds().contains(GRASS));
        assertEquals(List.of("Revive Through Grass! server config reloaded and synced."), source.successMessages);
        assertArrayEquals(before, Files.readAllBytes(file));
        // The sync is queued, not sent inline: no packet reaches the other player until the server
        // runs its pending tasks.
        assertEquals(sentBefore, other.server().sentPackets.size());
        TestHost.SERVER.runAllTasks();
        // The first packet the other player gets after the reload is the policy, so players who
        // did not run the command are synced as well.
        assertTrue(other.server().sentPackets.get(sentBefore) instanceof PolicySyncPacket);
        assertTrue(last(TestHost.HELPER.server().sentPackets) instanceof PolicySyncPacket);
    }

    @Test
    void anInvalidValueIsCorrectedAppliedAndWrittenBack() throws Exception {
        // A quoted string where a boolean belongs is invalid; the reload replaces it with true,
        // applies that and writes it back to the file.
        Path file = TestHost.writeConfig(SERVER_FILE, serverConfig("\"maybe\""));

        TestHost.DISPATCHER.execute("rtg reload server", op());

        assertTrue(PolicyManager.current().sortedBlockIds().contains(GRASS));
        assertTrue(Files.readString(file).contains("grass = true"));
    }

    @Test
    void aMissingFileFailsAndKeepsThePolicy() throws Exception {
        // A good reload comes first, so the policy to be kept is the 20-block one without grass,
        // which differs from the 21-block default.
        TestHost.writeConfig(SERVER_FILE, serverConfig("false"));
        TestHost.DISPATCHER.execute("rtg reload server", op());
        Files.delete(TestHost.CONFIG_DIR.resolve(SERVER_FILE));
        CommandSourceStack source = op();

        assertEquals(0, TestHost.DISPATCHER.execute("rtg reload server", source));

        assertEquals(List.of("Revive Through Grass! could not reload the server config."), source.failureMessages);
        assertFalse(PolicyManager.current().sortedBlockIds().contains(GRASS));
        // 20 is the default 21 less grass, so the earlier policy survived the failed reload and
        // was not reset.
        assertEquals(20, PolicyManager.current().sortedBlockIds().size());
    }

    @Test
    void reloadServerNeedsPermissionLevelTwo() {
        // Level 0 is below what the server reload needs, so both aliases throw while parsing and
        // neither sends a message.
        CommandSourceStack player = new CommandSourceStack(TestHost.HELPER.server(), 0);
        assertThrows(CommandSyntaxException.class, () -> TestHost.DISPATCHER.execute("revivethroughgrass reload server", player));
        assertThrows(CommandSyntaxException.class, () -> TestHost.DISPATCHER.execute("rtg reload server", player));
        assertTrue(player.successMessages.isEmpty() && player.failureMessages.isEmpty());
    }

    @Test
    void reloadClientRereadsTheLocalPlayersFileAndCorrectsIt() throws Exception {
        // -5 is not accepted as a colour, so the reload resets it to the default and writes that
        // back.
        Path file = TestHost.writeConfig(CLIENT_FILE, clientConfig("-5"));
        TestHost.HELPER.client().shownMessages.clear();

        // Client reload works at level 0: the server only sends the player a
        // ReloadClientConfigPacket, and the local client rereads its own file.
        assertEquals(1, TestHost.DISPATCHER.execute("rtg reload client", new CommandSourceStack(TestHost.HELPER.server(), 0)));

        assertTrue(last(TestHost.HELPER.server().sentPackets) instanceof ReloadClientConfigPacket);
        assertEquals(List.of("Revive Through Grass! client config reloaded."), messages());
        assertEquals(ClientConfig.DEFAULT_HIGHLIGHT_COLOR, ClientConfig.VALUES.highlightColor.get());
        assertTrue(Files.readString(file).contains("highlight_color = " + ClientConfig.DEFAULT_HIGHLIGHT_COLOR));

        // A valid value afterwards is taken as written, this time through the long alias.
        TestHost.writeConfig(CLIENT_FILE, clientConfig("0x123456"));
        TestHost.DISPATCHER.execute("revivethroughgrass reload client", new CommandSourceStack(TestHost.HELPER.server(), 0));
        assertEquals(0x123456, ClientConfig.VALUES.highlightColor.get());
    }

    @Test
    void reloadClientReportsAMissingFile() throws Exception {
        // Loads 0x123456 first so that keeping the old value after the failed reload can be seen.
        TestHost.writeConfig(CLIENT_FILE, clientConfig("0x123456"));
        TestHost.DISPATCHER.execute("rtg reload client", new CommandSourceStack(TestHost.HELPER.server(), 0));
        Files.delete(TestHost.CONFIG_DIR.resolve(CLIENT_FILE));
        // Cleared after the setup reload so that only the failure message is left to check.
        TestHost.HELPER.client().shownMessages.clear();

        TestHost.DISPATCHER.execute("rtg reload client", new CommandSourceStack(TestHost.HELPER.server(), 0));

        assertEquals(List.of("Revive Through Grass! could not reload the client config."), messages());
        assertEquals(0x123456, ClientConfig.VALUES.highlightColor.get());
    }

    @Test
    void theConsoleCannotReloadAClientConfig() throws Exception {
        int sent = TestHost.HELPER.server().sentPackets.size();
        // A null player at level 4 models the console: enough permission, but no player to send
        // the packet to.
        CommandSourceStack console = new CommandSourceStack(null, 4);

        assertEquals(0, TestHost.DISPATCHER.execute("rtg reload client", console));

        assertEquals(List.of("Only a player can reload a client config."), console.failureMessages);
        assertEquals(sent, TestHost.HELPER.server().sentPackets.size());
    }

    /**
     * Level 2 meets the requirement checked in reloadServerNeedsPermissionLevelTwo.
     */
    private static CommandSourceStack op() {
        return new CommandSourceStack(TestHost.HELPER.server(), 2);
    }

    private static List<String> messages() {
        return TestHost.HELPER.client().shownMessages.stream().map(Component::getString).toList();
    }

    /**
     * Assumes at least one packet was sent; on an empty list the index is -1 and the call throws.
     */
    private static Object last(List<Object> packets) {
        return packets.get(packets.size() - 1);
    }

    /**
     * The value is spliced in unquoted, so a caller passes "\"maybe\"" to get a TOML string where
     * a boolean belongs.
     */
    private static String serverConfig(String grass) {
        return "[behavior]\nsuppress_hand_swing_animation = true\n\n[pass_through]\ngrass = " + grass
                + "\ntall_grass = true\nferns = true\nflowers = true\nadditional_blocks = []\nblocked_blocks = []\n";
    }

    /**
     * Only highlight_color varies; the other visual settings stay at fixed values.
     */
    private static String clientConfig(String color) {
        return "[visuals]\nhighlight_mode = \"COLORED\"\nhighlight_color = " + color + "\nhighlight_animation = \"PULSATING\"\n";
    }
}
