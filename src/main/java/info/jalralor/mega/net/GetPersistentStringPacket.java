/*
 * Requests a single non-volatile string by wrapping its index in GetTransientStringPacket's padded
 * index layout.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * Пакет запроса строки из энергонезависимой памяти.
 */
@BinarySerializable
class GetPersistentStringPacket extends GetTransientStringPacket {
    GetPersistentStringPacket(byte idx) {
        super(new byte[] {idx});
        // Runs after super, replacing the GET_TRANSIENT_STRING type set there.
        setPacketType(PacketType.GET_PERSISTENT_STRING);
    }
}
