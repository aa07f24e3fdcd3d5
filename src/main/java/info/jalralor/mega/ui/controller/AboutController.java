/*
 * Shows read-only facts about the selected board in four labels. The inherited listener on the
 * device property calls updateView, which blanks the labels and asks the shared client for device
 * info. The reply callback fills the labels only if that same device is still selected. The tab
 * writes nothing, so it reports no operation type.
 */
package info.jalralor.mega.ui.controller;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.UpdateOperations;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

/**
 * Контроллер закладки "О табло".
 */
public class AboutController extends SettingsGroup {

    @FXML private GridPane root;
    @FXML private Label nameLabel;
    @FXML private Label firmwareLabel;
    @FXML private Label macLabel;
    @FXML private Label addressLabel;

    public static Form<AboutController> load() {
        return FxmlLoadingHelper.load(AboutController.class.getResource("/info/jalralor/mega/ui/controller/fxml/About.fxml"));
    }

    @Override
    protected void updateView(DeviceId id) {
        // Clearing first means a null selection, or a reply still pending, shows empty labels
        // rather than the previous board's data.
        clear();
        if (id != null) {
            // The check inside uses identity (!=), so a reply is dropped unless the exact DeviceId
            // object that was requested is still in the property.
            Client.getInstance().getDeviceInfo(id, info -> {
                // Ответ мог прийти уже после смены табло
                if (id != getDeviceId()) {
                    return;
                }
                nameLabel.setText(info.getName());
                firmwareLabel.setText(info.getFirmwareVersion());
                // String.valueOf turns a null address object into the text "null" rather than
                // throwing.
                macLabel.setText(String.valueOf(info.getMacAddress()));
                addressLabel.setText(String.valueOf(info.getIpAddress()));
            }, null);
        }
    }

    private void clear() {
        nameLabel.setText("");
        firmwareLabel.setText("");
        macLabel.setText("");
        addressLabel.setText("");
    }

    @Override
    public String getGroupName() {
        return "О табло";
    }

    @Override
    public String getIconFilename() {
        return "about.png";
    }

    @Override
    public Window getWindow() {
        // Before the root is attached to a scene this returns null.
        Scene s = root.getScene();
        return s != null ? s.getWindow() : null;
    }

    @Override
    protected UpdateOperations getOperationType() {
        // A null type makes getPasswordAndExecute show the user-password header.
        return null;
    }
}
