package info.jalralor.controller;

import java.io.ByteArrayOutputStream;

/**
 * Содержимое пакета, записываемое в порядке little-endian.
 */
public class PacketBodyStream {

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	/** Записывает младший байт значения. */
	public void putByte(int value) {
		// Only the low 8 bits are kept: 0x1FF writes FF.
		bytes.write(value);
	}

	public void putBytes(byte[] value) {
		bytes.write(value, 0, value.length);
	}

	/** Записывает младшие 4 байта значения, начиная с младшего. */
	public void putInt(long value) {
		for (int i = 0; i < 4; i++) {
			// 0x01020304 writes 04 03 02 01; bits above 32 are dropped.
			bytes.write((int) (value >>> (8 * i)));
		}
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
