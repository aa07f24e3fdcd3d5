/*
 * Tests how board packets are encoded and decoded: the byte layout of a debug request, parsing of
 * two response types, rejection of a wrong type or a short body, data source ids, and a
 * write-then-read round trip of user data. Responses are built in a little-endian buffer as an
 * 8-byte header (type id, device type id, six MAC bytes) followed by the body.
 */
package info.jalralor.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.io.LittleEndianDataInputStream;

import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.net.MacAddress;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.Consumer;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ControllerPacketsTest {

	/**
	 * The last byte needs a cast because 0xFE is above the byte range.
	 */
	private static final byte[] MAC = {0x01, 0x02, 0x03, 0x04, 0x05, (byte) 0xFE};

	private static LittleEndianDataInputStream stream(byte[] bytes) {
		return new LittleEndianDataInputStream(new ByteArrayInputStream(bytes));
	}

	/** Заголовок ответа (тип, тип устройства, MAC) и тело длиной bodySize, little-endian. */
	private static LittleEndianDataInputStream response(int typeId, int bodySize, Consumer<ByteBuffer> body) {
		// 8 is 1 type byte, 1 device type byte and 6 MAC bytes. The body must fill bodySize
		// exactly: too little leaves trailing zeros and too much throws BufferOverflowException.
		ByteBuffer buf = ByteBuffer.allocate(8 + bodySize).order(ByteOrder.LITTLE_ENDIAN);
		buf.put((byte) typeId).put((byte) DeviceType.MEGA_BOARD.getId()).put(MAC);
		body.accept(buf);
		return stream(buf.array());
	}

	@Test
	void dataSourceIdsOfImagesAreNotTakenByStopBoardEntries() throws Exception {
		// Ids 14, 16 and 17 are pinned so the image sources keep their ids next to the stop-board
		// entries.
		assertEquals(DataSource.PERSISTENT_IMAGE, DataSource.getById(14));
		assertEquals(DataSource.CONST_IMAGE, DataSource.getById(16));
		assertEquals(DataSource.STOP_TIME_REMAINIG_TIME, DataSource.getById(17));
	}

	@Nested
	class Requests {
		@Test
		void debugRequestIsHeaderPadAndMode() throws Exception {
			DeviceSettings ds = new DeviceSettings(DeviceType.MEGA_BOARD, MacAddress.parse("01:02:03:04:05:FE"));
			// The expected 16 bytes are this 8-byte header, an int 0 and an int mode, both
			// little-endian, with mode 1 for true and 0 for false.
			byte[] header = {0x20, 1, 0x01, 0x02, 0x03, 0x04, 0x05, (byte) 0xFE};
			for (int mode = 0; mode <= 1; mode++) {
				ByteBuffer expected = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
				expected.put(header).putInt(0).putInt(mode);
				assertArrayEquals(expected.array(), new DebugRequestPacket(ds, mode == 1).getBytes());
			}
		}
	}

	@Nested
	class Responses {
		@Test
		void dateTimeIsRead() throws Exception {
			DateTimeResponsePacket p = new DateTimeResponsePacket(response(ResponsePacketType.DATE_TIME_SETTINGS.getId(), 12,
					b -> b.putInt(0).putLong(1_700_000_000L)));
			assertEquals(1_700_000_000L, p.getDateTime());
		}

		@Test
		void creepingLineIsRead() throws Exception {
			CreepingLineSettingsResponsePacket p = new CreepingLineSettingsResponsePacket(
					response(ResponsePacketType.CREEPING_LINE_SETTINGS.getId(), 8, b -> b.putInt(3).putInt(2)));
			assertEquals(3, p.getStatus());
			assertEquals(2, p.getMode());
		}

		@Test
		void anotherTypeIsInvalid() {
			// The body length is right but the type byte names creeping-line settings, so the
			// date-time constructor must check the type.
			assertThrows(Exceptions.InvalidPacket.class, () -> new DateTimeResponsePacket(
					response(ResponsePacketType.CREEPING_LINE_SETTINGS.getId(), 12, b -> b.putInt(0).putLong(5))));
		}

		@Test
		void cutOffBodyIsInvalid() {
			// 8 bytes where a date-time body needs 12, and below 4 where the creeping-line body
			// needs 8.
			assertThrows(Exceptions.InvalidPacket.class, () -> new DateTimeResponsePacket(
					response(ResponsePacketType.DATE_TIME_SETTINGS.getId(), 8, b -> b.putInt(0).putInt(5))));
			assertThrows(Exceptions.InvalidPacket.class, () -> new CreepingLineSettingsResponsePacket(
					response(ResponsePacketType.CREEPING_LINE_SETTINGS.getId(), 4, b -> b.putInt(3))));
		}
	}

	@Test
	void userDataReadsBackAsWritten() throws Exception {
		// Values spread over the int range; index 0 is -7 and index 2 is 199999. Index 1 is set to
		// MIN_VALUE to check sign handling.
		int[] values = new int[UserData.SIZE];
		for (int i = 0; i < values.length; i++) {
			values[i] = i * 100_003 - 7;
		}
		values[1] = Integer.MIN_VALUE;
		PacketBodyStream out = new PacketBodyStream();
		new UserData(values).write(out);
		byte[] bytes = out.toByteArray();
		// Four bytes per value.
		assertEquals(UserData.SIZE * 4, bytes.length);
		// Read back through a little-endian stream, so this only passes if write also uses
		// little-endian order.
		UserData read = new UserData(stream(bytes));
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], read.getValue(i));
		}
	}
}
