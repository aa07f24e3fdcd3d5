/*
 * Request for numbers from non-volatile memory by index. It always sends
 * PersistentNumberPacket.INDEX_COUNT short slots.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

/**
 * Пакет запроса одного или нескольких чисел из энергонезависимой памяти.
 */
@BinarySerializable
public class GetPersistentNumberPacket extends Packet {

    @Serialize(offset = 0, itemCount = PersistentNumberPacket.INDEX_COUNT)
    private final short[] idx;

    public GetPersistentNumberPacket(short[] idx) {
        this.idx = new short[PersistentNumberPacket.INDEX_COUNT];
        // Unused slots hold InvalidItemIndex.SHORT_VALUE, so three indexes leave 125 padded slots.
        // More than 128 indexes make arraycopy throw IndexOutOfBoundsException.
        Arrays.fill(this.idx, InvalidItemIndex.SHORT_VALUE);
        System.arraycopy(idx, 0, this.idx, 0, idx.length);
        setPacketType(PacketType.GET_PERSISTENT_NUMBER);
    }

    public short[] getIndexes() {
        return idx;
    }
}
