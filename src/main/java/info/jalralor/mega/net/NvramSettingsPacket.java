/*
 * Packet with the brightness kept in non-volatile memory as one serialized int. Its constructor is
 * package-private and sets NVRAM_SETTINGS, and postCreate rejects other decoded types.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Пакет с настройками табло в энергонезависимой памяти (яркость).
 */
@BinarySerializable
public class NvramSettingsPacket extends Packet {

    @Serialize(offset = 0)
    private final int brightness;

    NvramSettingsPacket(int brightness) {
        this.brightness = brightness;
        setPacketType(PacketType.NVRAM_SETTINGS);
    }

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.NVRAM_SETTINGS);
    }

    public int getBrightness() {
        return brightness;
    }
}
