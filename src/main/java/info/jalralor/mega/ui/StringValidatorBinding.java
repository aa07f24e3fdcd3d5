package info.jalralor.mega.ui;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringExpression;
import javafx.scene.control.TextField;

/**
 * Binding that can tell whether value of text-field contains a non-empty string.
 */
public class StringValidatorBinding extends BooleanBinding {

    /**
     * Creates binding that checks that textfields contains a non-empty string.
     *
     * @param f Field to bind to
     * @return ready binding.
     */
    public static StringValidatorBinding isNonEmptyString(TextField f) {
        return new StringValidatorBinding(f);
    }

    /**
     * Constructor.
     *
     * @param f textfield
     */
    public StringValidatorBinding(TextField f) {
        this.expr = f.textProperty();
        // The binding is invalidated on every edit and recomputed when next read.
        bind(expr);
    }

    protected boolean computeValue() {
        // Whitespace-only text counts as non-empty; null text throws NullPointerException.
        return !expr.getValue().isEmpty();
    }

    private final StringExpression expr;
}
