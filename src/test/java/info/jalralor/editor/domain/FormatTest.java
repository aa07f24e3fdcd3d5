/*
 * Tests the Format enum: which formats each data source allows, lookup by id for formats and data
 * sources, and how format values pack profile and digit fields into bits.
 */
package info.jalralor.editor.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FormatTest {

	@Test
	void formatsPerDatasource() {
		List<Format> ints = Arrays.asList(Format.getAvailableFormatsForDatasource(Datasource.TRANSIENT_INT));
		// Integer sources allow integer and matrix formats but not string ones. RTC has 19
		// formats, PRESSURE only AUTO, the two string sources share one list, and EECONST throws.
		assertTrue(ints.containsAll(List.of(Format.I_8_L, Format.INT_RIGHT_ZERO, Format.NUM_MATRIX_888_888)));
		assertFalse(ints.contains(Format.STR_LEFT));
		assertEquals(19, Format.getAvailableFormatsForDatasource(Datasource.RTC).length);
		assertArrayEquals(new Format[] {Format.AUTO}, Format.getAvailableFormatsForDatasource(Datasource.PRESSURE));
		assertArrayEquals(Format.getAvailableFormatsForDatasource(Datasource.PERSISTENT_STRING),
				Format.getAvailableFormatsForDatasource(Datasource.CONST_STRING));
		assertThrows(RuntimeException.class, () -> Format.getAvailableFormatsForDatasource(Datasource.EECONST));
	}

	@Test
	void lookupById() throws Exception {
		// Every format must round-trip through its id. Ids 72 and 21 must be unknown and raise
		// ClassNotFoundException.
		for (Format f : Format.values())
			assertSame(f, Format.getById(f.getId()));
		assertSame(Datasource.TIMER, Datasource.getById(13));
		assertThrows(ClassNotFoundException.class, () -> Format.getById(72));
		assertThrows(ClassNotFoundException.class, () -> Datasource.getById(21));
	}

	@Test
	void matrixFormatValuesPackProfileAndDigits() {
		// profile << 6 | integer digits << 3 | fraction digits
		assertEquals(0x80 | 2 << 3 | 2, Format.NUM_MATRIX_88_88.getValue());
		// For NUM_MATRIX_888_88: profile 2 shifted by 6 is 0x80, plus 3 << 3 = 24, plus 2 gives
		// 154. The ZEROES variants use profile 3, which is 0xC0.
		assertEquals(0x80 | 3 << 3 | 2, Format.NUM_MATRIX_888_88.getValue());
		assertEquals(0xC0 | 2 << 3 | 3, Format.NUM_MATRIX_ZEROES_88_888.getValue());
		assertEquals(0xC0 | 3 << 3 | 3, Format.NUM_MATRIX_ZEROES_888_888.getValue());
	}

	@Test
	void integerFormatValuesDifferByAlignment() {
		// profile << 6 | alignment << 4 | digits: left 0, center 1, right 2
		assertEquals(0x41, Format.I_8_L.getValue());
		// 0x54 is 1 << 6, plus center 1 << 4, plus 4 digits; 0x61 is 0x40, plus right 2 << 4, plus
		// 1 digit.
		assertEquals(0x54, Format.I_8888_C.getValue());
		assertEquals(0x61, Format.I_8_R.getValue());
		assertEquals(0x64, Format.I_8888_R.getValue());
	}
}
