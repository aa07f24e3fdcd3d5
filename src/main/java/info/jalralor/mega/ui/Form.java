package info.jalralor.mega.ui;

import javafx.scene.layout.Pane;

/**
 * Загруженная форма: контроллер и корневой узел.
 *
 * @param <T> тип контроллера
 */
public class Form<T> {

    private final T controller;
    private final Pane rootNode;

    /**
     * Neither argument is checked for null.
     */
    public Form(T controller, Pane rootNode) {
        this.controller = controller;
        this.rootNode = rootNode;
    }

    public T getController() {
        return controller;
    }

    public Pane getRootNode() {
        return rootNode;
    }
}
