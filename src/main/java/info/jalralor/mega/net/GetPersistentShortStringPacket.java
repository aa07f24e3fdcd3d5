package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * Пакет запроса одной или нескольких коротких строк из энергонезависимой памяти.
 */
@BinarySerializable
class GetPersistentShortStringPacket extends GetTransientStringPacket {
    GetPersistentShortStringPacket(byte[] idx) {
        // Reuses the 32-slot byte index layout. Only the packet code differs.
        super(idx);
        setPacketType(PacketType.GET_PERSISTENT_SHORT_STRING);
    }
}
