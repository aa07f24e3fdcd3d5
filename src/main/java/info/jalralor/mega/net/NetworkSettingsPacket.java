/*
 * Packet with the board's IP address, subnet mask and gateway, serialized after the header. The
 * constructor sets NETWORK_SETTINGS, postCreate rejects other decoded types, and
 * PutNetworkSettingsPacket reuses this layout.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Пакет с сетевыми настройками табло.
 */
@BinarySerializable
public class NetworkSettingsPacket extends Packet {

    /**
     * The offsets fix the wire order: address, then mask, then gateway.
     */
    @Serialize(offset = 0)
    private final IpAddress address;

    @Serialize(offset = 1)
    private final IpAddress mask;

    @Serialize(offset = 2)
    private final IpAddress gateway;

    NetworkSettingsPacket(IpAddress address, IpAddress mask, IpAddress gateway) {
        this.address = address;
        this.mask = mask;
        this.gateway = gateway;
        setPacketType(PacketType.NETWORK_SETTINGS);
    }

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.NETWORK_SETTINGS);
    }

    public IpAddress getAddress() {
        return address;
    }

    public IpAddress getMask() {
        return mask;
    }

    public IpAddress getGateway() {
        return gateway;
    }
}
