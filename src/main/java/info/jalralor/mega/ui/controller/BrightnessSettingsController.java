/*
 * Edits one value, the board's brightness, held in its NVRAM settings. On a device change,
 * updateView clears the field and requests the NVRAM settings, filling the field only if the reply
 * is for the device still selected. Apply parses the field and, through the inherited password
 * step, writes the value with setNvramSettings. Success shows the default popup and errors the
 * default dialog.
 */
package info.jalralor.mega.ui.controller;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.IntegerValidatorBinding;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.UpdateOperations;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Window;

/**
 * Контроллер закладки "Яркость".
 */
public class BrightnessSettingsController extends SettingsGroup implements Initializable {

    @FXML private TextField brightnessField;
    @FXML private Button applyButton;

    public static Form<BrightnessSettingsController> load() {
        return FxmlLoadingHelper.load(BrightnessSettingsController.class.getResource("/info/jalralor/mega/ui/controller/fxml/BrightnessSettings.fxml"));
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Apply stays disabled while the text fails the 0..100 integer check or no device is
        // selected; for example "150" or an empty field keeps it off.
        applyButton.disableProperty().bind(
                IntegerValidatorBinding.inRange(brightnessField, MIN_BRIGHTNESS, MAX_BRIGHTNESS).not()
                        .or(deviceIdProperty().isNull()));
    }

    @Override
    protected void updateView(DeviceId id) {
        // Cleared before the request so a slow or missing reply never leaves the previous board's
        // brightness on screen.
        brightnessField.setText("");
        if (id != null) {
            // Replies are matched to the selection by object identity, as in the other tabs.
            Client.getInstance().getNvramSettings(id, p -> {
                // Ответ мог прийти уже после смены табло
                if (id == getDeviceId()) {
                    brightnessField.setText(Integer.toString(p.getBrightness()));
                }
            }, null);
        }
    }

    @FXML
    private void applyButtonClicked(ActionEvent t) {
        // Parsed before the password prompt, so the value written is the one shown at the click.
        // The device, though, is read only when the action runs, after the dialog closes.
        int value = Integer.parseInt(brightnessField.getText());
        getPasswordAndExecute((password, handler) ->
                Client.getInstance().setNvramSettings(getDeviceId(), value, defaultReceiveHandler, handler));
    }

    @Override
    public String getGroupName() {
        return "Яркость";
    }

    @Override
    public String getIconFilename() {
        return "brightness.png";
    }

    @Override
    public Window getWindow() {
        Scene s = brightnessField.getScene();
        return s != null ? s.getWindow() : null;
    }

    @Override
    protected UpdateOperations getOperationType() {
        // getPasswordAndExecute uses this to choose between the administrator and user password
        // headers.
        return UpdateOperations.CHANGE_NVRAM_SETTINGS;
    }

    /**
     * Bounds passed to the validator that enables Apply.
     */
    private static final int MIN_BRIGHTNESS = 0;
    private static final int MAX_BRIGHTNESS = 100;
}
