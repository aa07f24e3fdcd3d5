package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * Пакет запроса одной или нескольких коротких строк из ОЗУ контроллера.
 */
@BinarySerializable
class GetTransientShortStringPacket extends GetTransientStringPacket {
    GetTransientShortStringPacket(byte[] idx) {
        // Same 32-slot request layout, with the code replaced after the superclass constructor.
        super(idx);
        setPacketType(PacketType.GET_TRANSIENT_SHORT_STRING);
    }
}
