// Stand-in for Forge 1.18.2's ClientPlayerNetworkEvent: the client's player joined or left a server.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
    }
}
