package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * пакета с одной или несколькими строками, хранящимися в ОЗУ контроллера
 * 
 */
@BinarySerializable
public class CStrPacket extends TransientStringPacket {

	/**
	 * Sets CONST_STRING so that the type check in postCreate accepts the packet.
	 */
	CStrPacket(byte[] idx, byte[] profile, String[] strings) {
		super(idx, profile, strings);
		setPacketType(PacketType.CONST_STRING);
	}

	// Для десериализации.
	private CStrPacket() {
		// Empty arrays give the deserializer a non-null instance to fill.
		super(new byte[0], new byte[0], new String[0]);
	}

	//
	// Проверяет код пакета.
	//
	private void postCreate() throws InvalidPacketException {
		checkType(PacketType.CONST_STRING);
	}
	
}
