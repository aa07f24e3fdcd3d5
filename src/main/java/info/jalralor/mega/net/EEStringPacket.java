/*
 * Carries up to 16 strings from non-volatile memory, each with an index byte and a profile byte,
 * padded to exactly 16 slots so the serialized layout stays fixed. The three arrays run in
 * parallel: slot i of idx, profile and strings describes one entry. Strings are serialized with a
 * maximum length of 64.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * пакета с одной или несколькими строками, хранящимися в энергонезависимой памяти
 * 
 */
@BinarySerializable
public class EEStringPacket extends Packet {

	@Serialize(offset = 0, itemCount = INDEX_COUNT)
	private final byte[] idx;

	@Serialize(offset = 1, itemCount = INDEX_COUNT)
	private final byte[] profile;

	@Serialize(offset = 2, itemCount = INDEX_COUNT, maxLength = 64)
	private final String[] strings;

	public static final int INDEX_COUNT = 16;

	EEStringPacket(byte[] idx, byte[] profile, String[] strings) {
		assert idx.length == profile.length;
		assert profile.length == strings.length;
		assert strings.length <= INDEX_COUNT;
		int length = idx.length;
		int empty = INDEX_COUNT - length;
		this.idx = new byte[INDEX_COUNT];
		System.arraycopy(idx, 0, this.idx, 0, length);
		// Only idx gets the invalid marker. Padded profile bytes stay zero and padded strings stay
		// null, so the index alone tells a real entry from padding.
		for (int i = 0; i < empty; ++i)
			this.idx[length + i] = InvalidItemIndex.BYTE_VALUE;
		this.profile = new byte[INDEX_COUNT];
		System.arraycopy(profile, 0, this.profile, 0, length);
		this.strings = new String[INDEX_COUNT];
		System.arraycopy(strings, 0, this.strings, 0, length);

		setPacketType(PacketType.ETH_ANS_EESTR);
	}

	// Для десериализации.
	private EEStringPacket() {
		idx = null;
		profile = null;
		strings = null;
	}

	//
	// Проверяет код пакета.
	//
	private void postCreate() throws InvalidPacketException {
		checkType(PacketType.ETH_ANS_EESTR);
	}

	public byte[] getIdx() {
		return idx;
	}

	public byte[] getProfile() {
		return profile;
	}

	public String[] getStrings() {
		return strings;
	}
}
