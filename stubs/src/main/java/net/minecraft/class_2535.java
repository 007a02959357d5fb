// Stand-in for the game's ClientConnection (class_2535), linked in process to the stand-in game
// server. Every outgoing packet passes through method_36942, where ClientConnectionMixin runs.
package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import standin.GameServer;
import standin.Mixins;

public class class_2535 {
    private final class_310 client;
    private final GameServer server;

    public class_2535(class_310 client, GameServer server) {
        this.client = client;
        this.server = server;
    }

    public void method_36942(class_2596<?> packet) {
        if (Mixins.modify(class_2535.class, "method_36942", packet) instanceof class_2915 hello) {
            server.login(hello);
        }
    }

    public void sendPayload(class_8710.class_9154<?> id, byte[] data) {
        server.payload(this, id, data);
    }

    public void receivePayload(class_8710.class_9154<?> id, byte[] data) {
        ClientPlayNetworking.receive(client, id, data);
    }
}
