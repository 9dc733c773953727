/*
 * JUnit rule for tests that use the network: before() runs ahead of each test and after() stops
 * the server afterwards. The server serves the stub data. waitUntil lets a test pump the main
 * looper while background requests and threads finish.
 */
package com.fenretor.lyricalvideostatusmaker;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server stand-in on a free port and points the app's server setting at it.
 */
public class ContentServerRule extends ExternalResource {
    public ContentServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port. The data directory is resolved relative to the
        // working directory.
        server = ContentServer.start(0, Paths.get("stubs/server/data"));
        Application.baseUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while requests and other threads go on.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 20 s; after that the assertion fails with "timed out".
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep leaves real time for network and worker threads between looper
                // runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs callbacks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
