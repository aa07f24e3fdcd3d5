package info.jalralor.mega.ui;

import javafx.application.Application;

/**
 * Упрощение доступа к основному приложению по всему коду JavaFx.
 */
public class ApplicationHolder {

    private ApplicationHolder() {
    }

    /**
     * Null until some caller assigns it; nothing in this class sets it.
     */
    public static Application theApplication;

}
