/*
 * Builds the persistent-number request from the index array, then retypes it GET_TRANSIENT_NUMBER;
 * only the type differs.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class GetTransientNumberPacket extends GetPersistentNumberPacket {

    public GetTransientNumberPacket(short [] idx) {
        super(idx);
        setPacketType(PacketType.GET_TRANSIENT_NUMBER);
    }

}
