/*
 * Shared test helpers: a polling wait that keeps the Robolectric main looper running, a wait for
 * the offer wall's rows, and a JUnit rule. The rule starts a local backend before each test and
 * sends plain HTTP through it as a proxy. Tests can stop the backend early through the rule's
 * server field.
 */
package com.veldevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.veldevel.earnrecharge.R;
import com.veldevel.home.HomeActivity;

import backend.RewardsBackend;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.rules.ExternalResource;

public final class TestSupport {

    public interface Condition {
        /**
         * An exception thrown here ends the wait and fails the test.
         */
        boolean holds() throws Exception;
    }

    // Runs the main looper until the condition holds: Volley and AsyncTask answer from other threads.
    public static void waitFor(Condition condition) throws Exception {
        // At most 500 rounds of a looper pass plus a 10 ms sleep, about five seconds; then the
        // final assert fails if the condition is still false.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    // Waits for the offer wall's rows, then lets the buttons' credit counters finish.
    public static ListView openOfferWall(HomeActivity activity, int rows) throws Exception {
        ListView offers = (ListView) activity.findViewById(R.id.offerList);
        waitFor(() -> offers.getChildCount() == rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return offers;
    }

    // The backend stand-in on the shipped offers, reached as the README starts it: through the JVM proxy.
    public static class Backend extends ExternalResource {
        public RewardsBackend server;

        @Override
        protected void before() throws IOException {
            // Port 0 lets the server take a free port, which is read back for the proxy setting.
            server = new RewardsBackend(0, Path.of("stubs/backend/offers.json"));
            // Every http URL, whatever its host, now goes to the local server; https requests are
            // not affected.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }

        @Override
        protected void after() {
            server.stop();
            // Cleared so that later tests connect directly again.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
