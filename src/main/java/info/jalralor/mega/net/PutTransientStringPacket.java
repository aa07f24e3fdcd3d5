/*
 * Write request with indexes, profiles and strings in TransientStringPacket's layout, typed
 * PUT_TRANSIENT_STRING.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutTransientStringPacket extends TransientStringPacket {
    PutTransientStringPacket(byte[] idx, byte[] profile, String[] strings) {
        super(idx, profile, strings);
        setPacketType(PacketType.PUT_TRANSIENT_STRING);
    }
}
