package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * Пакет с одним или несколькими числами, хранящимися в ОЗУ контроллера.
 */
@BinarySerializable
public class TransientNumberPacket extends PersistentNumberPacket {

    public TransientNumberPacket(short[] idx, int[] data) {
        super(idx, data);
        // Replaces the type set by the base constructor.
        setPacketType(PacketType.TRANSIENT_NUMBER);
    }

    private void postCreate() throws InvalidPacketException {
        // Rejects a packet whose type field is not TRANSIENT_NUMBER.
        checkType(PacketType.TRANSIENT_NUMBER);
    }
}
