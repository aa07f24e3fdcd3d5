package info.jalralor.megabankboard;

import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.ui.AboutController;
import info.jalralor.mega.ui.ApplicationLaunchHelper;
import info.jalralor.mega.ui.BrightnessSettingsController;
import info.jalralor.mega.ui.DateTimeController;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.NetworkSettingsController;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.passwordhelper.PasswordWindow;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Application entry point.
 */
public class Main extends Application {

    public void start(Stage primaryStage) {
        PasswordWindow.PasswordType type = PasswordWindow.askForPassword();
        if (type == null)
            System.exit(0);

        List<Form<? extends SettingsGroup>> groups = new ArrayList<Form<? extends SettingsGroup>>();
        groups.add(CurrencyPane.load());
        groups.add(DateTimeController.load());

        if (type == PasswordWindow.PasswordType.ADMIN) {
            groups.add(PasswordsPane.load());
            groups.add(NetworkSettingsController.load());
            groups.add(BrightnessSettingsController.load());
        }
        groups.add(AboutController.load());
        ApplicationLaunchHelper.launchApplication(this, primaryStage, DeviceType.MEGA_BOARD, true, false, groups.toArray(new Form[groups.size()]));
    }

    public static void main(String[] args) {
        launch(args);
    }
}
