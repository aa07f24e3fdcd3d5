/*
 * Represents an IPv4 address as four bytes plus an optional port, where -1 means no port. Only the
 * bytes are serialized, and equals and hashCode compare only the bytes, so two addresses that
 * differ only in port are equal. isAddress checks strings and parse converts them. Both accept
 * "a.b.c.d" with optional spaces around each number and an optional ":port" between 1 and 65535.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Адрес компьютера. Для IPv4
 */
@BinarySerializable
public class IpAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int SIZE = 4;
	public static final IpAddress broadcastAddress;
	private static final Pattern IP_PATTERN;
	static {
		final String b = "\\s*([0-9]{1,3})\\s*";
		final String s = "\\.";

		IP_PATTERN = Pattern.compile("^" + b + s + b + s + b + s + b + "$");
		// Must come after IP_PATTERN is compiled, because parse uses the pattern during class
		// initialisation.
		broadcastAddress = parse("255.255.255.255");
	}

	@Serialize(offset = 1, itemCount = SIZE)
	private final byte[] bytes;

	private int port = -1;

	IpAddress(byte[] bytes, int port) {
		this.bytes = new byte[SIZE];
		// Copies exactly SIZE bytes: a shorter array throws, and any extra bytes are ignored.
		System.arraycopy(bytes, 0, this.bytes, 0, SIZE);
		this.port = port;
	}

	// Для десериализации.
	private IpAddress() {
		bytes = null;
	}

	InetAddress convertToInetAddress() {
		try {
			return Inet4Address.getByAddress(bytes);
		} catch (UnknownHostException ignore) {
			throw new RuntimeException("No such host");
		}
	}

	@Override
	public int hashCode() {
		return 287 + Arrays.hashCode(bytes);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final IpAddress other = (IpAddress) obj;
		if (!Arrays.equals(bytes, other.bytes)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return FormatHelper.formatAddress(bytes, "%d", ".") + (port == -1 ? "" : ":" + String.valueOf(port));
	}

	public static boolean isAddress(String s) {
		if (s.contains(":")) {
			String port = s.split(":", -1)[1];
			if (!port.matches("\\d{1,5}")) {
				return false;
			}
			int prt = Integer.parseInt(port);
			if (!(prt > 0 && prt <= 65535)) {
				return false;
			}
			s = s.split(":")[0];
		}
		Matcher m = IP_PATTERN.matcher(s);
		if (m.matches()) {
			for (int i = 0; i < SIZE; ++i) {
				// The pattern allows up to three digits per number, so values from 256 to 999 are
				// rejected here.
				if (Integer.parseInt(m.group(i + 1)) > 255) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static IpAddress parse(String s) throws IllegalArgumentException {
		int portInt = -1;
		if (s.contains(":")) {
			String port = s.split(":", -1)[1];
			// A non-numeric or empty port makes parseInt throw NumberFormatException, which is
			// itself an IllegalArgumentException.
			int prt = Integer.parseInt(port);
			if (prt > 0 && prt <= 65535) {
				portInt = prt;
				s = s.split(":")[0];
			} else {
				throw new IllegalArgumentException("Номер порта должно быть в диапазоне от 1 до 65535");
			}
		}
		Matcher m = IP_PATTERN.matcher(s);
		IllegalArgumentException exc = new IllegalArgumentException("Строка не является IP-адресом");
		if (m.matches()) {
			if (m.groupCount() == SIZE) {
				byte[] buf = new byte[SIZE];
				for (int i = 0; i < m.groupCount(); ++i) {
					int v = Integer.parseInt(m.group(i + 1));
					if (v > 255) {
						throw new IllegalArgumentException("Значения байтов IP-адреса не должны быть больше 255");
					}
					// Values from 128 to 255 wrap to negative bytes; for example, 200 is stored as
					// -56.
					buf[i] = (byte) v;
				}
				return new IpAddress(buf, portInt);
			} else
				throw exc;
		} else
			throw exc;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public byte[] getBytes() {
		return bytes;
	}

}
