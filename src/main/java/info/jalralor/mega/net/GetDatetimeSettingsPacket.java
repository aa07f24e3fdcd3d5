/*
 * A request packet with no fields of its own, typed GET_DATETIME_SETTINGS.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class GetDatetimeSettingsPacket extends Packet {
    GetDatetimeSettingsPacket (){
        super();
        setPacketType(PacketType.GET_DATETIME_SETTINGS);
    }

}
