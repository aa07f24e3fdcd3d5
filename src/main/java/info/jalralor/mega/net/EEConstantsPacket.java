/*
 * Holds the 32 signed 16-bit constants kept in a controller's non-volatile memory, serialized as
 * one fixed-size array. Fields gives names to positions 0 to 31. Every named getter and setter,
 * including those for the two passwords at positions 8 and 9, reads or writes that single array.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * пакет констант из энергонезависимой памяти контроллера
 * 
 */
@BinarySerializable
public class EEConstantsPacket extends Packet {

	public short[] index;

	/**
	 * Количество констант во всех контроллерах.
	 */
	public static final int CONSTANTS_COUNT = 32;
	
	// 32 signed shorts.
	@Serialize(offset = 0, itemCount = CONSTANTS_COUNT)
	protected final short[] constants;

	/**
	 * Each constant's index equals its ordinal, and there is one constant per array slot, so
	 * getIndex never exceeds 31.
	 */
	public static enum Fields {
		SIREN(0),
		TIME_SHOW_DURATION(1),
		DATE_SHOW_DURATION(2),
		TEMPERATURE_SHOW_DURATION(3),
		PRESSURE_SHOW_DURATION(4),
		HUMIDITY_SHOW_DURATION(5),
		RADIATION_SHOW_DURATION(6),
		STUB(7),
		USER_PASSWORD(8),
		ADMIN_PASSWORD(9),
		
		DATA_10(10),
		DATA_11(11),
		DATA_12(12),
		DATA_13(13),
		DATA_14(14),
		DATA_15(15),
		DATA_16(16),
		DATA_17(17),
		DATA_18(18),
		DATA_19(19),
		DATA_20(20),
		DATA_21(21),
		DATA_22(22),
		DATA_23(23),
		DATA_24(24),
		DATA_25(25),
		DATA_26(26),
		DATA_27(27),
		DATA_28(28),
		DATA_29(29),
		DATA_30(30),
		DATA_31(31);

		private final int index;
		
		private Fields(int index) {
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
	}

	public EEConstantsPacket() {
		constants = new short[CONSTANTS_COUNT];
	}
	
	/**
	 * Keeps a reference to the given array instead of copying it, so later changes made by the
	 * caller show through the packet.
	 */
	EEConstantsPacket(short[] constants) {
		this.constants = constants;
	}

	//
	// Проверяет код пакета.
	//
	private void postCreate() throws InvalidPacketException {
		checkType(PacketType.EE_CONSTANTS);
	}

	
	public short getField(Fields field) {
		return constants[field.getIndex()];
	}

	public short getUserPassword() { return getField(Fields.USER_PASSWORD); }
	public short getAdminPassword() { return getField(Fields.ADMIN_PASSWORD); }
	
	public static int getConstantsCount() {
		return CONSTANTS_COUNT;
	}

	/**
	 * Returns the live array, so writing to it changes the packet.
	 */
	public short[] getConstants() {
		return constants;
	}

	// Заполнить константы
	public void setField(Fields field, short data)
	{
		constants[field.getIndex()] = data;
	}
	
	/**
	 * Writes by raw position. For a default-size array, any value outside 0 to 31 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setField(int field, short data)
	{
		constants[field] = data;
	}
	
	public void setUserPassword(short data) { setField(Fields.USER_PASSWORD, data); }
	public void setAdminPassword(short data) { setField(Fields.ADMIN_PASSWORD, data); }

}
