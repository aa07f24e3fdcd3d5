/*
 * Holds boxed -1 markers for byte and short item indexes.
 */
package info.jalralor.mega.net;

public class InvalidItemIndex {

    private InvalidItemIndex(){}

    public static final Byte BYTE_VALUE = (byte)-1;
    public static final Short SHORT_VALUE = (short)-1;


}
