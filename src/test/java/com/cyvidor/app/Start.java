package com.cyvidor.app;

import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.view.activity.Activity_LoginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend stand-in, launches the app's launcher activity under Robolectric
 * as a phone would, prints what the screen shows and writes it to target/start.png.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Started first so the launched login screen can reach it.
        AppHost.startServer();
        Activity_LoginPage login = AppHost.start();
        System.out.println("== " + login.getClass().getSimpleName() + " shows:");
        System.out.print(AppHost.screenText(login.getWindow().getDecorView()));
        // Relies on the class's NATIVE graphics mode; without it the views are not really drawn
        // into the image.
        AppHost.shot(login, "target/start.png");
        System.out.println("== written: target/start.png");
    }
}
