package com.cyvidor.app.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.view.activity.Activity_LoginPage;
import com.cyvidor.app.view.activity.SelectPolicyNo;
import com.cyvidor.app.view.activity.WelcomePage;
import com.cyvidor.app.view.tab.TabPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host glue shared by the start runner and the tests: plays the phone's part under Robolectric.
 * It starts the activities and services the app asks for, runs the main looper while replies
 * come in, and reads what the screen shows.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The backend stand-in, fresh from its seed. */
    public static void startServer() {
        Backend.start();
        Backend.reset();
    }

    /** Runs the main looper until the condition holds; replies of the network arrive on it. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for this long; what arrives meanwhile is handled. */
    public static void settle(long millis) {
        final long until = System.currentTimeMillis() + millis;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
    }

    /** Runs the IntentServices the app started, as the phone would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of this type and launches it. */
    public static <T extends Activity> T next(final Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = nextStarted();
                return started[0] != null;
            }
        });
        ComponentName component = started[0].getComponent();
        assertNotNull("started " + started[0], component);
        assertEquals(type.getName(), component.getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The launcher activity, started as from the phone's home screen. */
    public static Activity_LoginPage start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        runStartedServices();
        return Robolectric.buildActivity(Activity_LoginPage.class, launch).setup().get();
    }

    /** Logs in from the start screen and goes on through the welcome page to the tabs. */
    public static TabPage login(String user, String password) {
        Activity_LoginPage login = start();
        ((EditText) login.findViewById(R.id.EditText1)).setText(user);
        ((EditText) login.findViewById(R.id.EditText2)).setText(password);
        login.ClickLogIn(null);
        next(com.cyvidor.app.GoogleMessages.class);
        WelcomePage welcome = next(WelcomePage.class);
        welcome.findViewById(R.id.Button1).performClick();
        return next(TabPage.class);
    }

    /** Logs in a new member with the policy of this employee id, on through the welcome page. */
    public static TabPage loginWithPolicy(String user, String password, String empId) {
        Activity_LoginPage login = start();
        ((EditText) login.findViewById(R.id.EditText1)).setText(user);
        ((EditText) login.findViewById(R.id.EditText2)).setText(password);
        login.ClickLogIn(null);
        final ListView policies = (ListView) next(SelectPolicyNo.class).findViewById(R.id.ListView1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return policies.getAdapter() != null && policies.getAdapter().getCount() > 0;
            }
        });
        for (int row = 0; row < policies.getAdapter().getCount(); row++) {
            if (empId.equals(((Map<?, ?>) policies.getAdapter().getItem(row)).get("EmpId"))) {
                shadowOf(policies).performItemClick(row);
            }
        }
        next(com.cyvidor.app.GoogleMessages.class);
        next(WelcomePage.class).findViewById(R.id.Button1).performClick();
        return next(TabPage.class);
    }

    /** The session token the app holds. */
    public static String token() {
        return DataManager.getInstance(RuntimeEnvironment.getApplication()).getLogInData().getToken();
    }

    /** The phone's GPS reports this place. */
    public static void feedLocation(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    /** The text of the dialog on show (its TextView1), or null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = (TextView) dialog.findViewById(R.id.TextView1);
        return text == null ? null : text.getText().toString();
    }

    /** Every text the view shows, one per line, in screen order. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void shot(Activity activity, String file) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
