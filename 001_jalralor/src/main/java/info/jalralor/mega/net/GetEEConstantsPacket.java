package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
public class GetEEConstantsPacket extends Packet{


    GetEEConstantsPacket() {
        super();
        setPacketType(PacketType.GET_EE_CONSTANTS);

    }

}
