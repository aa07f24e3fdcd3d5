/*
 * Write request that passes indexes, profiles and strings to TransientShortStringPacket, then sets
 * the type to PUT_TRANSIENT_SHORT_STRING.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutTransientShortStringPacket extends TransientShortStringPacket {
    PutTransientShortStringPacket(byte[] idx, byte[] profile, String[] strings) {
        super(idx, profile, strings);
        setPacketType(PacketType.PUT_TRANSIENT_SHORT_STRING);
    }
}
