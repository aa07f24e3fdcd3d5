package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * пакет запроса одного или нескольких постоянных чисел контроллера
 * 
 */
@BinarySerializable
public class GetCNumberPacket extends GetPersistentNumberPacket {

	/**
	 * Конструктор пакета запроса
	 * 
	 * @param idx
	 *            - индексы запрашиваемых чисел
	 */
	public GetCNumberPacket(short[] idx) {
		// The superclass sets GET_PERSISTENT_NUMBER, so the code must be replaced after this call.
		super(idx);
		setPacketType(PacketType.GET_CONST_NUMBER);
	}
}
