// Stand-in for Fabric API's ClientPlayNetworking: a payload goes out through the C2S codec of its
// id to the connection in play, and one from the server comes in through the S2C codec to the
// receiver registered for its id.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile class_2535 play;

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static void send(class_8710 payload) {
        class_2535 connection = play;
        if (connection == null) {
            throw new IllegalStateException("Cannot send payloads when not in play");
        }
        connection.sendPayload(payload.method_56479(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    /** The stand-in client's side: the connection in play, or null when play ends. */
    public static void play(class_2535 connection) {
        play = connection;
    }

    /** The stand-in client's side: a payload that the server sent. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710.class_9154<?> id, byte[] data) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (handler != null) {
            handler.receive(PayloadTypeRegistry.playS2C().decode(id, data), new Context(client));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
