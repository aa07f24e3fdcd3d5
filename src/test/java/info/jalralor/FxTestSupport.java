package info.jalralor;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/**
 * Runs test code on the JavaFX thread (the toolkit is started once per test JVM).
 */
public final class FxTestSupport {

    static {
        // startup throws IllegalStateException when the toolkit already runs, so any test class
        // may load this first.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by another test class
        }
        // Keeps the toolkit alive while no window is open, so later runLater calls still run.
        Platform.setImplicitExit(false);
    }

    private FxTestSupport() {
    }

    /** Calls c on the JavaFX thread and returns its result. */
    public static <T> T call(Callable<T> c) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(c.call());
            } catch (Throwable t) {
                // Anything thrown by c comes back from get wrapped in an ExecutionException.
                result.completeExceptionally(t);
            }
        });
        // A blocked JavaFX thread fails the test after 10 s instead of hanging. Calling this from
        // the JavaFX thread itself always times out.
        return result.get(10, TimeUnit.SECONDS);
    }

    public static void run(Runnable r) throws Exception {
        call(() -> {
            r.run();
            return null;
        });
    }

    /** Waits until the condition, checked on the JavaFX thread, holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for up to 10 s, and each check may itself wait up to 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (call(condition::getAsBoolean))
                return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
