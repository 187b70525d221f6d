package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (scripts/start.sh): runs the app under Robolectric as Android would, the
 * manifest's application first, then the component named on the command line, and prints what
 * comes back. See README.md for the forms it takes.
 */
public final class Start {
    public static void main(String[] args) {
        // Robolectric loads StartRun in its own class loader, so the arguments travel as a property.
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
