package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * пакет запроса одного или нескольких чисел из энергонезависимой памяти
 * 
 */
@BinarySerializable
public class Getu421NumberPacket extends GetPersistentNumberPacket {

	/**
	 * Конструктор пакета запроса
	 * 
	 * @param idx
	 *            - индексы запрашиваемых чисел
	 */
	public Getu421NumberPacket(short[] idx) {
		super(idx);
		setPacketType(PacketType.GET_CONST_NUMBER);
	}
}
