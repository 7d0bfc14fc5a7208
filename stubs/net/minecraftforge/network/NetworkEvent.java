// Stand-in for Forge 1.18.2's NetworkEvent: the context a message handler runs in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work now: this stand-in has one thread for client and server. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** The sending player of a client-to-server message, else null. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing waits on a handled mark in this stand-in. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
