/*
 * Decoded packet; heightCm is 0 for types that carry no height.
 */
package dev.telrono.scharacter.client.network;

public record ProtocolMessage(
        int protocolVersion,
        PacketType packetType,
        int heightCm
) {
}
