/*
 * Checks that RemoteConfig takes the ad interval from the stub server (10 becomes 20) and keeps it
 * when a later fetch gets a 503 page. For the failing fetch, the proxy port points at a local
 * server that answers only 503. The test waits until the WWW log shows the success callback, which
 * runs even though the body does not parse. The stub server is restored afterwards.
 */
package com.fennebex.colorbynumber.tools;

import static org.junit.Assert.assertEquals;

import com.fennebex.colorbynumber.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void theAdIntervalComesFromTheServerAndAFailedFetchKeepsIt() throws Exception {
        TestSupport.startServer();
        // Starting from 10 makes the change to the served value visible to waitFor.
        RemoteConfig.setAd_interval(10);
        RemoteConfig.fetchRemoteConfig();
        waitFor(() -> RemoteConfig.getAd_interval() != 10);
        assertEquals(20, RemoteConfig.getAd_interval()); // stubs/localserver/www/files.example/config/update.json

        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            byte[] page = "Service unavailable".getBytes();
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        down.start();
        // Redirects the proxy port to the failing server, so the next fetch gets the 503 page.
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        try {
            RemoteConfig.fetchRemoteConfig();
            waitFor(() -> ShadowLog.getLogsForTag("WWW").toString().contains("onRequestVersionSuccess")); // the body did not parse
        } finally {
            down.stop(0);
            // Restarts the stub server in the finally block so later tests find it again even if
            // the wait failed.
            TestSupport.startServer();
        }
        assertEquals(20, RemoteConfig.getAd_interval());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, and then asserts once more.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertEquals(true, done.getAsBoolean());
    }
}
