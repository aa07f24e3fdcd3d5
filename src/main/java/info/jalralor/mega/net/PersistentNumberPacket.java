/*
 * Packet of index–value pairs for numbers in non-volatile memory, stored as two parallel arrays of
 * INDEX_COUNT slots. TransientNumberPacket and the Put variants keep this layout and change only
 * the type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Пакет с одним или несколькими числами, хранящимися в энергонезависимой памяти.
 */
@BinarySerializable
public class PersistentNumberPacket extends Packet {

    public static final int INDEX_COUNT = 128;

    @Serialize(offset = 0, itemCount = INDEX_COUNT)
    private final short[] idx;

    @Serialize(offset = 1, itemCount = INDEX_COUNT)
    private final int[] data;

    public PersistentNumberPacket(short[] idx, int[] data) {
        // Asserts run only with -ea. Without them, values missing from a shorter data array stay
        // 0, and more than 128 entries make arraycopy throw.
        assert idx.length == data.length;
        assert idx.length <= INDEX_COUNT;
        this.idx = new short[INDEX_COUNT];
        // Unused index slots get InvalidItemIndex.SHORT_VALUE, while unused data slots stay 0. For
        // example, idx {5} and data {42} give slot 0 = (5, 42) plus 127 padded slots.
        java.util.Arrays.fill(this.idx, InvalidItemIndex.SHORT_VALUE);
        System.arraycopy(idx, 0, this.idx, 0, idx.length);
        this.data = new int[INDEX_COUNT];
        System.arraycopy(data, 0, this.data, 0, data.length);
        setPacketType(PacketType.PERSISTENT_NUMBER);
    }

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.PERSISTENT_NUMBER);
    }

    /**
     * Индексы чисел; неиспользуемые равны {@link InvalidItemIndex#SHORT_VALUE}.
     */
    public short[] getIndexes() {
        return idx;
    }

    public int[] getValues() {
        return data;
    }
}
