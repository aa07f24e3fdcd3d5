/*
 * Write request in NetworkSettingsPacket's layout. The PUT_NETWORK_SETTINGS type replaces the one
 * set by super.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class PutNetworkSettingsPacket extends NetworkSettingsPacket {
    PutNetworkSettingsPacket(IpAddress address, IpAddress mask, IpAddress gateway) {
        super(address, mask, gateway);
        setPacketType(PacketType.PUT_NETWORK_SETTINGS);
    }
}
