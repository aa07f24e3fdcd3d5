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

/**
 * Application pane for change of passwords. Only available in admin mode.
 */
public class PasswordsPane extends SettingsGroup implements Initializable {

    public static Form<PasswordsPane> load() {
        return FxmlLoadingHelper.load(PasswordsPane.class, "/PasswordsPane.fxml");
    }

    public void initialize(URL url, ResourceBundle resourceBundle) {
        TextField[] fields = { userPasswordField, adminPasswordField };
        for (TextField field : fields) {
            field.textProperty().addListener((observableValue, oldValue, newValue) -> {
                if (!newValue.matches("\\d*") || newValue.length() > 4)
                    ((StringProperty) observableValue).setValue(oldValue);
            });
        }
    }

    public String getGroupName() {
        return "Пароли для управления с ИК-пульта";
    }

    public String getIconFilename() {
        return "schedule.png";
    }

    public Window getWindow() {
        return pane.getScene().getWindow();
    }

    protected void updateView(DeviceId d) {
        if (d != null) {
            loadPasswords(d);
            configurePasswordsButton.setOnAction(event -> setPasswords());
        }
    }

    private void loadPasswords(DeviceId d) {
        Client.getInstance().getEEConstants(d, constants -> {
                userPasswordField.setText("" + constants.getUserPassword());
                adminPasswordField.setText("" + constants.getAdminPassword());
        }, defaultErrorHandler);
    }

    private void setPasswords() {
        Client.getInstance().getEEConstants(getDeviceId(), constants -> {
                constants.setUserPassword(getShortValue(userPasswordField));
                constants.setAdminPassword(getShortValue(adminPasswordField));
                Client.getInstance().setEEConstants(getDeviceId(), constants, defaultReceiveHandler, defaultErrorHandler);
        }, defaultErrorHandler);
    }

    private short getShortValue(TextField field) {
        try {
            return Short.parseShort(field.getText());
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    protected UpdateOperations getOperationType() { return null; }

    @FXML
    private BorderPane pane;

    @FXML
    private TextField userPasswordField;

    @FXML
    private TextField adminPasswordField;

    @FXML
    private Button configurePasswordsButton;


}
