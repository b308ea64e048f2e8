package com.ralvirex.premium;

import org.junit.After;
import org.junit.Before;

import taxiserver.TaxiServer;

//A test of the app against the back-end stand-in: started before each test (before the test's own set-up), stopped after
public abstract class WithBackEnd {

    protected TaxiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
