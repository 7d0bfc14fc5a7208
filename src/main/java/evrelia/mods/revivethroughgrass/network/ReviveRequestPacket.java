/*
 * Client-to-server request that names one target entity by ID. On the server, handle passes the
 * sender and that ID to ReviveRequestHandler through the context's work queue.
 */
package evrelia.mods.revivethroughgrass.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import evrelia.mods.revivethroughgrass.server.ReviveRequestHandler;

public final class ReviveRequestPacket {
    private final int targetEntityId;

    public ReviveRequestPacket(int targetEntityId) {
        // Decoded IDs go through this check too, so a negative value read off the wire makes
        // decode throw.
        if (targetEntityId < 0) {
            throw new IllegalArgumentException("Target entity ID cannot be negative");
        }
        this.targetEntityId = targetEntityId;
    }

    public static void encode(ReviveRequestPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.targetEntityId);
    }

    public static ReviveRequestPacket decode(FriendlyByteBuf buffer) {
        int targetEntityId = buffer.m_130242_();
        // The packet holds only the ID, so any byte left after it is rejected.
        if (buffer.readableBytes() != 0) {
            throw new IllegalArgumentException("Trailing data in revive request packet");
        }
        return new ReviveRequestPacket(targetEntityId);
    }

    public static void handle(ReviveRequestPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The sender is read here, before queuing. A null sender drops the request, but the packet
        // is still marked handled.
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            context.enqueueWork(() -> ReviveRequestHandler.handle(sender, message.targetEntityId));
        }
        context.setPacketHandled(true);
    }
}
