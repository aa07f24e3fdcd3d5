/*
 * A request packet with no fields of its own, typed GET_MODE.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/*
  GetMode packet
  */
@BinarySerializable
class GetModePacket extends Packet {

    GetModePacket (){
        super();
        setPacketType( PacketType.GET_MODE);
    }

}
