/*
 * Reply packet with a board's device type, name and firmware version, serialized in that order
 * after the Packet header. It also holds an IP address that is not serialized and is set within
 * the package after the reply arrives. The constructor sets DEVICE_INFO, and postCreate rejects a
 * decoded packet of any other type.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Ответ табло на поиск и на запрос сведений об устройстве.
 */
@BinarySerializable
public class DeviceInfoPacket extends Packet {

    @Serialize(offset = 0)
    private final DeviceType type;

    @Serialize(offset = 1, maxLength = 32)
    private final String name;

    @Serialize(offset = 2, maxLength = 16)
    private final String firmwareVersion;

    /**
     * Адрес (с портом), с которого пришел ответ; задается клиентом.
     */
    private IpAddress ipAddress;

    DeviceInfoPacket(DeviceType type, String name, String firmwareVersion) {
        this.type = type;
        this.name = name;
        this.firmwareVersion = firmwareVersion;
        setPacketType(PacketType.DEVICE_INFO);
    }

    /**
     * Throws InvalidPacketException when the header type is not DEVICE_INFO, so a decoded packet
     * of another kind is never read as device info.
     */
    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.DEVICE_INFO);
    }

    public DeviceType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public IpAddress getIpAddress() {
        return ipAddress;
    }

    /**
     * Package-private, so only code in this package can attach the reply address.
     */
    void setIpAddress(IpAddress ipAddress) {
        this.ipAddress = ipAddress;
    }
}
