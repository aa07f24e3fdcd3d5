/*
 * Packet with one string from non-volatile memory, tagged with a byte index and a byte profile and
 * serialized in that order. The constructor sets PERSISTENT_STRING, and postCreate rejects other
 * decoded types.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Пакет со строкой, хранящейся в энергонезависимой памяти.
 */
@BinarySerializable
public class PersistentStringPacket extends Packet {

    public static final int MAX_LENGTH = 1024;

    @Serialize(offset = 0)
    private final byte idx;

    @Serialize(offset = 1)
    private final byte profile;

    /**
     * MAX_LENGTH, 1024, is passed to the serializer as this field's limit.
     */
    @Serialize(offset = 2, maxLength = MAX_LENGTH)
    private final String string;

    public PersistentStringPacket(byte idx, byte profile, String string) {
        this.idx = idx;
        this.profile = profile;
        this.string = string;
        setPacketType(PacketType.PERSISTENT_STRING);
    }

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.PERSISTENT_STRING);
    }

    public byte getIdx() {
        return idx;
    }

    public byte getProfile() {
        return profile;
    }

    public String getString() {
        return string;
    }
}
