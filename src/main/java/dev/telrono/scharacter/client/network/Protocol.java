/*
 * Encodes and decodes the fixed binary frame used on the payload channel: a four-byte magic, a
 * four-byte version, a one-byte packet id and, for the three height packet types only, a four-byte
 * height, all big-endian as DataOutputStream writes them. Frames are therefore 9 or 13 bytes, and
 * decode rejects anything that does not match this layout exactly.
 */
package dev.telrono.scharacter.client.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Protocol {
    // ASCII "SCHR"
    public static final int MAGIC = ('S' << 24) | ('C' << 16) | ('H' << 8) | 'R';
    public static final int VERSION = 1;
    /**
     * Checked before parsing; valid frames use at most 13 bytes.
     */
    public static final int MAX_PACKET_BYTES = 32;

    private Protocol() {
    }

    public static byte[] encode(PacketType packetType) {
        // The 0 is never written, since packet types without a height skip that field.
        return encode(packetType, 0);
    }

    public static byte[] encode(PacketType packetType, int heightCm) {
        try (
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(bytes)
        ) {
            output.writeInt(MAGIC);
            output.writeInt(VERSION);
            output.writeByte(packetType.id());
            if (hasHeight(packetType)) {
                output.writeInt(heightCm);
            }
            output.flush();
            return bytes.toByteArray();
        } catch (IOException exception) {
            throw new ProtocolException("Failed to encode packet.", exception);
        }
    }

    public static ProtocolMessage decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0 || bytes.length > MAX_PACKET_BYTES) {
            throw new ProtocolException("Invalid packet size.");
        }

        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes))) {
            int magic = input.readInt();
            if (magic != MAGIC) {
                throw new ProtocolException("Invalid protocol magic.");
            }

            int protocolVersion = input.readInt();
            if (protocolVersion != VERSION) {
                throw new ProtocolException("Unsupported protocol version: " + protocolVersion);
            }

            PacketType packetType = PacketType.fromId(input.readUnsignedByte());
            int heightCm = 0;
            if (hasHeight(packetType)) {
                heightCm = input.readInt();
            }
            // ByteArrayInputStream reports exactly the unread bytes, so any extra byte, such as a
            // height after a HELLO, is rejected.
            if (input.available() != 0) {
                throw new ProtocolException("Packet contains trailing data.");
            }
            return new ProtocolMessage(protocolVersion, packetType, heightCm);
        } catch (IOException exception) {
            throw new ProtocolException("Failed to decode packet.", exception);
        }
    }

    private static boolean hasHeight(PacketType packetType) {
        return packetType == PacketType.HEIGHT_PREVIEW
                || packetType == PacketType.HEIGHT_COMMIT
                || packetType == PacketType.HEIGHT_STATE;
    }
}
