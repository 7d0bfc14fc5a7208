/*
 * Client-bound signal to reload the client config: its only content is a schema number, and
 * handling queues ClientConfigReloadHandler.reloadFromCommand.
 */
package evrelia.mods.revivethroughgrass.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import evrelia.mods.revivethroughgrass.client.ClientConfigReloadHandler;

public final class ReloadClientConfigPacket {
    private static final int SCHEMA_VERSION = 1;

    public static void encode(ReloadClientConfigPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(SCHEMA_VERSION);
    }

    public static ReloadClientConfigPacket decode(FriendlyByteBuf buffer) {
        int schemaVersion = buffer.m_130242_();
        // Accepts only schema 1 with nothing after it, so any other number or any trailing bytes
        // fail decoding.
        if (schemaVersion != SCHEMA_VERSION || buffer.readableBytes() != 0) {
            throw new IllegalArgumentException("Invalid client-config reload packet");
        }
        return new ReloadClientConfigPacket();
    }

    public static void handle(ReloadClientConfigPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued rather than run inline, so the reload happens on the context's work thread, not
        // in the handler.
        context.enqueueWork(ClientConfigReloadHandler::reloadFromCommand);
        context.setPacketHandled(true);
    }
}
