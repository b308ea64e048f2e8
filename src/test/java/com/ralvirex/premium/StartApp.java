package com.ralvirex.premium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import taxiserver.TaxiServer;

//Starts TaxiPro the way Android does, under Robolectric: the back-end stand-in, then the launcher activity.
//Prints the texts on the screen and writes target/screenshots/start.png. Not part of the test suite:
//  mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TaxiServer server = AppDriver.startServer();
        try {
            TaxiPro app = AppDriver.launch().get();
            for (String text : AppDriver.screenTexts(app))
                System.out.println(text);
            System.out.println("screenshot: " + AppDriver.screenshot(app, "start"));
        } finally {
            server.stop();
        }
    }
}
