/*
 * Robolectric tests for the Fitbit step count on the More tab, logged in as demo against the local
 * server. `connect` opens the pedometer chooser and the Fitbit page, checks the login URL its
 * WebView asks for, fetches it and passes the result to the WebView client as the finished page.
 * This reaches the step screen, which the tests then compare with the server's history. Other
 * tests reset the server session before disconnecting, or destroy the tab while the page's
 * requests are still on their way.
 */
package com.cyvidor.app;

import android.webkit.WebView;
import android.widget.TextView;

import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.MoreTab;
import com.cyvidor.app.view.Pedometer;
import com.cyvidor.app.view.Pedometer_Fitbit;
import com.cyvidor.app.view.Pedometer_Fitbit_StepsCount;
import com.cyvidor.app.view.Pedometer_Fitbit_StepsCount_History;
import com.cyvidor.app.view.tab.MorePage;
import com.cyvidor.app.view.tab.TabPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FitbitTest {

    /**
     * Base address of the local server, used to build the URLs checked and fetched.
     */
    private static final String SERVER = "http://localhost:18080/";

    @Before
    public void server() {
        AppHost.startServer();
    }

    /** From the start to the step screen: the Fitbit page's sign-in ends on the callback URL. */
    private static String connect(MorePage more) throws Exception {
        // The step-count menu opens the chooser, whose first button leads to the Fitbit page.
        MoreTab.tapMenu(more, R.string.titleStepCount);
        MoreTab.waitShown(more, Pedometer.class);
        MoreTab.shown(more).getView().findViewById(R.id.MenuButton1).performClick();
        MoreTab.waitShown(more, Pedometer_Fitbit.class);
        final WebView web = (WebView) MoreTab.shown(more).getView().findViewById(R.id.WebView1);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String token = AppHost.token();
        // The login URL carries the session token and asks for `prompt=login`.
        assertEquals(SERVER + "api/Fitbit/MobileLogin?token=" + token + "&prompt=login", shadowOf(web).getLastLoadedUrl());

        // Fetching the login URL from the server gives the callback URL, and reporting it as a
        // finished page lets the app pick the access token out of it.
        String callback = MoreTab.fetch(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, callback);
        MoreTab.waitShown(more, Pedometer_Fitbit_StepsCount.class);
        return callback;
    }

    @Test
    public void signsInShowsTheServersStepsAndDisconnects() throws Exception {
        final MorePage more = MoreTab.open(AppHost.login("demo", "demo123"));
        String callback = connect(more);

        // The regular expression keeps only the `access_token` value. For example,
        // "...?access_token=abc&x=1" gives "abc".
        String accessToken = callback.replaceAll(".*access_token=([^&]*).*", "$1");
        String token = AppHost.token();
        JsonElement reply = JsonParser.parseString(MoreTab.fetch(SERVER + "api/Fitbit/MobilePedoHist?token=" + token + "&access_token=" + accessToken));
        // The reply's `data` field is itself a JSON string holding an array, and its first entry
        // is taken as today.
        JsonElement today = JsonParser.parseString(reply.getAsJsonObject().get("data").getAsString()).getAsJsonArray().get(0);
        final String steps = today.getAsJsonObject().get("StepsCount").getAsString();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return steps.equals(((TextView) MoreTab.shown(more).getView().findViewById(R.id.textStep)).getText().toString());
            }
        });

        MoreTab.shown(more).getView().findViewById(R.id.linearHistory).performClick();
        MoreTab.waitShown(more, Pedometer_Fitbit_StepsCount_History.class);
        assertEquals(steps, MoreTab.rows(more, R.id.listViewPedometerHistory, "hisStepCount").get(0));
        // The history list holds seven rows.
        assertEquals(7, MoreTab.list(more, R.id.listViewPedometerHistory).getAdapter().getCount());

        more.buttonBack(null);
        MoreTab.waitShown(more, Pedometer_Fitbit_StepsCount.class);
        MoreTab.shown(more).getView().findViewById(R.id.linearDisconnect).performClick();
        MoreTab.waitShown(more, Pedometer.class);
    }

    @Test
    public void aRefusedDisconnectShowsWhyAndReturnsToTheChooser() throws Exception {
        MorePage more = MoreTab.open(AppHost.login("demo", "demo123"));
        connect(more);
        // Reset drops the session, so the disconnect request is refused.
        Backend.reset(); // the server forgets the session
        MoreTab.shown(more).getView().findViewById(R.id.linearDisconnect).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Your session has expired. Please log in again.".equals(AppHost.dialogText());
            }
        });
        // Pressing OK on the expiry message returns to the chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button1).performClick();
        MoreTab.waitShown(more, Pedometer.class);
    }

    @Test
    public void fitbitPageDestroyedBeforeItsRepliesArriveDropsThem() {
        TabPage tabs = AppHost.login("demo", "demo123");
        MorePage more = MoreTab.open(tabs);
        MoreTab.tapMenu(more, R.string.titleStepCount);
        MoreTab.waitShown(more, Pedometer.class).getView().findViewById(R.id.MenuButton1).performClick();
        more.getSupportFragmentManager().executePendingTransactions();
        // The fragment transaction is flushed first so the Fitbit page exists and has sent its
        // requests before the tab's activities are destroyed.
        tabs.getLocalActivityManager().dispatchDestroy(false); // as when the system rebuilds the tab
        // The replies get time to arrive; the test passes if they cause no failure once the
        // activity is destroyed.
        AppHost.settle(1000);
        assertTrue(more.isDestroyed());
    }
}
