package com.cyvidor.app.host;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the static fields of the classes it
 * loaded, so the app's singletons would still hold the previous test's context, preferences and
 * Bluetooth adapter. A phone starts each run of the app in a new process, with these unset; this
 * unsets them.
 */
public final class FreshProcess {

    private static final String[][] SINGLETONS = {
            {"com.cyvidor.app.controller.DataManager", "_instance"},
            {"com.cyvidor.app.controller.SQLManager", "_instance"},
            {"frameworks.base.vendors.app.MyBluetooth", "Init"},
    };

    private FreshProcess() {
    }

    public static void start() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
