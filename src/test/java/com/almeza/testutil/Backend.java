package com.almeza.testutil;

import backend.BackendServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The backend stand-in for tests: started once per JVM class loader (each Robolectric sandbox has
 * its own), and on every call Remote Config's domain is pointed at it again, so call get() before
 * the app fetches its config (e.g. in @Before).
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer get() {
        try {
            if (server == null) {
                server = new BackendServer();
            }
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
