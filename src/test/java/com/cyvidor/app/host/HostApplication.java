package com.cyvidor.app.host;

import com.cyvidor.app.MyApplication;

import java.lang.reflect.Field;

/**
 * Host glue: the app as Robolectric starts it for the start runner and each test. Robolectric
 * gives each test a new application but keeps the static fields of the classes it loaded, so
 * the app's singletons would still hold the previous test's context, preferences and Bluetooth
 * adapter. A phone starts each run of the app in a new process, with these unset; this unsets
 * them (and sets the flags below to their first value) before MyApplication starts.
 */
public class HostApplication extends MyApplication {

    private static final String[][] SINGLETONS = {
            {"com.cyvidor.app.controller.DataManager", "_instance"},
            {"com.cyvidor.app.controller.SQLManager", "_instance"},
            {"com.cyvidor.app.controller.MessageController", "_Init"},
            {"frameworks.base.vendors.app.MyBluetooth", "Init"},
            {"frameworks.base.vendors.network.MyHttpUrl", "_init"},
            {"frameworks.base.vendors.network.MyHttpUrl", "_context"},
            {"frameworks.base.vendors.network.MyConnection", "myWep"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.cyvidor.app.util.LocationUtil", "location"},
            {"com.cyvidor.app.util.LocationHelper", "client"},
            {"com.cyvidor.app.util.LocationHelper", "waiting"},
            {"com.zenbeza.hw.bleservice.VLBleServiceManager", "instance"},
    };

    private static final String[][] FLAGS_ON = {
            {"com.cyvidor.app.view.Member_Employee_Info", "isLocationSettingEnabled"},
            {"com.cyvidor.app.view.Member_Dependents_Info", "isLocationSettingEnabled"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            for (String[] flag : FLAGS_ON) {
                Field field = Class.forName(flag[0]).getDeclaredField(flag[1]);
                field.setAccessible(true);
                field.setBoolean(null, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
