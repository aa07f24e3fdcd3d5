/*
 * Edits the two IR remote passwords, user and admin, each limited to four digits. updateView reads
 * the device's EE constants into the fields and sets the button action. setPasswords reads the
 * constants again, replaces only the two passwords and writes the whole set back, so the other
 * constants keep the values the device returned.
 */
package info.jalralor.megabankboard;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.UpdateOperations;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

public class PasswordsPane extends SettingsGroup implements Initializable {
    public static Form<PasswordsPane> load() {
        return FxmlLoadingHelper.load(Main.res.get("PasswordsPane.fxml"));
    }

    @Override public void initialize(URL url, ResourceBundle resourceBundle) {
        TextField[] fields = {userPasswordField, adminPasswordField};
        for (TextField field : fields) {
            field.textProperty().addListener((observable, oldValue, newValue) -> {
                // Any change that adds a non-digit or makes the text longer than 4 characters is
                // reverted to the old text, so values stay within 0–9999 and fit a short.
                if (!newValue.matches("\\d*") || newValue.length() > 4) {
                    ((StringProperty) observable).setValue(oldValue);
                }
            });
        }
    }

    @Override public String getGroupName() {
        return "Пароли для управления с ИК-пульта";
    }

    @Override public Window getWindow() {
        return pane.getScene().getWindow();
    }

    @Override protected void updateView(DeviceId deviceId) {
        // With a null device, the fields and the button action stay as they were for the previous
        // device.
        if (deviceId != null) {
            loadPasswords(deviceId);
            // setOnAction replaces the previous handler, so only one handler exists however often
            // the view updates; the device is read when the button is clicked.
            configurePasswordsButton.setOnAction(event -> setPasswords());
        }
    }

    @Override protected UpdateOperations getOperationType() {
        return null;
    }

    @Override public String getIconFilename() {
        return "schedule.png";
    }

    private void loadPasswords(DeviceId deviceId) {
        Client.getInstance().getEEConstants(deviceId, constants -> {
            userPasswordField.setText(constants.getUserPassword() + "");
            adminPasswordField.setText(constants.getAdminPassword() + "");
        }, defaultErrorHandler);
    }

    private void setPasswords() {
        // The constants are read again just before writing, so the write carries the device's
        // current values for every field except the two passwords.
        Client.getInstance().getEEConstants(getDeviceId(), constants -> {
            constants.setUserPassword(getShortValue(userPasswordField));
            constants.setAdminPassword(getShortValue(adminPasswordField));

            Client.getInstance().setEEConstants(getDeviceId(), constants, defaultReceiveHandler, defaultErrorHandler);
        }, defaultErrorHandler);
    }

    private short getShortValue(TextField field) {
        try {
            return Short.parseShort(field.getText());
        } catch (NumberFormatException e) {
            // An empty field, the only non-number the listener lets through, is sent as password
            // 0.
            return 0;
        }
    }

    @FXML private BorderPane pane;
    @FXML private TextField userPasswordField;
    @FXML private TextField adminPasswordField;
    @FXML private Button configurePasswordsButton;
}
