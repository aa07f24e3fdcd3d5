/*
 * Carries up to 128 index/value pairs read from non-volatile memory, always padded to exactly 128
 * slots for serialization. Unused index slots hold InvalidItemIndex.SHORT_VALUE and their values
 * stay zero. For example, three pairs fill slots 0 to 2 and mark slots 3 to 127 as invalid.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * пакета с одним или несколькими числами, хранящимися в энергонезависимой памяти
 * 
 */
@BinarySerializable
public class EENumberPacket extends Packet {

	@Serialize(offset = 0, itemCount = INDEX_COUNT)
	private final short[] idx;

	@Serialize(offset = 1, itemCount = INDEX_COUNT)
	private final int[] data;

	public static final int INDEX_COUNT = 128;

	EENumberPacket(short[] idx, int[] data) {
		// These checks run only when assertions are enabled. Without them, more than 128 indexes
		// make the copy below throw.
		assert idx.length == data.length;
		assert idx.length <= INDEX_COUNT;
		int length = idx.length;
		int empty = INDEX_COUNT - length;
		this.idx = new short[INDEX_COUNT];
		System.arraycopy(idx, 0, this.idx, 0, length);
		for (int i = 0; i < empty; ++i)
			this.idx[length + i] = InvalidItemIndex.SHORT_VALUE;
		this.data = new int[INDEX_COUNT];
		System.arraycopy(data, 0, this.data, 0, length);

		setPacketType(PacketType.ETH_ANS_EENUM);
	}

	// Для десериализации.
	private EENumberPacket() {
		idx = null;
		data = null;
	}

	//
	// Проверяет код пакета.
	//
	private void postCreate() throws InvalidPacketException {
		checkType(PacketType.ETH_ANS_EENUM);
	}

	/**
	 * Возвращает индексы в контексте протокола или null в артефактном случае.
	 */
	public short[] getIndexes() {
		return idx;
	}

	public int[] getValues() {
		return data;
	}
}
