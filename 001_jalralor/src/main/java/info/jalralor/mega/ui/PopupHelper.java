package info.jalralor.mega.ui;

import javafx.animation.FadeTransition;
import javafx.animation.FadeTransitionBuilder;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.LabelBuilder;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Popup;
import javafx.stage.PopupBuilder;
import javafx.stage.Window;
import javafx.util.Duration;

/**
 * This class helps to show nice temporary popups anywhere over the app.
 */
public class PopupHelper {

    /**
     * Creates and immediately shows the popup.
     *
     * @param message message to be shown to the user
     * @param window window on which context you want to show a popup
     * @return the shown popup
     */
    public static Popup showPopup(String message, Window window) {
        final Label label;
        final Popup result = PopupBuilder.create()
                .autoFix(true)
                .autoHide(true)
                .hideOnEscape(true)
                .content(label = LabelBuilder.create()
                        .text(message)
                        .stylesheets(PopupHelper.class.getResource("css/popup.css").toString())
                        .styleClass("popup")
                        .build())
            .build();

        // Really really strange hack.
        result.setConsumeAutoHidingEvents(false);

        // Place popup under the window but take care about the Y-size of popup first!
        result.show(window);
        double x = window.getX() + window.getWidth() / 2D - result.getWidth() / 2D;
        double y = window.getY() + window.getHeight() - result.getHeight() - POPUP_BOTTOM_OFFSET;
        result.setX(x);
        result.setY(y);

        // Добавление эффекта прозрачности и скрытия по происшествии отпущенного времени.

        // The scene is transparent. Rectangle only makes content draw on top of it with round corners.
        Rectangle clip = new Rectangle(result.getWidth(), result.getHeight());
        clip.setArcHeight(10);
        clip.setArcWidth(10);
        result.getScene().getRoot().setClip(clip);
        result.getScene().setFill(Color.TRANSPARENT);

        FadeTransition fade = FadeTransitionBuilder.create()
                .node(label)
                .duration(FADE_DURATION).delay(VISIBILITY_DURATION)
                .fromValue(1D).toValue(0D)
                .onFinished(new EventHandler<ActionEvent>() {
                    public void handle(ActionEvent event) {
                        result.hide();
                    }
                })
                .build();
        fade.play();
        return result;
    }

    /** Time the message remains visible. */
    private static final Duration VISIBILITY_DURATION = new Duration(3000);

    /** Time it takes to disappear. */
    private static final Duration FADE_DURATION = new Duration(500);

    /** How many pixels from bottom to put the popup. */
    private static final int POPUP_BOTTOM_OFFSET = 75;
}
