/*
 * Write request for one non-volatile string with its index and profile, laid out as
 * PersistentStringPacket but typed PUT_PERSISTENT_STRING.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutPersistentStringPacket extends PersistentStringPacket {
    PutPersistentStringPacket(byte idx, byte profile, String string) {
        super(idx, profile, string);
        setPacketType(PacketType.PUT_PERSISTENT_STRING);
    }
}
