/*
 * Registers client handlers for two payloads: a policy sync packet replaces the ClientPolicy
 * snapshot with the packet's contents, and a reload packet runs
 * ClientConfigReloadHandler.reloadFromCommand().
 */
package evrelia.mods.revivethroughgrass.client;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

import evrelia.mods.revivethroughgrass.network.PolicySyncPacket;
import evrelia.mods.revivethroughgrass.network.ReloadClientConfigPacket;

public final class NeoClientPayloadHandlers {
    private NeoClientPayloadHandlers() {
    }

    /**
     * Must be given the mod event bus during setup, so that register runs when the payload
     * registration event fires.
     */
    public static void attach(IEventBus modBus) {
        modBus.addListener(NeoClientPayloadHandlers::register);
    }

    public static void register(RegisterClientPayloadHandlersEvent event) {
        event.register(PolicySyncPacket.TYPE, (packet, context) -> {
            ClientPolicy.replace(packet.toPolicySnapshot());
        });
        event.register(ReloadClientConfigPacket.TYPE, (packet, context) -> {
            ClientConfigReloadHandler.reloadFromCommand();
        });
    }
}
