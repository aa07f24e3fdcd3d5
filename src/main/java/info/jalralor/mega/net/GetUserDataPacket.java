/*
 * Requests user data from a controller. The packet carries only the int address, serialized at
 * offset 0, under packet type ETH_USR_GET.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * пакет запроса пользовательских данных контроллера
 * 
 */
@BinarySerializable
public class GetUserDataPacket extends Packet {

	@Serialize(offset = 0)
	private int addr;

	GetUserDataPacket(int addr) {
		setPacketType(PacketType.ETH_USR_GET);
		this.addr = addr;
	}

	public int getAddr() { return addr; }
}
