package com.torlemex.mr.jlt;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import shopserver.ShopServer;

/**
 * Starts the shop server replacement on a free loopback port before any test and points the app at it (the setting
 * jlt.server), so that the app reads it when it starts. Surefire registers it (pom.xml).
 */
public class ShopServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // Port 0 lets the system choose a free port, and port() reports the one that was bound.
        System.setProperty("jlt.server", "http://127.0.0.1:" + ShopServer.start(0).port() + "/");
    }
}
