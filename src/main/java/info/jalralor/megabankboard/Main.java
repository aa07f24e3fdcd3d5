/*
 * Entry point: the console inspector reads the arguments before the JavaFX application is
 * launched, and res resolves resource names from the classpath root through AppStarter's class.
 */
package info.jalralor.megabankboard;

import com.jalralor.core.fx.Resources;
import com.jalralor.core.fx.console.FXConsoleInspector;
import com.jalralor.core.services.Services;

public class Main {
    public static void main(String[] args) {
        Services.get(FXConsoleInspector.class).fastAnalyzeArgs(args);
        AppStarter.main(args);
    }

    public static final String PATH = "/";
    public static final Resources res = new Resources(s -> AppStarter.class.getResource(PATH + s),
        s -> AppStarter.class.getResourceAsStream(PATH + s));
}
