/*
 * Checks IpAddress.parse and isAddress: dotted quads with an optional port, trimming of
 * surrounding spaces, the text form, and the refusal of malformed text.
 */
package info.jalralor.mega.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IpAddressTest {

	@Test
	void parsesWithAndWithoutPort() {
		IpAddress a = IpAddress.parse(" 192.168.1.255 ");
		assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 1, (byte) 255}, a.getBytes());
		assertEquals(-1, a.getPort());
		assertEquals("192.168.1.255", a.toString());

		IpAddress p = IpAddress.parse("127.0.0.1:41999");
		assertEquals(41999, p.getPort());
		assertEquals("127.0.0.1:41999", p.toString());
		assertEquals(IpAddress.parse("127.0.0.1"), p);
		assertTrue(IpAddress.isAddress("10.0.0.1:1"));
	}

	@Test
	void refusesBadText() {
		// Wrong group counts, octets over 255, letters, empty text and the ports 0, 65536 and x
		// are each refused, while port 1 is accepted above.
		for (String s : new String[] {"1.2.3", "1.2.3.4.5", "256.0.0.1", "a.b.c.d", "", "1.2.3.4:0", "1.2.3.4:65536", "1.2.3.4:x"}) {
			assertThrows(IllegalArgumentException.class, () -> IpAddress.parse(s), s);
		}
		assertFalse(IpAddress.isAddress("256.0.0.1"));
		assertFalse(IpAddress.isAddress("1.2.3.4:70000"));
	}
}
