package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

import java.util.List;

@BinarySerializable
public class PutImagePacketShort extends ImagePacketShort {


    /**
     * Инициализация пакета.
     *
     * @param indexes номера элементов
     * @param bitmaps растровые изображения
     */
    public PutImagePacketShort(byte[] indexes, List<byte[]> bitmaps) {
        super(indexes, bitmaps);

        // Replaces ANS_RSBIN from the superclass. The layout stays 32 slots of 32 bytes.
        setPacketType(PacketType.SET_RSBIN);
    }
}
