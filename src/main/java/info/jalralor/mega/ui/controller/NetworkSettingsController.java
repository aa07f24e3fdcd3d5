/*
 * Edits a board's IP address, mask and gateway. On a device change, updateView clears the three
 * fields and requests the network settings, filling them only if the reply is for the device still
 * selected. Apply parses all three texts as IpAddress values, shows any parse error in a dialog,
 * and otherwise writes them with setNetworkSettings through the inherited password step. Success
 * shows the default popup and errors the default dialog.
 */
package info.jalralor.mega.ui.controller;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.IpAddress;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxDialogHelper;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.StringValidatorBinding;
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
 * Контроллер закладки "Сетевые настройки".
 */
public class NetworkSettingsController extends SettingsGroup implements Initializable {

    @FXML private TextField addressField;
    @FXML private TextField maskField;
    @FXML private TextField gatewayField;
    @FXML private Button applyButton;

    public static Form<NetworkSettingsController> load() {
        return FxmlLoadingHelper.load(NetworkSettingsController.class.getResource("/info/jalralor/mega/ui/controller/fxml/NetworkSettings.fxml"));
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Apply is enabled only when all three fields are non-empty and a device is selected.
        // Non-empty text may still fail to parse, so parsing happens again on click.
        applyButton.disableProperty().bind(
                StringValidatorBinding.isNonEmptyString(addressField)
                        .and(StringValidatorBinding.isNonEmptyString(maskField))
                        .and(StringValidatorBinding.isNonEmptyString(gatewayField))
                        .not()
                        .or(deviceIdProperty().isNull()));
    }

    @Override
    protected void updateView(DeviceId id) {
        // All three fields are cleared before the request so a slow reply never shows a mix of old
        // and new values.
        addressField.setText("");
        maskField.setText("");
        gatewayField.setText("");
        if (id != null) {
            // The reply is matched to the selection by object identity; replies for a board no
            // longer selected are dropped.
            Client.getInstance().getNetworkSettings(id, p -> {
                // Ответ мог прийти уже после смены табло
                if (id == getDeviceId()) {
                    // String.valueOf gives the text "null" if an address object is null.
                    addressField.setText(String.valueOf(p.getAddress()));
                    maskField.setText(String.valueOf(p.getMask()));
                    gatewayField.setText(String.valueOf(p.getGateway()));
                }
            }, null);
        }
    }

    @FXML
    private void applyButtonClicked(ActionEvent t) {
        IpAddress address;
        IpAddress mask;
        IpAddress gateway;
        // All three are parsed before any password prompt. If the mask fails, the gateway is never
        // parsed, the parse message is shown, and nothing is sent.
        try {
            address = IpAddress.parse(addressField.getText());
            mask = IpAddress.parse(maskField.getText());
            gateway = IpAddress.parse(gatewayField.getText());
        } catch (IllegalArgumentException e) {
            FxDialogHelper.showErrorDialog(getWindow(), e.getMessage());
            return;
        }
        // The device is read when the action runs, after the password dialog closes, not at the
        // click.
        getPasswordAndExecute((password, handler) ->
                Client.getInstance().setNetworkSettings(getDeviceId(), address, mask, gateway, defaultReceiveHandler, handler));
    }

    @Override
    public String getGroupName() {
        return "Сетевые настройки";
    }

    @Override
    public String getIconFilename() {
        return "network.png";
    }

    @Override
    public Window getWindow() {
        Scene s = addressField.getScene();
        return s != null ? s.getWindow() : null;
    }

    @Override
    protected UpdateOperations getOperationType() {
        // Tells getPasswordAndExecute which password header to show.
        return UpdateOperations.CHANGE_NETWORK_SETTINGS;
    }
}
