/*
 * Starts the bank board settings application: it asks for a password and exits if none is given,
 * then builds the list of settings forms for the access level it gets. A user sees currency rates,
 * date/time and About. An admin also sees passwords, network and brightness, inserted before
 * About. The forms go to ApplicationLaunchHelper for a MEGA_BOARD device, and the console
 * inspector is then bound to the main scene.
 */
package info.jalralor.megabankboard;

import com.jalralor.core.fx.console.FXConsoleInspector;
import com.jalralor.core.services.Services;

import info.jalralor.gigaxml.GigaXMLsave;
import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.ui.ApplicationLaunchHelper;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.controller.AboutController;
import info.jalralor.mega.ui.controller.BrightnessSettingsController;
import info.jalralor.mega.ui.controller.DateTimeController;
import info.jalralor.mega.ui.controller.NetworkSettingsController;
import info.jalralor.passwordhelper.PasswordWindow;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

public class AppStarter extends Application {

    private GigaXMLsave gigaXMLsave = new GigaXMLsave();

    @Override public void start(Stage primaryStage) {
        PasswordWindow.PasswordType type = PasswordWindow.askForPassword();
        // A null result ends the JVM at once, so no window is built.
        if (type == null) {
            System.exit(0);
        }
        List<Form<? extends SettingsGroup>> groups = new ArrayList<>();
        groups.add(CurrencyPane.load());
        groups.add(DateTimeController.load(gigaXMLsave));
        // Only ADMIN access adds these forms; any other non-null type gets the reduced list.
        if (type == PasswordWindow.PasswordType.ADMIN) {
            groups.add(PasswordsPane.load());
            groups.add(NetworkSettingsController.load());
            groups.add(BrightnessSettingsController.load());
        }
        groups.add(AboutController.load());

        ApplicationLaunchHelper.launchApplication(this, primaryStage, DeviceType.MEGA_BOARD, true, false,
            groups.toArray(new Form[groups.size()]));
        // Reads primaryStage.getScene() only after launchApplication has run with that stage.
        Services.get(FXConsoleInspector.class).bindMainScene(primaryStage.getScene());
    }

    public static void main(String[] args) {
        launch(args);
    }
}
