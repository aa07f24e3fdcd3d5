/*
 * Write request for numbers in RAM, reusing TransientNumberPacket's padded layout under
 * PUT_TRANSIENT_NUMBER.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutTransientNumberPacket extends TransientNumberPacket {
    PutTransientNumberPacket(short[] idx, int[] data) {
        super(idx, data);
        setPacketType(PacketType.PUT_TRANSIENT_NUMBER);
    }
}
