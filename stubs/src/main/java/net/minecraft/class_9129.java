// Stand-in for the game's RegistryByteBuf (class_9129): a growable byte buffer with read and
// write indexes.
package net.minecraft;

import java.util.Arrays;

public class class_9129 {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public class_9129(byte[] data) {
        this.data = data.clone();
        this.writerIndex = data.length;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public class_9129 method_52983(byte[] source) {
        data = Arrays.copyOf(data, Math.max(data.length, writerIndex + source.length));
        System.arraycopy(source, 0, data, writerIndex, source.length);
        writerIndex += source.length;
        return this;
    }

    public class_9129 method_52979(byte[] target) {
        if (target.length > readableBytes()) {
            throw new IndexOutOfBoundsException("Reading " + target.length + " of " + readableBytes() + " bytes");
        }
        System.arraycopy(data, readerIndex, target, 0, target.length);
        readerIndex += target.length;
        return this;
    }

    /** The bytes written and not yet read, as they go on the wire. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }
}
