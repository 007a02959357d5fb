package dev.telrono.scharacter.client.network;

/**
 * The frame types of the scharacter:main channel; id() is the type byte that Protocol writes.
 */
public enum PacketType {
    HELLO(1),
    HELLO_ACK(2),
    HEIGHT_PREVIEW(3),
    HEIGHT_COMMIT(4),
    HEIGHT_STATE(5);

    private final int id;

    PacketType(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public static PacketType fromId(int id) {
        for (PacketType packetType : values()) {
            if (packetType.id == id) {
                return packetType;
            }
        }
        throw new ProtocolException("Unknown packet type: " + id);
    }
}
