// Stand-in for Forge 1.18.2's SimpleChannel: a message is encoded with its id, decoded again and handled on the other
// side. A message to a player is kept in that player's sentPackets and reaches the client when the player is the
// local player; a message to the server comes from the local player's server copy.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Integer> ids = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (byId.putIfAbsent(id, new Message<>(encoder, decoder, handler, direction.orElse(null))) != null) {
            throw new IllegalArgumentException("Message id " + id + " is already registered");
        }
        ids.put(type, id);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = target.player();
        M received = transmit(message, NetworkDirection.PLAY_TO_CLIENT);
        player.sentPackets.add(received);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.m_142081_().equals(player.m_142081_())) {
            // The client handler runs at once, inside send and on the caller's thread, while Forge
            // carries the packet over the connection and handles it later.
            handle(received, null);
        }
    }

    public <M> void sendToServer(M message) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) {
            return;
        }
        M received = transmit(message, NetworkDirection.PLAY_TO_SERVER);
        server.m_6846_().m_11314_().stream()
                .filter(player -> player.m_142081_().equals(local.m_142081_()))
                .findFirst()
                .ifPresent(sender -> handle(received, sender));
    }

    /** Encodes the message after its id and decodes the copy the other side reads. */
    private <M> M transmit(M message, NetworkDirection direction) {
        Message<M> registered = registered(message);
        if (registered.direction != null && registered.direction != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " cannot travel " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(ids.get(message.getClass()));
        registered.encoder.accept(message, buffer);
        @SuppressWarnings("unchecked")
        Message<M> decodedAs = (Message<M>) byId.get(buffer.m_130242_());
        return decodedAs.decoder.apply(buffer);
    }

    private <M> void handle(M message, ServerPlayer sender) {
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registered(message).handler.accept(message, () -> context);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> registered(M message) {
        Integer id = ids.get(message.getClass());
        if (id == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        return (Message<M>) byId.get(id);
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {
    }
}
