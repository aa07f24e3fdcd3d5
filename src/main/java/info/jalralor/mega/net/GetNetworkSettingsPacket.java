/*
 * A request packet with no fields of its own, typed GET_NETWORK_SETTINGS.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class GetNetworkSettingsPacket extends Packet {
    GetNetworkSettingsPacket (){
        super();
        setPacketType(PacketType.GET_NETWORK_SETTINGS);
    }
}
