/*
 * Builds and shows the configurator's main window: a device selector on top and an accordion below
 * with one titled pane per supplied form. Each settings controller is bound to the selector's
 * current device and registered in SettingsGroup's static list, and the accordion is stored
 * statically there too. The board search starts only after the stage is shown.
 */
package info.jalralor.mega.ui;

import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.ui.controller.DeviceSelectorController;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.TitledPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * Сборка и показ главного окна конфигуратора.
 */
public class ApplicationLaunchHelper {

    private ApplicationLaunchHelper() {
    }

    /**
     * Запуск приложения: выбор табло сверху, закладки настроек под ним, затем поиск табло.
     *
     * @param app приложение
     * @param stage главное окно
     * @param type тип искомых табло
     * @param useConfig использовать файл конфигурации
     * @param askPassword запрашивать пароль перед записью настроек
     * @param forms закладки настроек
     */
    @SafeVarargs
    public static void launchApplication(Application app, Stage stage, DeviceType type, boolean useConfig,
            boolean askPassword, Form<? extends SettingsGroup>... forms) {
        // Stored statically before any form is loaded, so controllers can reach the running
        // application.
        ApplicationHolder.theApplication = app;

        // Loaded before the loop, because the loop binds every controller to
        // SettingsGroup.deviceCombo, which must already exist when it runs.
        Form<DeviceSelectorController> selector = DeviceSelectorController.load();
        BorderPane mainPane = new BorderPane();
        mainPane.setTop(selector.getRootNode());

        // Created before the loop because each form's pane is added to it.
        SettingsGroup.accordion = new Accordion();
        for (Form<? extends SettingsGroup> form : forms) {
            SettingsGroup c = form.getController();
            // While bound, every controller's device follows the combo selection, and setting it
            // directly throws.
            c.deviceIdProperty().bind(SettingsGroup.deviceCombo.getSelectionModel().selectedItemProperty());
            c.setUseConfig(useConfig);
            c.setAskPassword(askPassword);
            SettingsGroup.controllers.add(c);
            c.setAvalableDeviceIds(SettingsGroup.deviceCombo.itemsProperty());
            // Runs only after the binding, flags and device list are in place, so the controller
            // can rely on them.
            c.onPostLoad();
            Pane root = form.getRootNode();
            root.getStyleClass().add("accordion-pane");

            TitledPane tp = new TitledPane(c.getGroupName(), root);
            tp.setGraphicTextGap(10);
            // The icon is resolved under img/ next to DeviceSelectorController. A missing file
            // makes getResource return null, and toString then throws NullPointerException.
            ImageView iv = new ImageView(DeviceSelectorController.class.getResource("img/" + c.getIconFilename()).toString());
            iv.setFitHeight(16);
            tp.setGraphic(iv);
            SettingsGroup.accordion.getPanes().add(tp);
        }
        // Opens the first pane. With no forms, the accordion stays empty and nothing is expanded.
        if (!SettingsGroup.accordion.getPanes().isEmpty()) {
            SettingsGroup.accordion.setExpandedPane(SettingsGroup.accordion.getPanes().get(0));
        }
        mainPane.setCenter(SettingsGroup.accordion);

        stage.setTitle("Конфигуратор табло МЕГА");
        stage.setScene(new Scene(mainPane, WINDOW_WIDTH, WINDOW_HEIGHT));
        stage.show();

        // The search runs last, once the window and every controller are ready, so its results
        // reach a complete UI.
        selector.getController().search(type);
    }

    private static final int WINDOW_WIDTH = 640;
    private static final int WINDOW_HEIGHT = 600;
}
