/*
 * Startup login dialog built in code. It loads the password properties, shows an application-modal
 * window with a password field, and returns which role the entered text matches. The result lives
 * in a one-element array because the button lambdas cannot assign a local variable. showAndWait
 * blocks until a handler closes the stage, and a wrong entry keeps the window open.
 */
package info.jalralor.passwordhelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Окно ввода пароля при запуске программы. Пароли администратора и пользователя
 * берутся из ресурса /passwords.properties (ключи admin и user).
 */
public class PasswordWindow {

    /**
     * The roles askForPassword can return.
     */
    public enum PasswordType {
        ADMIN,
        USER
    }

    /**
     * Показывает окно и ждёт ввода правильного пароля. Вызывается из потока JavaFX.
     * @return тип введённого пароля или null, если пользователь отказался от ввода
     */
    public static PasswordType askForPassword() {
        // Read again on each call, before the window is built; an IOException is rethrown as
        // UncheckedIOException.
        Properties passwords = loadPasswords();
        PasswordType[] result = new PasswordType[1];

        Stage stage = new Stage();
        stage.setTitle("Пароль");
        // APPLICATION_MODAL blocks input to the other windows of the application until this one
        // closes.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setResizable(false);

        Label prompt = new Label("Введите пароль");
        PasswordField passwordField = new PasswordField();
        // The ids let nodes be found with lookup, for example "#passwordField".
        passwordField.setId("passwordField");
        Label messageLabel = new Label();
        messageLabel.setId("messageLabel");
        messageLabel.setStyle("-fx-text-fill: red;");

        Button okButton = new Button("OK");
        okButton.setId("okButton");
        // As the default button, OK fires on Enter; the cancel button below fires on Escape.
        okButton.setDefaultButton(true);
        okButton.setOnAction(e -> {
            String entered = passwordField.getText();
            // Admin is checked first, so if both properties hold the same text the result is
            // ADMIN. A missing key gives null from getProperty, and equals(null) is false, so that
            // role can never match.
            if (entered.equals(passwords.getProperty("admin"))) {
                result[0] = PasswordType.ADMIN;
                stage.close();
            } else if (entered.equals(passwords.getProperty("user"))) {
                result[0] = PasswordType.USER;
                stage.close();
            } else {
                // The window stays open: the message is shown, the field emptied and refocused for
                // another try.
                messageLabel.setText("Неверный пароль");
                passwordField.clear();
                passwordField.requestFocus();
            }
        });

        Button cancelButton = new Button("Отмена");
        cancelButton.setId("cancelButton");
        cancelButton.setCancelButton(true);
        cancelButton.setOnAction(e -> {
            // Closing the window by its frame also returns null, since the array starts with null.
            result[0] = null;
            stage.close();
        });

        HBox buttons = new HBox(10, okButton, cancelButton);
        buttons.setAlignment(Pos.CENTER_RIGHT);

        VBox layout = new VBox(10, prompt, passwordField, messageLabel, buttons);
        layout.setPadding(new Insets(15));

        stage.setScene(new Scene(layout));
        stage.showAndWait();
        return result[0];
    }

    private static Properties loadPasswords() {
        Properties p = new Properties();
        // try-with-resources closes the resource stream after loading.
        try (InputStream in = PasswordWindow.class.getResourceAsStream(PASSWORDS_RESOURCE)) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    private static final String PASSWORDS_RESOURCE = "/passwords.properties";
}
