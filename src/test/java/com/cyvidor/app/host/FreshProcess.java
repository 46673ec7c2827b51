package com.cyvidor.app.host;

import android.app.Application;

import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.SQLManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric runs every test in one JVM and gives each a new Application, but the app's own
 * singletons keep the first test's context and data (a stale login token, the old database, the
 * EventBus subscribers of screens left open). A phone starts each run in a fresh process: this
 * drops those singletons and builds the two the Application builds, on the current Application.
 */
public final class FreshProcess {

    private static final String[][] SINGLETONS = {
            {"com.cyvidor.app.controller.DataManager", "_instance"},
            {"com.cyvidor.app.controller.SQLManager", "_instance"},
            {"com.cyvidor.app.controller.MessageController", "_Init"},
            {"frameworks.base.vendors.network.MyHttpUrl", "_init"},
            {"frameworks.base.vendors.network.MyHttpUrl", "_context"},
            {"frameworks.base.vendors.network.MyConnection", "myWep"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.cyvidor.app.util.LocationUtil", "location"},
            {"com.cyvidor.app.util.LocationHelper", "client"},
            {"com.cyvidor.app.util.LocationHelper", "waiting"},
    };

    private FreshProcess() {
    }

    public static void start() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        DataManager.getInstance(app);
        SQLManager.getInstance(app);
    }
}
