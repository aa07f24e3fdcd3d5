package info.jalralor.mega.net;

/**
 * Полученный пакет не того типа, что ожидался.
 */
public class InvalidPacketException extends Exception {
    /**
     * A checked exception thrown by checkType when a decoded header code differs.
     */
    public InvalidPacketException(String message) {
        super(message);
    }
}
