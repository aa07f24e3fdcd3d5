package info.jalralor.mega.net;

/**
 * Форматирование адресов.
 */
public class FormatHelper {

    private FormatHelper() {
    }

    /**
     * @param bytes байты адреса (беззнаковые)
     * @param format формат одного байта, например "%d" или "%02X"
     * @param separator разделитель байтов
     */
    public static String formatAddress(byte[] bytes, String format, String separator) {
        // An empty array yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            if (i > 0)
                sb.append(separator);
            // & 0xFF reads the byte as unsigned, so (byte) 0xC0 prints 192 rather than -64.
            sb.append(String.format(format, bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
