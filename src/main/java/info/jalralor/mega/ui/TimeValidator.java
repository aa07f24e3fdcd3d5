package info.jalralor.mega.ui;

import info.jalralor.mega.net.TimeParser;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.StringProperty;
import javafx.scene.control.TextField;

/**
 * A BooleanBinding that tells whether the field contains a valid string with a time.
 */
public class TimeValidator extends BooleanBinding {

    public static TimeValidator containsValidTime(TextField f) {
        return new TimeValidator(f.textProperty());
    }

    /**
     * Constructor.
     *
     * @param str string text
     */
    private TimeValidator(StringProperty str) {
        string = str;
        // The binding is invalidated on every edit, so the time is parsed again when next read.
        bind(string);
    }

    protected boolean computeValue() {
        try {
            // The parsed result is discarded; only an IllegalArgumentException, including
            // NumberFormatException, makes the value false, and other exceptions propagate.
            TimeParser.parseTime(string.get());
            return true;
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }

    private final StringProperty string;
}
