/*
 * A JUnit run listener that counts started, failed, assumption-failed and ignored tests and prints
 * one totals line when the run finishes.
 */
package au.com.evnelia.epanchanga;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/** Prints one closing line with the counts, which `mvn -q test` would otherwise keep quiet. */
public class TestSummary extends RunListener {
    private int started;
    private int failed;
    private int assumed;
    private int ignored;

    @Override
    public void testStarted(Description description) {
        started++;
    }

    @Override
    public void testFailure(Failure failure) {
        failed++;
    }

    @Override
    public void testAssumptionFailure(Failure failure) {
        assumed++;
    }

    @Override
    public void testIgnored(Description description) {
        ignored++;
    }

    @Override
    public void testRunFinished(Result result) {
        // Assumption failures also fire testStarted, so they come out of the passed count and join
        // ignored tests as skipped: 10 started, 1 failed, 2 assumed and 3 ignored prints 7 passed,
        // 1 failed, 5 skipped.
        System.out.println("Tests: " + (started - failed - assumed) + " passed, " + failed + " failed, " + (assumed + ignored) + " skipped");
    }
}
