/*
 * A request packet with no fields of its own, typed GET_NVRAM_CONFIG.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class GetNvramConfigPacket extends Packet {
    public GetNvramConfigPacket (){
        super();
        setPacketType(PacketType.GET_NVRAM_CONFIG);
    }
}
