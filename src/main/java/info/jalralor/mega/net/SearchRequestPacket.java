/*
 * A SEARCH request packet that sets the flag to wait for multiple responses.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
class SearchRequestPacket extends Packet {
    SearchRequestPacket(){
        super();
       setPacketType( PacketType.SEARCH);
       setWaitForMultipleResponses(true);
    }

}
