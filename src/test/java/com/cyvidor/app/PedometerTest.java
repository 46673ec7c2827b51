/*
 * Robolectric tests for the standard pedometer, which pairs with a Bluetooth band and syncs its
 * steps. Each test prepares `Bracelet` objects with an address, walking and sleeping records and
 * an on/off state, then opens the pedometer screen through the More tab after a demo login. The
 * tests then check the device list, the step count shown, the history kept in shared preferences
 * and what the local server recorded. Other cases cover Bluetooth turned off, a band lost mid-sync
 * and a pause and resume of the step screen.
 */
package com.cyvidor.app;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.MoreTab;
import com.cyvidor.app.view.Pedometer;
import com.cyvidor.app.view.Pedometer_StandardPedometer;
import com.cyvidor.app.view.Pedometer_StandardPedometer_StepsCount;
import com.cyvidor.app.view.Pedometer_StandardPedometer_StepsCount_History;
import com.cyvidor.app.view.tab.MorePage;
import com.zenbeza.hw.bleservice.util.Keeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import device.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PedometerTest {

    /**
     * Only this band's name is one the app lists; `other` shares the address prefix but not the
     * name.
     */
    private final Bracelet band = new Bracelet("Quintic BLE", "C4:BE:84:00:11:22");
    private final Bracelet other = new Bracelet("Other band", "C4:BE:84:00:33:44");

    @Before
    public void server() {
        AppHost.startServer();
    }

    /**
     * Both bands are switched off after each test so that none stays on into the next.
     */
    @After
    public void bandsOff() {
        band.switchOff();
        other.switchOff();
    }

    /**
     * Returns now moved by the given number of days, with the hour and minute replaced; seconds
     * are kept. For example, `at(-1, 18, 5)` is yesterday at 18:05.
     */
    private static Calendar at(int daysFromToday, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, daysFromToday);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at;
    }

    private static MorePage standardPedometer() {
        MorePage more = MoreTab.open(AppHost.login("demo", "demo123"));
        MoreTab.tapMenu(more, R.string.titleStepCount);
        MoreTab.waitShown(more, Pedometer.class);
        MoreTab.shown(more).getView().findViewById(R.id.MenuButton2).performClick();
        MoreTab.waitShown(more, Pedometer_StandardPedometer.class);
        return more;
    }

    /** Switches the band on, chooses it in the pedometer's list and presses Add. */
    private MorePage addTheBand() {
        band.switchOn();
        // The shadow adapter is enabled so the pedometer scans instead of asking to turn Bluetooth
        // on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MorePage more = standardPedometer();
        final ListView devices = (ListView) view(more, R.id.listViewPedometer);
        // Scan results arrive asynchronously, so the test waits for the first row.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return devices.getAdapter().getCount() > 0;
            }
        });
        ((CheckBox) devices.getAdapter().getView(0, null, devices).findViewById(R.id.checkBoxPedometer)).performClick();
        view(more, R.id.linearAdd).performClick();
        return more;
    }

    private static View view(MorePage more, int id) {
        return MoreTab.shown(more).getView().findViewById(id);
    }

    @Test
    public void bindsTheBraceletSyncsTodaysStepsAndSendsThem() throws Exception {
        // Yesterday has 500 steps and today 1200 + 800, so the screen shows 2000 while the
        // server's total covers all three: 2500.
        band.walk(at(-1, 18, 5), 500);
        band.walk(at(0, 8, 10), 1200);
        band.walk(at(0, 8, 40), 800);
        band.sleep(at(-1, 23, 0), 300, 1);
        band.switchOn();
        other.switchOn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final MorePage more = standardPedometer();

        final ListView devices = (ListView) view(more, R.id.listViewPedometer);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return devices.getAdapter().getCount() > 0;
            }
        });
        // `other` is on but must not be listed.
        assertEquals(1, devices.getAdapter().getCount()); // only the bracelet the app knows
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals("C4:BE:84:00:11:22", ((TextView) row.findViewById(R.id.deviceAddr)).getText().toString());
        ((CheckBox) row.findViewById(R.id.checkBoxPedometer)).performClick();
        view(more, R.id.linearAdd).performClick();

        MoreTab.waitShown(more, Pedometer_StandardPedometer_StepsCount.class);
        final String token = AppHost.token();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "2000".equals(((TextView) view(more, R.id.textStep)).getText().toString())
                        && MoreTab.fetch("http://localhost:18080/api/Shell/ShellReward?token=" + token).contains("Steps recorded: 2500");
            }
        });

        // The bind is only complete once the band is tapped; both the app's stored flag and the
        // band's state are awaited.
        band.tap(); // the wearer accepts the bind on the band
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Keeper.getUserHasBindBand(more) && band.isBound();
            }
        });

        view(more, R.id.linearHistory).performClick();
        MoreTab.waitShown(more, Pedometer_StandardPedometer_StepsCount_History.class);
        // History rows follow the walks in time order, yesterday's included.
        assertEquals(Arrays.<Object>asList("500", "1200", "800"), MoreTab.rows(more, R.id.listViewPedometerHistory, "hisStepCount"));
    }

    @Test
    public void aBandCountingEveryQuarterHourSyncsTheWholeDay() {
        // With 15-minute counting, each walk is filed at the start of its quarter: 08:10 becomes
        // 080000, 08:40 becomes 083000 and 20:50 becomes 204500. The day's total is 1200 + 800 +
        // 500 = 2500.
        band.countEvery(15);
        band.walk(at(0, 8, 10), 1200);
        band.walk(at(0, 8, 40), 800);
        band.walk(at(0, 20, 50), 500);
        final MorePage more = addTheBand();
        MoreTab.waitShown(more, Pedometer_StandardPedometer_StepsCount.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"0".equals(((TextView) view(more, R.id.textStep)).getText().toString());
            }
        });
        assertEquals("2500", ((TextView) view(more, R.id.textStep)).getText().toString());
        // The history is read as JSON text from the preferences file named after the app.
        String history = more.getSharedPreferences(more.getString(R.string.app_name), 0).getString("History", "");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        for (String time : new String[] {"080000", "083000", "204500"})
            assertTrue(history, history.contains("\"sportTime\":\"" + today + time + "\""));
    }

    @Test
    public void withBluetoothOffAsksToTurnItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        standardPedometer();
        // With Bluetooth off, the first activity started must be the system's enable request.
        Intent asked = AppHost.nextStarted();
        assertTrue(asked != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(asked.getAction()));
    }

    @Test
    public void stepScreenLeftAndResumedListensForTheBraceletOnce() {
        band.walk(at(0, 8, 10), 2000);
        final MorePage more = addTheBand();
        MoreTab.waitShown(more, Pedometer_StandardPedometer_StepsCount.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2000".equals(((TextView) view(more, R.id.textStep)).getText().toString());
            }
        });

        // the user leaves the app and comes back to the step screen
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(more);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(more);
        MoreTab.waitShown(more, Pedometer_StandardPedometer_StepsCount.class);
        // Pause and resume must leave exactly one receiver for the GATT-connected action, so the
        // band's events are not handled twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ACTION_GATT_CONNECTED")).size());
    }

    @Test
    public void bandLostRightAfterConnectingEndsTheSyncSoRefreshWorksAgain() throws Exception {
        final MorePage more = addTheBand();
        // The pending transaction is flushed so the step screen and its service start before the
        // band goes away.
        more.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(500); // the service connects to the band
        band.switchOff(); // and loses it before the parameters go out
        AppHost.settle(1000);

        // The toast count is taken before Refresh, so exactly one new toast, the disconnect
        // message, must follow. This shows the interrupted sync ended and a refresh can start
        // again.
        int toasts = ShadowToast.shownToastCount();
        view(more, R.id.linearRefresh).performClick();
        AppHost.settle(500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("DEVICE DISCONNECTED", ShadowToast.getTextOfLatestToast());
    }
}
