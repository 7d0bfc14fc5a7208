/*
 * Carries the server's pass-through block list and the hand-swing flag to clients. from builds a
 * packet from a snapshot with its IDs in sorted order. encode writes a schema number, the count,
 * each ID string and the flag, and decode reads the same sequence back while rejecting anything
 * out of bounds. handle rebuilds a snapshot on the client's work queue and installs it through
 * ClientPolicy.replace.
 */
package evrelia.mods.revivethroughgrass.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

import evrelia.mods.revivethroughgrass.client.ClientPolicy;
import evrelia.mods.revivethroughgrass.policy.PassThroughPolicy;
import evrelia.mods.revivethroughgrass.policy.ServerPolicySnapshot;

public final class PolicySyncPacket {
    /**
     * Written first and checked first on decode, so a peer that writes a different schema number
     * fails decoding.
     */
    private static final int SCHEMA_VERSION = 2;
    private static final int MAX_BLOCK_IDS = PassThroughPolicy.MAX_SYNCED_BLOCK_IDS;
    private static final int MAX_BLOCK_ID_LENGTH = 256;

    private final List<ResourceLocation> allowedBlockIds;
    private final boolean suppressHandSwingAnimation;

    /**
     * Rejects more than MAX_BLOCK_IDS entries, null IDs, IDs whose text is longer than 256
     * characters, and duplicates, then keeps an unmodifiable copy in the given order. Decoded
     * packets also pass through here, so both paths share these limits.
     */
    public PolicySyncPacket(List<ResourceLocation> allowedBlockIds, boolean suppressHandSwingAnimation) {
        if (allowedBlockIds.size() > MAX_BLOCK_IDS) {
            throw new IllegalArgumentException("Pass-through policy contains too many block IDs");
        }

        List<ResourceLocation> copy = new ArrayList<>(allowedBlockIds.size());
        Set<ResourceLocation> unique = new HashSet<>();
        for (ResourceLocation id : allowedBlockIds) {
            if (id == null || id.toString().length() > MAX_BLOCK_ID_LENGTH || !unique.add(id)) {
                throw new IllegalArgumentException("Pass-through policy contains an invalid or duplicate block ID");
            }
            copy.add(id);
        }

        this.allowedBlockIds = Collections.unmodifiableList(copy);
        this.suppressHandSwingAnimation = suppressHandSwingAnimation;
    }

    public static PolicySyncPacket from(ServerPolicySnapshot policy) {
        return new PolicySyncPacket(policy.passThroughPolicy().sortedBlockIds(), policy.suppressHandSwingAnimation());
    }

    public static void encode(PolicySyncPacket message, FriendlyByteBuf buffer) {
        // The field order here is the wire format: schema, count, IDs, then flag. decode must read
        // them in the same order.
        buffer.m_130130_(SCHEMA_VERSION);
        buffer.m_130130_(message.allowedBlockIds.size());
        for (ResourceLocation id : message.allowedBlockIds) {
            buffer.m_130072_(id.toString(), MAX_BLOCK_ID_LENGTH);
        }
        buffer.writeBoolean(message.suppressHandSwingAnimation);
    }

    public static PolicySyncPacket decode(FriendlyByteBuf buffer) {
        int schemaVersion = buffer.m_130242_();
        if (schemaVersion != SCHEMA_VERSION) {
            throw new IllegalArgumentException("Unsupported pass-through policy schema: " + schemaVersion);
        }

        int size = buffer.m_130242_();
        // The count is checked before the list is sized, so a negative or oversized count fails at
        // once.
        if (size < 0 || size > MAX_BLOCK_IDS) {
            throw new IllegalArgumentException("Invalid pass-through policy size: " + size);
        }

        List<ResourceLocation> ids = new ArrayList<>(size);
        Set<ResourceLocation> unique = new HashSet<>();
        for (int index = 0; index < size; index++) {
            // Each ID is read with the same 256-character limit that encode uses. A parse that
            // returns null means the text is not a valid ID.
            String raw = buffer.m_130136_(MAX_BLOCK_ID_LENGTH);
            ResourceLocation id = ResourceLocation.m_135820_(raw);
            if (id == null) {
                throw new IllegalArgumentException("Malformed block ID in pass-through policy: " + raw);
            }
            if (!unique.add(id)) {
                throw new IllegalArgumentException("Duplicate block ID in pass-through policy: " + id);
            }
            ids.add(id);
        }

        boolean suppressHandSwing = buffer.readBoolean();

        // The packet must end exactly after the flag. For example, a payload of schema 2, count 1,
        // one ID, the flag and one extra byte is rejected.
        if (buffer.readableBytes() != 0) {
            throw new IllegalArgumentException("Trailing data in pass-through policy packet");
        }
        return new PolicySyncPacket(ids, suppressHandSwing);
    }

    public static void handle(PolicySyncPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs through the context's work queue rather than inline in the handler. The packet is
        // marked handled at once, even though the replacement is only queued.
        context.enqueueWork(() -> ClientPolicy.replace(new ServerPolicySnapshot(
            PassThroughPolicy.fromNetwork(message.allowedBlockIds),
            message.suppressHandSwingAnimation
        )));
        context.setPacketHandled(true);
    }
}
