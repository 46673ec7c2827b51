/*
 * Checks, with the local server started before each test, that the demo login's More tab shows
 * exactly six rows in a fixed order and that tapping the Settings row brings up the Settings
 * screen.
 */
package com.cyvidor.app;

import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.MoreTab;
import com.cyvidor.app.view.Settings;
import com.cyvidor.app.view.tab.MorePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    @Before
    public void server() {
        AppHost.startServer();
    }

    @Test
    public void showsTheRowsTheFlagsAllowAndOpensSettings() {
        MorePage more = MoreTab.open(AppHost.login("demo", "demo123"));
        // Rows are read by each item's "text" key and compared as an ordered list, so adding,
        // hiding or reordering a menu row fails this check.
        assertEquals(Arrays.<Object>asList("Settings", "More Info", "Health Optimiser", "Wellness Program", "Step Count", "eMyVacs"),
                MoreTab.rows(more, R.id.ListView, "text"));

        MoreTab.tapMenu(more, R.string.titleSetting);
        MoreTab.waitShown(more, Settings.class);
    }
}
