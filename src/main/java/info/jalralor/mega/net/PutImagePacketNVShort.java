package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

import java.util.List;

@BinarySerializable
public class PutImagePacketNVShort extends ImagePacketNVShort {


    /**
     * Инициализация пакета.
     *
     * @param indexes номера элементов
     * @param bitmaps растровые изображения
     */
    public PutImagePacketNVShort(byte[] indexes, List<byte[]> bitmaps) {
        super(indexes, bitmaps);

        // Only the packet type differs from the parent; indexes and bitmaps go to super as given.
        setPacketType(PacketType.SET_NVSBIN);
    }

}
