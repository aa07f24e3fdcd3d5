package info.jalralor.mega.ui;

import java.io.IOException;
import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.Pane;

/**
 * Загрузка форм из FXML.
 */
public class FxmlLoadingHelper {

    private FxmlLoadingHelper() {
    }

    /**
     * Загрузка формы.
     *
     * @param fxml адрес FXML-файла
     * @param <T> тип контроллера формы
     * @return контроллер и корневой узел формы
     */
    public static <T> Form<T> load(URL fxml) {
        FXMLLoader loader = new FXMLLoader(fxml);
        try {
            // The FXML root must be a Pane, or this assignment throws ClassCastException. The
            // controller type is not checked here.
            Pane root = loader.load();
            return new Form<>(loader.getController(), root);
        } catch (IOException e) {
            // Wrapped unchecked so the load() factories need no throws clause.
            throw new RuntimeException("Не удалось загрузить форму " + fxml, e);
        }
    }
}
