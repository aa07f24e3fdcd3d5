/*
 * Entry point of the application. main passes the arguments to JavaFX launch, which in turn calls
 * start. start gives the launch helper the primary stage, the device type, two flags and five
 * settings forms, loaded in the order they are listed.
 */
package info.jalralor.mega.ui;

import info.jalralor.gigaxml.GigaXMLsave;
import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.ui.controller.AboutController;
import info.jalralor.mega.ui.controller.BrightnessSettingsController;
import info.jalralor.mega.ui.controller.DateTimeController;
import info.jalralor.mega.ui.controller.LevelController;
import info.jalralor.mega.ui.controller.NetworkSettingsController;

import javafx.application.Application;
import javafx.stage.Stage;

public class Main extends Application {
    /**
     * One settings store is made for each application instance and handed to the date and time
     * form, which keeps it in a static field to read and write the settings file of each device.
     */
    private   GigaXMLsave gigaXMLsave = new GigaXMLsave();       //  Обьект для хранения  параметров от каждого контроллера записанных в файл  xml в формате gxml
    /**
     * Запуск приложения.
     */
    @Override
    public void start(Stage primaryStage) {
        ApplicationLaunchHelper.launchApplication(
                this,
                primaryStage,
                DeviceType.MEGA_BOARD,
                true,
                false, 
                LevelController.load(0),
                NetworkSettingsController.load(),
                BrightnessSettingsController.load(),
                DateTimeController.load(gigaXMLsave),
                AboutController.load()
        );
    }

    /**
     * Главная функция.
     * 
     * @param args аргументы командной строки
     */
    public static void main(String[] args) {
        launch(args);
    }
}
