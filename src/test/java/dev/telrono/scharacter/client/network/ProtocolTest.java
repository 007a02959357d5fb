/*
 * Checks that Protocol.decode reads back what Protocol.encode writes for every packet type, and
 * that it throws ProtocolException on frames that are absent, oversized, or wrong in magic,
 * version, type or length.
 */
package dev.telrono.scharacter.client.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ProtocolTest {

    @Test
    void everyTypeSurvivesARoundTripAtItsSize() {
        for (PacketType packetType : PacketType.values()) {
            ProtocolMessage message = Protocol.decode(Protocol.encode(packetType, 190));
            assertEquals(packetType, message.packetType());
            assertEquals(Protocol.VERSION, message.protocolVersion());
            // Only HEIGHT_ types carry the height; the others decode 0 although 190 was passed.
            boolean hasHeight = packetType.name().startsWith("HEIGHT");
            assertEquals(hasHeight ? 190 : 0, message.heightCm());
        }
        // 9 bytes is magic, version and type byte (4+4+1); a height adds a 4-byte int, giving 13.
        assertEquals(9, Protocol.encode(PacketType.HELLO).length);
        assertEquals(13, Protocol.encode(PacketType.HEIGHT_COMMIT, 190).length);
    }

    @Test
    void malformedFramesAreRejected() {
        byte[] hello = Protocol.encode(PacketType.HELLO);
        byte[] commit = Protocol.encode(PacketType.HEIGHT_COMMIT, 190);
        byte[] badMagic = hello.clone();
        ByteBuffer.wrap(badMagic).putInt(0, 0x12345678);
        byte[] otherVersion = hello.clone();
        ByteBuffer.wrap(otherVersion).putInt(4, Protocol.VERSION + 1);
        byte[] unknownType = hello.clone();
        unknownType[8] = 99;
        // Length checks are exact: a commit cut to 11 bytes lacks height bytes and a HELLO padded
        // to 10 has one too many.
        byte[][] frames = {
                null,
                new byte[0],
                new byte[Protocol.MAX_PACKET_BYTES + 1],
                badMagic,
                otherVersion,
                unknownType,
                Arrays.copyOf(commit, 11),
                Arrays.copyOf(hello, 10)
        };
        for (byte[] frame : frames) {
            assertThrows(ProtocolException.class, () -> Protocol.decode(frame));
        }
    }
}
