/*
 * Write request that passes indexes, profiles and strings to PersistentShortStringPacket
 * unchanged, then sets the type to PUT_PERSISTENT_SHORT_STRING.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutPersistentShortStringPacket extends PersistentShortStringPacket {
    PutPersistentShortStringPacket(byte[] idx, byte[] profile, String[] strings) {
        super(idx, profile, strings);
        setPacketType(PacketType.PUT_PERSISTENT_SHORT_STRING);
    }
}
