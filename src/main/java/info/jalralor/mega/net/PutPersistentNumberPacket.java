/*
 * Write request with index–value pairs in PersistentNumberPacket's padded layout, typed
 * PUT_PERSISTENT_NUMBER after the parent constructor runs.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutPersistentNumberPacket extends PersistentNumberPacket {
    PutPersistentNumberPacket(short[] idx, int[] data) {
        super(idx, data);
        setPacketType(PacketType.PUT_PERSISTENT_NUMBER);
    }
}
