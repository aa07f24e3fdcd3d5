/*
 * Holds the combo of discovered boards and the search button. initialize publishes its combo as
 * the static SettingsGroup.deviceCombo, so every tab shares one list. search remembers the type,
 * empties the list, disables the button and starts a client search with three callbacks: one adds
 * each found board, one reports an error, and one marks the end. Both the error and end callbacks
 * re-enable the button. The button repeats the last search only once search has been called from
 * outside.
 */
package info.jalralor.mega.ui.controller;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxDialogHelper;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.stage.Window;

/**
 * Выбор табло: список найденных табло и кнопка поиска.
 */
public class DeviceSelectorController implements Initializable {

    @FXML private ComboBox<DeviceId> deviceCombo;
    @FXML private Button searchButton;
    private DeviceType deviceType;

    public static Form<DeviceSelectorController> load() {
        return FxmlLoadingHelper.load(DeviceSelectorController.class.getResource("/info/jalralor/mega/ui/controller/fxml/DeviceSelector.fxml"));
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // A static assignment, so if several selectors are loaded the last one initialised is the
        // shared combo.
        SettingsGroup.deviceCombo = deviceCombo;
    }

    /**
     * Поиск табло заданного типа. Найденные табло заносятся в список,
     * по окончании поиска выбирается первое, если ничего не выбрано.
     *
     * @param type тип табло
     */
    public void search(DeviceType type) {
        deviceType = type;
        // Selection is cleared before the items so no stale choice survives into the new result
        // list.
        deviceCombo.getSelectionModel().clearSelection();
        deviceCombo.getItems().clear();
        searchButton.setDisable(true);
        // Each found board becomes a new DeviceId built from the requested type and the info's
        // address, MAC and name.
        Client.getInstance().search(
                type,
                info -> deviceCombo.getItems().add(new DeviceId(type, info.getIpAddress(), info.getMacAddress(), info.getName())),
                (code, message) -> {
                    searchButton.setDisable(false);
                    FxDialogHelper.showErrorDialog(getWindow(), message);
                },
                () -> {
                    searchButton.setDisable(false);
                    // Picks the first board only when nothing is selected. If three are found and
                    // the user chose the second during the search, that choice stays.
                    if (deviceCombo.getSelectionModel().isEmpty() && !deviceCombo.getItems().isEmpty()) {
                        deviceCombo.getSelectionModel().selectFirst();
                    }
                });
    }

    @FXML
    private void searchButtonClicked(ActionEvent t) {
        // deviceType is null until search has run once, and then a click does nothing.
        if (deviceType != null) {
            search(deviceType);
        }
    }

    /**
     * Returns null while the combo is not in a scene.
     */
    private Window getWindow() {
        Scene s = deviceCombo.getScene();
        return s != null ? s.getWindow() : null;
    }
}
