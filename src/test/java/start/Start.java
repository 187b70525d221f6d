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
            Throwable e = failure.getException();
            System.out.println("FAILED: " + (!typo(e) ? failure.getTrace()
                    : e instanceof IndexOutOfBoundsException ? "a word is missing (" + e.getMessage() + "); see README.md" : e));
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Whether the start itself refused a word of the command line (a misspelled step or form, a
     * number, class or word that isn't there): then one line says what is wrong.
     */
    private static boolean typo(Throwable e) {
        if (!(e instanceof IllegalArgumentException || e instanceof IndexOutOfBoundsException
                || e instanceof ClassNotFoundException)) {
            return false;
        }
        for (StackTraceElement frame : e.getStackTrace()) {
            String name = frame.getClassName();
            if (!name.matches("(java|jdk|kotlin|sun|org\\.robolectric)\\..*")) {
                return name.startsWith("start.");
            }
        }
        return false;
    }
}
