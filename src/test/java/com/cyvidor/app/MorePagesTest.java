/*
 * Opens pages from the More tab of a logged-in session and checks what each page loads, mostly
 * through the last URL a shadowed WebView was asked to load, with the session token taken from
 * AppHost.token(). Menu taps go through MoreTab, and waitShown confirms the expected fragment
 * before its WebView is looked up. The wellness test carries a link from fetched page HTML through
 * the WebView client by hand, then builds the player activity from the intent that was started.
 */
package com.cyvidor.app;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.MoreTab;
import com.cyvidor.app.view.ShowWebView;
import com.cyvidor.app.view.WellnessProgram;
import com.cyvidor.app.view.activity.MediaPlayer;
import com.cyvidor.app.view.eMyVacs;
import com.cyvidor.app.view.page.health.HealthMoreInfo;
import com.cyvidor.app.view.page.health.HealthMoreInfoList;
import com.cyvidor.app.view.tab.MorePage;
import com.cyvidor.app.view.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MorePagesTest {

    /**
     * Base URL the app's requests are expected to use; every asserted address starts with it, so a
     * server on any other address fails these checks.
     */
    private static final String SERVER = "http://localhost:18080/";

    @Before
    public void server() {
        AppHost.startServer();
    }

    /**
     * Looks the WebView up in the fragment MoreTab reports as shown, so call it only after
     * waitShown has confirmed the right screen.
     */
    private static WebView web(MorePage more, int id) {
        return (WebView) MoreTab.shown(more).getView().findViewById(id);
    }

    @Test
    public void moreInfoListsTheDocumentsAndOpensTheViewer() {
        MorePage more = MoreTab.open(AppHost.login("demo", "demo123"));
        MoreTab.tapMenu(more, R.string.buttonMoreInfo);
        MoreTab.waitShown(more, HealthMoreInfoList.class);
        // Rows here are matched on the "desc" key, not "text" as in the menu list; tap picks the
        // row whose "desc" equals the given title.
        assertEquals(Arrays.<Object>asList("Vaccination guide", "Clinic visit checklist"), MoreTab.rows(more, R.id.ListView, "desc"));
        MoreTab.tap(more, R.id.ListView, "desc", "Clinic visit checklist");

        MoreTab.waitShown(more, HealthMoreInfo.class);
        // The url parameter carries the plain server address, for example SERVER followed by
        // api2/Health/Doc/visit-checklist for the second row.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + SERVER + "api2/Health/Doc/visit-checklist",
                shadowOf(web(more, R.id.WebView1)).getLastLoadedUrl());
    }

    @Test
    public void wellnessPageOpensItsVideoInThePlayerAndEMyVacsLoads() throws Exception {
        MorePage more = MoreTab.open(AppHost.login("demo", "demo123"));
        MoreTab.tapMenu(more, R.string.titleWellnessProgram);
        MoreTab.waitShown(more, WellnessProgram.class);
        WebView web = web(more, R.id.WebView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(SERVER + "api2/Home/Index?token=" + AppHost.token(), page);

        // the user taps the page's video link: the WebView asks the client, then loads it
        Matcher link = Pattern.compile("href=\"([^\"]*OpenVideoLink[^\"]*)\"").matcher(MoreTab.fetch(page));
        assertTrue(link.find());
        // The link comes out of an HTML attribute, so query separators arrive as &amp; and must
        // become & again before the client sees the URL.
        String url = link.group(1).replace("&amp;", "&");
        // Both client callbacks are called in the order a WebView uses, and the player intent is
        // expected to be started from them, which AppHost.nextStarted then returns.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(web).getWebViewClient().onLoadResource(web, url);
        Intent player = AppHost.nextStarted();
        assertEquals(MediaPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(SERVER + "api2/Home/Video/walking", player.getStringExtra("link"));
        // Building and setting up the activity from the captured intent checks that the player
        // starts with that "link" extra; it is finished so it does not stay running for the rest
        // of the test.
        MediaPlayer shown = Robolectric.buildActivity(MediaPlayer.class, player).setup().get();
        assertTrue(MoreTab.fetch(player.getStringExtra("link")).contains("Walking for health"));
        shown.finish();

        // Back to the menu list before the next row is tapped.
        more.buttonBack(null);
        MoreTab.tapMenu(more, R.string.titleeMyVacs);
        MoreTab.waitShown(more, eMyVacs.class);
        final WebView vacs = web(more, R.id.WebView1);
        // The eMyVacs URL is loaded some time after the fragment shows, so the test waits for a
        // non-null last URL rather than reading it at once.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(vacs).getLastLoadedUrl() != null;
            }
        });
        // This page uses the api/ path, unlike the wellness page's api2/.
        assertEquals(SERVER + "api/eMyVacs?token=" + AppHost.token(), shadowOf(vacs).getLastLoadedUrl());
        assertTrue(MoreTab.fetch(shadowOf(vacs).getLastLoadedUrl()).contains("INFLUENZA"));
    }

    @Test
    public void fitnessToWorkShowsForMobileModel2() {
        // A different account with policy code E3002 gets a Fitness To Work row that the demo
        // login's menu list does not have.
        TabPage tabs = AppHost.loginWithPolicy("newdemo", "demo123", "E3002");

        MorePage more = MoreTab.open(tabs);
        assertTrue(MoreTab.rows(more, R.id.ListView, "text").contains("Fitness To Work"));
        MoreTab.tapMenu(more, R.string.titleeFitnessToWork);
        MoreTab.waitShown(more, ShowWebView.class);
        assertEquals(SERVER + "api/FtwEmp/Index?token=" + AppHost.token(), shadowOf(web(more, R.id.WebView1)).getLastLoadedUrl());
    }
}
