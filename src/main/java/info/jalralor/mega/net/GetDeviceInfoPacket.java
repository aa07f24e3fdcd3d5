/*
 * A request packet with no fields of its own, typed GET_DEVICE_INFO.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class GetDeviceInfoPacket extends Packet {
    public GetDeviceInfoPacket() {
        super();
        setPacketType(PacketType.GET_DEVICE_INFO);
    }


}
