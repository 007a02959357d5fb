// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Only the play-phase registries exist here; Fabric's also has configurationC2S and
 * configurationS2C.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();

    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Payload already registered: " + id);
        }
    }

    /** The bytes that go on the wire for a payload, written by its id's codec. */
    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) codecFor(payload.method_56479());
        class_9129 buffer = new class_9129(new byte[0]);
        codec.encode(buffer, payload);
        return buffer.toByteArray();
    }

    public class_8710 decode(class_8710.class_9154<?> id, byte[] bytes) {
        return (class_8710) codecFor(id).decode(new class_9129(bytes));
    }

    private class_9139<? super class_9129, ?> codecFor(class_8710.class_9154<?> id) {
        class_9139<? super class_9129, ?> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered payload: " + id);
        }
        return codec;
    }
}
