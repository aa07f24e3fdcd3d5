package info.jalralor.mega.ui;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringExpression;
import javafx.scene.control.TextField;

/**
 * Binding that can tell whether value of text-field contains an application-specific integer.
 */
public class IntegerValidatorBinding extends BooleanBinding {

    /**
     * Creates binding that checks that textfields contains a value in given range.
     *
     * @param f Field to bind to
     * @param min min value
     * @param max max value
     * @return ready binding
     */
    public static IntegerValidatorBinding inRange(TextField f, int min, int max) {
        return new IntegerValidatorBinding(f, min, max);
    }

    /**
     * Creates binding that checks that textfields contains a value that can fit in Java's signed byte.
     *
     * @param f Field to bind to
     * @return ready binding
     */
    public static IntegerValidatorBinding containsByte(TextField f) {
        return new IntegerValidatorBinding(f, Byte.MIN_VALUE, Byte.MAX_VALUE);
    }

    /**
     * Creates binding that checks that textfields contains a non-negative value that can fit in Java's byte.
     *
     * @param f Field to bind to
     * @return ready binding
     */
    public static IntegerValidatorBinding containsUnsignedByte(TextField f) {
        // Accepts 0 to 127 only, since the upper bound is the signed byte maximum.
        return new IntegerValidatorBinding(f, 0, Byte.MAX_VALUE);
    }

    /**
     * Creates binding that checks that textfields contains a value that can fit in Java's short.
     *
     * @param f Field to bind to
     * @return ready binding
     */
    public static IntegerValidatorBinding containsShort(TextField f) {
        return new IntegerValidatorBinding(f, Short.MIN_VALUE, Short.MAX_VALUE);
    }

    /**
     * Creates binding that checks that textfields contains a non-negative value that can fit in Java's short.
     *
     * @param f Field to bind to
     * @return ready binding
     */
    public static IntegerValidatorBinding containsUnsignedShort(TextField f) {
        // Accepts 0 to 32767, the signed short maximum.
        return new IntegerValidatorBinding(f, 0, Short.MAX_VALUE);
    }

    /**
     * Creates binding that checks that textfields contains a value that can fit in Java's int.
     *
     * @param f Field to bind to
     * @return ready binding
     */
    public static IntegerValidatorBinding containsInteger(TextField f) {
        return new IntegerValidatorBinding(f, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Creates binding that checks that textfields contains a non-negative value that can fit in Java's int.
     *
     * @param f Field to bind to
     * @return ready binding
     */
    public static IntegerValidatorBinding containsUnsignedInteger(TextField f) {
        // Accepts 0 to 2147483647, the signed int maximum.
        return new IntegerValidatorBinding(f, 0, Integer.MAX_VALUE);
    }

    /**
     * Constructor.
     *
     * @param f textfield
     * @param min min value
     * @param max max value
     */
    private IntegerValidatorBinding(TextField f, long min, long max) {
        // Bounds are widened to long so that int-range text such as "2147483648" fails the range
        // check instead of overflowing.
        this.expr = f.textProperty();
        this.min = min;
        this.max = max;
        // The binding is invalidated on every text edit, and computeValue runs again on the next
        // read.
        bind(expr);
    }

    protected boolean computeValue() {
        long i;
        try {
            // Rejects empty text, surrounding spaces, decimals, null text and values outside the
            // long range; a leading '+' or '-' is accepted.
            i = Long.parseLong(expr.getValue());
        }
        catch (NumberFormatException e) {
            return false;
        }
        // Both bounds are inclusive, e.g. containsByte accepts "-128" and "127" but rejects "128".
        if (i < min || i > max) return false;
        return true;
    }

    private final StringExpression expr;
    private final long min;
    private final long max;
}
