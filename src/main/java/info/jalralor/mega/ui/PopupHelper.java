/*
 * Shows a short message with a border in a popup near the bottom of a window, and removes it
 * without any user action. The popup is shown first so that its size is known, then moved so it is
 * centred horizontally and 75 pixels above the window's bottom edge. After 3 seconds the label
 * fades out over half a second, and the popup hides when the fade ends.
 */
package info.jalralor.mega.ui;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.scene.control.Label;
import javafx.stage.Popup;
import javafx.stage.Window;
import javafx.util.Duration;

public class PopupHelper {
    public static Popup showPopup(String message, Window window) {
        // With no window there is nothing to show on, so callers must accept a null result.
        if (window == null) return null;
        
        Popup result = new Popup();
        result.setAutoFix(true);
        result.setAutoHide(true);
        result.setHideOnEscape(true);
        Label label = new Label(message);
        label.setStyle("-fx-border-color: black;" +
                          "-fx-border-radius: 5;" +
                          "-fx-background-color: white;" +
                          "-fx-background-radius:5;" +
                          "-fx-padding: 10 10 10 10;");
        result.getContent().add(label);
        // This must come before the position is worked out, because the width and height used
        // below come from the shown popup.
        result.show(window);
        // Example: a window at x 100 with width 800 and a popup of width 200 gives 100 + 400 - 100
        // = 400.
        double x = window.getX() + window.getWidth() / 2 - result.getWidth() / 2;
        double y = window.getY() + window.getHeight()- result.getHeight() - POPUP_BOTTOM_OFFSET;
        
        result.setX(x);
        result.setY(y);
        FadeTransition fade = new FadeTransition();
        fade.setNode(label);
        fade.setDuration(FADE_DURATION);
        fade.setDelay(VISIBILITY_DURATION);
        fade.setFromValue(1);
        fade.setToValue(0);
        fade.setOnFinished((ActionEvent ae) -> {
            result.hide();
        });
        fade.play();
        
        return result;
    }
    
    private static final int POPUP_BOTTOM_OFFSET = 75;
    private static final Duration VISIBILITY_DURATION = new Duration(3000);
    private static final Duration FADE_DURATION = new Duration(500);
}
