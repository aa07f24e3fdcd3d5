/*
 * Write request that sends the constants in EEConstantsPacket's layout, with the type replaced by
 * PUT_EE_CONSTANTS.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutEEConstantsPacket extends EEConstantsPacket {
    PutEEConstantsPacket(short[] constants) {
        super(constants);
        setPacketType(PacketType.PUT_EE_CONSTANTS);
    }
}
