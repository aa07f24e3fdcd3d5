/*
 * Packet with one int mode value. The constructor sets MODE, and postCreate rejects a decoded
 * packet of any other type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Пакет с режимом работы табло.
 */
@BinarySerializable
public class ModePacket extends Packet {

    @Serialize(offset = 0)
    private final int oldMode;

    public ModePacket(int mode) {
        this.oldMode = mode;
        setPacketType(PacketType.MODE);
    }

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.MODE);
    }

    public int getOldMode() {
        return oldMode;
    }
}
