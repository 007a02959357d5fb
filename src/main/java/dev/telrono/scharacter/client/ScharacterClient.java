/*
 * Boots the client side: clears per-connection state, registers screens and the packet channel,
 * publishes the height hooks for other mods, and drives the network client from the end of every
 * client tick. The single CharacterNetworkClient is held statically so the ObjectShare hooks can
 * reach it through network().
 */
package dev.telrono.scharacter.client;

import dev.telrono.scharacter.client.integration.HeightIntegration;
import dev.telrono.scharacter.client.network.CharacterNetworkClient;
import dev.telrono.scharacter.client.screen.ScharacterScreens;
import dev.telrono.scharacter.client.state.CharacterSelection;
import dev.telrono.scharacter.client.state.ConnectionState;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScharacterClient implements ClientModInitializer {
    public static final String MOD_ID = "scharacter";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final CharacterNetworkClient NETWORK = new CharacterNetworkClient();

    @Override
    public void onInitializeClient() {
        CharacterSelection.clear();
        ConnectionState.clear();
        ScharacterScreens.register();
        NETWORK.init();
        HeightIntegration.publish();
        // Runs every client tick so the handshake retries and preview throttling advance even when
        // no packet arrives.
        ClientTickEvents.END_CLIENT_TICK.register(client -> NETWORK.tick());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ConnectionState.clear());
        LOGGER.info("Scharacter initialized");
    }

    public static CharacterNetworkClient network() {
        return NETWORK;
    }
}
