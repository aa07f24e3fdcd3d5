package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * Пакет запроса одной или нескольких строк из ОЗУ контроллера
 * 
 */
@BinarySerializable
public class GetCStrPacket extends GetTransientStringPacket {

	/**
	 * Конструктор пакета
	 * @param idx - индексы запрашиваемых строк
	 */
	public GetCStrPacket(byte[] idx) {
		// Reuses the transient string request; only the GET_CONST_STRING type sets it apart.
		super(idx);
		setPacketType(PacketType.GET_CONST_STRING);
	}
}
