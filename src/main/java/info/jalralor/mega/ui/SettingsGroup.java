package info.jalralor.mega.ui;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.Packet;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Accordion;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputDialog;
import javafx.stage.Window;

/**
 * Группа настроек табло: одна закладка главного окна.
 */
public abstract class SettingsGroup {

    /** Список найденных табло (общий для всех закладок). */
    public static ComboBox<DeviceId> deviceCombo;

    /** Контроллеры всех закладок в порядке их следования. */
    public static List<SettingsGroup> controllers = new ArrayList<>();

    /** Закладки главного окна. */
    public static Accordion accordion;

    private final ObjectProperty<DeviceId> deviceId = new SimpleObjectProperty<>();
    private boolean useConfig;
    private boolean askPassword;
    private ObjectProperty<ObservableList<DeviceId>> avalableDeviceIds;

    /** Обработчик ответа по умолчанию: сообщение об успешной записи. */
    protected final Client.OnReceive<Packet> defaultReceiveHandler =
            p -> PopupHelper.showPopup("Настройки применены", getWindow());

    /** Обработчик ошибки по умолчанию: окно с сообщением. */
    protected final Client.OnError defaultErrorHandler =
            (code, message) -> FxDialogHelper.showErrorDialog(getWindow(), message);

    protected SettingsGroup() {
        // Only a change fires updateView. The initial selection is shown by onPostLoad.
        deviceId.addListener((observable, oldValue, newValue) -> updateView(newValue));
    }

    /**
     * Название закладки.
     */
    public abstract String getGroupName();

    /**
     * Имя файла значка закладки (в папке img рядом с контроллерами).
     */
    public abstract String getIconFilename();

    /**
     * Окно, в котором находится закладка.
     */
    public abstract Window getWindow();

    /**
     * Показ настроек выбранного табло.
     *
     * @param deviceId табло или null, если табло не выбрано
     */
    protected abstract void updateView(DeviceId deviceId);

    /**
     * Вид операции изменения настроек, выполняемой закладкой.
     */
    protected abstract UpdateOperations getOperationType();

    public ObjectProperty<DeviceId> deviceIdProperty() {
        return deviceId;
    }

    public DeviceId getDeviceId() {
        return deviceId.get();
    }

    public void setUseConfig(boolean useConfig) {
        this.useConfig = useConfig;
    }

    public void setAskPassword(boolean askPassword) {
        this.askPassword = askPassword;
    }

    public void setAvalableDeviceIds(ObjectProperty<ObservableList<DeviceId>> avalableDeviceIds) {
        this.avalableDeviceIds = avalableDeviceIds;
    }

    /**
     * Вызывается после подключения закладки к списку табло.
     */
    public void onPostLoad() {
        // Needed because the listener does not fire for the value already selected when the tab is
        // attached.
        updateView(getDeviceId());
    }

    /**
     * Выполнение действия с паролем. Если пароль не запрашивается, действие выполняется сразу.
     *
     * @param action действие
     */
    protected void getPasswordAndExecute(Action action) {
        if (!askPassword) {
            // With no password prompt, the action receives a null password.
            action.execute(null, defaultErrorHandler);
            return;
        }

        TextInputDialog dialog = new TextInputDialog();
        // A null window leaves the dialog without an owner.
        dialog.initOwner(getWindow());
        dialog.setTitle("Пароль");
        UpdateOperations operation = getOperationType();
        // A null operation type, as in the About tab, gets the user-password prompt.
        if (operation != null && operation.getPasswordType() == PasswordType.ADMIN) {
            dialog.setHeaderText("Введите пароль администратора");
        } else {
            dialog.setHeaderText("Введите пароль пользователя");
        }
        dialog.setContentText("Пароль:");
        // Cancel or closing the dialog skips the action. An empty entry is passed on as "".
        dialog.showAndWait().ifPresent(password -> action.execute(password, defaultErrorHandler));
    }

    /**
     * Действие, для которого нужен пароль.
     */
    @FunctionalInterface
    public interface Action {
        /**
         * getPasswordAndExecute always passes defaultErrorHandler as handler.
         */
        void execute(String password, Client.OnError handler);
    }
}
