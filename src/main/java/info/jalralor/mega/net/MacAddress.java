/*
 * Six-byte board MAC address, serialized as a fixed array and parsed from or printed as
 * colon-separated hex pairs. Equality and hashing compare byte contents, so two instances with the
 * same bytes are equal.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * MAC-адрес табло, в тексте вида AA:BB:CC:DD:EE:FF.
 */
@BinarySerializable
public class MacAddress {

    public static final int SIZE = 6;
    /**
     * Requires exactly six two-digit hex groups joined by colons. Lower-case digits pass, but
     * dashes or missing leading zeros do not.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("^\\p{XDigit}{2}(:\\p{XDigit}{2}){5}$");

    @Serialize(offset = 0, itemCount = SIZE)
    private final byte[] bytes;

    public MacAddress(byte[] bytes) {
        // Always copies to SIZE bytes: shorter input is padded with zeros and longer input is cut,
        // so the caller's array is not shared.
        this.bytes = Arrays.copyOf(bytes, SIZE);
    }

    // Для десериализации.
    private MacAddress() {
        bytes = null;
    }

    public static boolean isAddress(String s) {
        return MAC_PATTERN.matcher(s).matches();
    }

    public static MacAddress parse(String s) throws IllegalArgumentException {
        if (!isAddress(s))
            throw new IllegalArgumentException("Строка не является MAC-адресом: " + s);
        byte[] buf = new byte[SIZE];
        String[] parts = s.split(":");
        for (int i = 0; i < SIZE; ++i)
            buf[i] = (byte) Integer.parseInt(parts[i], 16);
        return new MacAddress(buf);
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MacAddress && Arrays.equals(bytes, ((MacAddress) obj).bytes);
    }

    @Override
    public String toString() {
        return FormatHelper.formatAddress(bytes, "%02X", ":");
    }
}
