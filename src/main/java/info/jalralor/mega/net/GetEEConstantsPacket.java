package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

/**
 * пакет запроса констант из энергонезависимой памяти одного или нескольких
 * контроллеров
 * 
 */
@BinarySerializable
public class GetEEConstantsPacket extends Packet {

	public short[] index;

	/**
	 * Конструктор пакета запроса
	 * 
	 * @param indexes
	 *            - индексы запрашиваемых констант в общем массиве констант
	 */
	GetEEConstantsPacket(short[] indexes) {
		// Keeps the caller's array without copying, so later changes to it show in the request.
		index = indexes;
		setPacketType(PacketType.GET_EE_CONSTANTS);
	}

	/**
	 * Конструктор пакета запроса без индексов.
	 */
	GetEEConstantsPacket() {
		// index stays null in this form.
		setPacketType(PacketType.GET_EE_CONSTANTS);
	}
}
