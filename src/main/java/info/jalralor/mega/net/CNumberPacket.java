/*
 * Constant-number packet whose deserialized form is checked to carry the CONST_NUMBER type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * Пакет с одним или несколькими постоянными числами контроллера.
 */
@BinarySerializable
public class CNumberPacket extends PersistentNumberPacket {

    public CNumberPacket(short[] idx, int[] data) {
        super(idx, data);
        setPacketType(PacketType.CONST_NUMBER);
    }

    /**
     * Called by reflection after deserialization; this class has no no-argument constructor, so
     * the constructor above never runs then.
     */
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.CONST_NUMBER);
    }
}
