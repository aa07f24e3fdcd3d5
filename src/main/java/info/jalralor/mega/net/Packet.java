/*
 * Header shared by every packet: a one-byte type code and the board MAC, serialized before
 * subclass fields. Subclass constructors set the type, and their postCreate methods verify it
 * through checkType.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Базовый пакет: заголовок из кода пакета и MAC-адреса табло.
 */
@BinarySerializable
public class Packet {

    @Serialize(offset = 0)
    private PacketType packetType;

    @Serialize(offset = 1)
    private MacAddress macAddress;

    /**
     * Not serialized, so this flag lives only in the local object and never reaches the wire.
     */
    private boolean waitForMultipleResponses;

    protected void setPacketType(PacketType packetType) {
        this.packetType = packetType;
    }

    public PacketType getPacketType() {
        return packetType;
    }

    /**
     * Identity comparison is exact for enum constants. A packet whose type was never set fails
     * against any expected value.
     */
    protected void checkType(PacketType expected) throws InvalidPacketException {
        if (packetType != expected)
            throw new InvalidPacketException("Ожидался пакет " + expected + ", получен " + packetType);
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    /**
     * Package-private, so the MAC in the header is set only within this package.
     */
    void setMacAddress(MacAddress macAddress) {
        this.macAddress = macAddress;
    }

    protected void setWaitForMultipleResponses(boolean waitForMultipleResponses) {
        this.waitForMultipleResponses = waitForMultipleResponses;
    }

    public boolean isWaitForMultipleResponses() {
        return waitForMultipleResponses;
    }
}
