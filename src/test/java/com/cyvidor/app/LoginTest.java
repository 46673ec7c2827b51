package com.cyvidor.app;

import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.view.tab.DashboardPage;
import com.cyvidor.app.view.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        AppHost.startServer();
    }

    @Test
    public void logsInToTheTabs() {
        TabPage tabs = AppHost.login("demo", "demo123");
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof DashboardPage);
    }
}
