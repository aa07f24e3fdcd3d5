/*
 * Write request for the mode: ModePacket's single int, sent with the PUT_MODE type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutModePacket extends ModePacket {
    PutModePacket(int mode) {
        super(mode);
        setPacketType(PacketType.PUT_MODE);
    }
}
