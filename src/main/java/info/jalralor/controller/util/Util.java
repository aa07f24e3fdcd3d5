/*
 * Ends the running JVM at once with exit status 1.
 */
package info.jalralor.controller.util;

public class Util {

    public static void die() {
        System.exit(1);
    }
}
