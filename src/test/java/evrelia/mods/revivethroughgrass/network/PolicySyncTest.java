/*
 * Checks the three network messages. Login must deliver the server policy to the client and logout
 * must reset it. Each message must survive encode then decode unchanged. Decoding of
 * PolicySyncPacket, ReviveRequestPacket and ReloadClientConfigPacket must reject any buffer whose
 * layout differs from the expected one. The written helper fills a fresh buffer through a lambda,
 * and a decoded packet is encoded again into a second buffer whose fields are read back in order.
 */
package evrelia.mods.revivethroughgrass.network;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrelia.mods.revivethroughgrass.TestHost;
import evrelia.mods.revivethroughgrass.client.ClientPolicy;
import evrelia.mods.revivethroughgrass.policy.PassThroughPolicy;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;
import evrelia.mods.revivethroughgrass.policy.ServerPolicySnapshot;

class PolicySyncTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void aPlayerWhoLogsInGetsTheWholePolicyAndLogoutResetsIt() {
        // The client starts with a different policy, one id and no swing suppression, so the
        // checks below pass only if login replaced it.
        ClientPolicy.replace(new ServerPolicySnapshot(PassThroughPolicy.fromNetwork(List.of(ResourceLocation.m_135820_("minecraft:stone"))), false));
        // Removing the player first makes placeNewPlayer a fresh login.
        TestHost.SERVER.m_6846_().remove(TestHost.HELPER.server());

        TestHost.SERVER.m_6846_().placeNewPlayer(TestHost.HELPER.server());

        List<Object> sent = TestHost.HELPER.server().sentPackets;
        assertTrue(sent.get(sent.size() - 1) instanceof PolicySyncPacket);
        assertEquals(21, PolicyManager.current().sortedBlockIds().size());
        // Client and server lists are equal, so the whole policy arrived, not part of it.
        assertEquals(PolicyManager.current().sortedBlockIds(), ClientPolicy.current().sortedBlockIds());
        assertTrue(ClientPolicy.snapshot().suppressHandSwingAnimation());

        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent());
        // Logout restores the denyAll instance itself, not an equal copy.
        assertSame(ServerPolicySnapshot.denyAll(), ClientPolicy.snapshot());
    }

    @Test
    void theThreeMessagesRoundTrip() {
        // Ids are given out of order to show that the encoded form is sorted.
        ServerPolicySnapshot snapshot = new ServerPolicySnapshot(PassThroughPolicy.fromNetwork(List.of(
                ResourceLocation.m_135820_("b:b"), ResourceLocation.m_135820_("a:a"))), false);
        FriendlyByteBuf policy = new FriendlyByteBuf();
        // Encodes, decodes, then encodes the decoded packet again, so the reads below check what
        // survived the round trip.
        PolicySyncPacket.encode(PolicySyncPacket.decode(written(buffer -> PolicySyncPacket.encode(PolicySyncPacket.from(snapshot), buffer))), policy);
        // Layout read back: schema 2, the count 2, each id in sorted order, then the swing flag,
        // with no bytes left over.
        assertEquals(2, policy.m_130242_());
        assertEquals(2, policy.m_130242_());
        assertEquals("a:a", policy.m_130136_(256));
        assertEquals("b:b", policy.m_130136_(256));
        assertFalse(policy.readBoolean());
        assertEquals(0, policy.readableBytes());

        FriendlyByteBuf request = new FriendlyByteBuf();
        // 300 survives the round trip as the only value in the buffer.
        ReviveRequestPacket.encode(ReviveRequestPacket.decode(written(buffer -> ReviveRequestPacket.encode(new ReviveRequestPacket(300), buffer))), request);
        assertEquals(300, request.m_130242_());
        assertEquals(0, request.readableBytes());

        // The reload packet has no fields to compare; it only has to decode what it encoded.
        assertDoesNotThrow(() -> ReloadClientConfigPacket.decode(written(buffer -> ReloadClientConfigPacket.encode(new ReloadClientConfigPacket(), buffer))));
    }

    @Test
    void decodingRefusesAnythingButTheExactLayout() {
        // Schema 3 is refused even when followed by a valid empty body.
        assertRefused(buffer -> policyHeader(buffer, 3, 0).writeBoolean(true));
        // A count of 4097, and below a count of -1, is refused.
        assertRefused(buffer -> policyHeader(buffer, 2, 4097));
        assertRefused(buffer -> policyHeader(buffer, 2, -1));
        // A string that is not a valid id is refused.
        assertRefused(buffer -> policyHeader(buffer, 2, 1).m_130072_("Not An Id!", 256).writeBoolean(true));
        // The same id twice is refused.
        assertRefused(buffer -> policyHeader(buffer, 2, 2).m_130072_("a:a", 256).m_130072_("a:a", 256).writeBoolean(true));
        // An id of 257 characters, written with the larger limit of 300, is refused on reading.
        assertRefused(buffer -> policyHeader(buffer, 2, 1).m_130072_("a:" + "b".repeat(255), 300).writeBoolean(true));
        // A valid body followed by one extra byte is refused.
        assertRefused(buffer -> {
            policyHeader(buffer, 2, 0).writeBoolean(true);
            buffer.writeByte(0);
        });
        // The smallest valid body: schema 2, no ids and the flag.
        assertDoesNotThrow(() -> PolicySyncPacket.decode(written(buffer -> policyHeader(buffer, 2, 0).writeBoolean(true))));

        // A request of -1 is refused, and so is 5 followed by an extra byte.
        assertThrows(IllegalArgumentException.class, () -> ReviveRequestPacket.decode(written(buffer -> buffer.m_130130_(-1))));
        assertThrows(IllegalArgumentException.class, () -> ReviveRequestPacket.decode(written(buffer -> buffer.m_130130_(5).writeByte(0))));
        // The reload packet refuses 2, and refuses 1 followed by an extra byte.
        assertThrows(IllegalArgumentException.class, () -> ReloadClientConfigPacket.decode(written(buffer -> buffer.m_130130_(2))));
        assertThrows(IllegalArgumentException.class, () -> ReloadClientConfigPacket.decode(written(buffer -> buffer.m_130130_(1).writeByte(0))));
    }

    /**
     * Writes the schema then the id count and returns the buffer so a test can chain the rest.
     */
    private static FriendlyByteBuf policyHeader(FriendlyByteBuf buffer, int schema, int count) {
        return buffer.m_130130_(schema).m_130130_(count);
    }

    /**
     * Any RuntimeException counts as a refusal here, unlike the IllegalArgumentException required
     * of the other two packets.
     */
    private static void assertRefused(Consumer<FriendlyByteBuf> writer) {
        assertThrows(RuntimeException.class, () -> PolicySyncPacket.decode(written(writer)));
    }

    /**
     * Returns the buffer unread, so decode starts at its first byte.
     */
    private static FriendlyByteBuf written(Consumer<FriendlyByteBuf> writer) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        writer.accept(buffer);
        return buffer;
    }
}
