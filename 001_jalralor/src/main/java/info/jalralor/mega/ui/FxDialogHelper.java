package info.jalralor.mega.ui;

import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.effect.BoxBlur;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageBuilder;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/**
 * Вспомогательный класс для создания и показа диалоговых окон.
 */
public class FxDialogHelper {

    /**
     * Создание корректной модальной формы.
     * Она наделяется полупрозрачной подложкой, позиционируется и т.п.
     *
     * @param rootNode корневой узел
     * @param owneringWindow окно-владелец
     * @param style стиль окна
     * @param title заголовок окна
     * @return готовое окно-диалог
     */
    public static Stage createModalStage(Pane rootNode, Window owneringWindow, StageStyle style, String title) {
        Scene scene = new Scene(rootNode);
        Stage stage = StageBuilder.create().scene(scene).style(style).title(title).build();
        stage.initModality(Modality.APPLICATION_MODAL);

        // User may have forgotten to set up the owning window.
        // Then create just an ordinary modal dialog.
        stage.initOwner(owneringWindow);
        if (owneringWindow == null)
            return stage;

        // Сохранение в надёжном месте главной сцены (предка самого верхнего уровня).
        final Parent root = owneringWindow.getScene().getRoot();
        stage.setOnShowing(new EventHandler<WindowEvent>() {
            public void handle(javafx.stage.WindowEvent event) {
                BoxBlur blur = new BoxBlur(GLASS_WINDOW_BLUR, GLASS_WINDOW_BLUR, 1);
                blur.setInput(root.getEffect());
                root.setEffect(blur);
            }
        });

        // Обеспечение центрирования после изменения размера.
        stage.setOnShown(new EventHandler<WindowEvent>() {
            public void handle(javafx.stage.WindowEvent event) {
                stage.setX(owneringWindow.getX() + (double)owneringWindow.getWidth() / 2. - (double)stage.getWidth() / 2.);
                stage.setY(owneringWindow.getY() + (double)owneringWindow.getHeight() / 2. - (double)stage.getHeight() / 2.);
            }
        });

        stage.setOnHiding(new EventHandler<WindowEvent>() {
            public void handle(javafx.stage.WindowEvent event) {
                root.setEffect(((BoxBlur)root.getEffect()).getInput());
            }
        });

        return stage;
    }

    /**
     * Show error message to the user showing him the message given.
     *
     * @param owningWindow owning window
     * @param message message to be showed
     */
    public static void showErrorDialog(Window owningWindow, String message) {
        ErrorDialogController.showAndWait(owningWindow, message);
    }

    /** Blur-params for the glass window. Larger is more blurry. */
    private static final int GLASS_WINDOW_BLUR = 3;
}
