/*
 * Wraps an opaque byte array as the one custom payload on the scharacter:main channel, leaving
 * framing and validation to Protocol.
 */
package dev.telrono.scharacter.client.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RawPayload(byte[] data) implements class_8710 {
    public static final class_8710.class_9154<RawPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("scharacter", "main"));

    public static final class_9139<class_9129, RawPayload> CODEC = class_9139.method_56438(
            (payload, buffer) -> buffer.method_52983(payload.data()),
            buffer -> {
                // Takes every readable byte left, so the payload carries no length prefix and its
                // size is whatever the buffer holds.
                byte[] data = new byte[buffer.readableBytes()];
                buffer.method_52979(data);
                return new RawPayload(data);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
