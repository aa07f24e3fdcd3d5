/*
 * Request for strings in controller RAM by byte index, sent as a fixed block of INDEX_COUNT slots.
 * Subclasses reuse this layout and replace only the type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

/**
 * Пакет запроса одной или нескольких строк из ОЗУ контроллера.
 */
@BinarySerializable
public class GetTransientStringPacket extends Packet {

    public static final int INDEX_COUNT = 32;

    @Serialize(offset = 0, itemCount = INDEX_COUNT)
    private final byte[] idx;

    /**
     * @param idx индексы запрашиваемых строк
     */
    public GetTransientStringPacket(byte[] idx) {
        this.idx = new byte[INDEX_COUNT];
        // Slots after the given indexes hold InvalidItemIndex.BYTE_VALUE. More than 32 indexes
        // make arraycopy throw.
        Arrays.fill(this.idx, InvalidItemIndex.BYTE_VALUE);
        System.arraycopy(idx, 0, this.idx, 0, idx.length);
        setPacketType(PacketType.GET_TRANSIENT_STRING);
    }

    public byte[] getIdx() {
        return idx;
    }
}
