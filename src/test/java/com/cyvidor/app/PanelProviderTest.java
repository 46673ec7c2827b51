/*
 * Drives the Panel Providers tab through its fragments as a user would: every test calls openTab,
 * then clicks views and checks the fragment in the page's container, list adapters, started
 * intents, map markers and the favourites table. The fields tabs and page are set by openTab and
 * read by the view helpers, so openTab has to run before any of them. Helpers block on
 * AppHost.waitFor conditions, while back and settle advance the main looper by a second so that
 * screen changes finish before the next lookup.
 */
package com.cyvidor.app;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.cyvidor.app.controller.SQLManager;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.view.PanelProvider;
import com.cyvidor.app.view.PanelProvider_Favorites;
import com.cyvidor.app.view.PanelProvider_PanelClinicInfo;
import com.cyvidor.app.view.PanelProvider_PanelClinicInfo_MapView;
import com.cyvidor.app.view.PanelProvider_Search_List;
import com.cyvidor.app.view.ShowClinicsMapView_API14;
import com.cyvidor.app.view.tab.PanelProviderPage;
import com.cyvidor.app.view.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Panel Providers tab from the start: login, the tab bar's Panel Providers button, then the
 * clinic screens against the server stand-in and the Play services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelProviderTest {

    /**
     * Both location permissions, either granted together through the application shadow or passed
     * back as a permission result; tests that leave them ungranted make the map ask for them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The tab host activity from login; permission requests are recorded on it and their results
     * are delivered to it.
     */
    private TabPage tabs;
    /**
     * The Panel Providers activity hosted inside tabs; its container holds the current screen's
     * fragment, and its findViewById reaches that fragment's views.
     */
    private PanelProviderPage page;

    @Before
    public void server() {
        AppHost.startServer();
    }

    @Test
    public void nearestMapShowsEveryClinicByTypeAndOpensOneFromItsInfoWindow() {
        // Permissions are granted and a fix is fed before the tab opens, so the map can center on
        // it without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        AppHost.feedLocation(3.1400, 101.6870);
        openTab();
        page.findViewById(R.id.ImageViewNearestToMe).performClick();
        final GoogleMap map = map(ShowClinicsMapView_API14.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for zoom 15, seven markers and a visible first marker all at once shows
                // that the camera has moved and the clinics have loaded, not merely that the map
                // exists.
                return map.getCameraPosition().zoom == 15 && map.getMarkers().size() == 7 && map.getMarkers().get(0).isVisible();
            }
        });
        // The camera centers on the fed latitude, 3.1400, within 1e-9.
        assertEquals(3.1400, map.getCameraPosition().target.latitude, 1e-9);
        Map<String, Marker> byClinic = new HashMap<String, Marker>();
        // Markers are keyed by snippet, which holds the clinic ID, so the checks do not depend on
        // marker order.
        for (Marker marker : map.getMarkers()) byClinic.put(marker.getSnippet(), marker);
        assertEquals("KLINIK MAWAR", byClinic.get("K01").getTitle());
        // K01, K02 and K03 each get a different marker hue.
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, byClinic.get("K01").getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_RED, byClinic.get("K02").getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, byClinic.get("K03").getIcon().getHue(), 0);

        // Tapping K02's info window opens that clinic's info screen; reached this way, the
        // show-on-map button is gone and the loading dialog is closed.
        map.clickInfoWindow(byClinic.get("K02"));
        PanelProvider_PanelClinicInfo info = waitForScreen(PanelProvider_PanelClinicInfo.class);
        assertEquals("PUSAT PAKAR MELATI", text(R.id.FavoritesName));
        assertEquals(View.GONE, info.getView().findViewById(R.id.FavShowOnMap).getVisibility());
        assertFalse(page.onLoading().isShowing());
    }

    @Test
    public void nearestMapAsksTheTabForTheLocationPermissionAndFollowsTheAnswer() {
        // No permission is granted here, so opening the map makes the tab host, not the page,
        // record a permission request.
        AppHost.feedLocation(5.4141, 100.3288);
        openTab();
        page.findViewById(R.id.ImageViewNearestToMe).performClick();
        final GoogleMap map = map(ShowClinicsMapView_API14.class);
        // The request code recorded on the tab host must match the one handed back to tabs below.
        assertEquals(44, shadowOf((Activity) tabs).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Grant first, then deliver a result with both entries granted, as after the user accepts;
        // the wait then sees the camera reach the fed latitude 5.4141.
        tabs.onRequestPermissionsResult(44, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map.getCameraPosition().zoom == 15 && map.getCameraPosition().target.latitude == 5.4141;
            }
        });
        // After the grant, DataInit reports the permission check as 1 for this activity.
        assertEquals(1, new com.cyvidor.app.data.DataInit(tabs).isPremissionChecked(tabs));
    }

    @Test
    public void nearestMapStopsFollowingTheLocationOnceTheUserGoesBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        AppHost.feedLocation(3.1400, 101.6870);
        openTab();
        page.findViewById(R.id.ImageViewNearestToMe).performClick();
        final GoogleMap map = map(ShowClinicsMapView_API14.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map.getCameraPosition().zoom == 15 && map.getMarkers().size() == 7;
            }
        });

        // The map is left, and the PanelProvider screen is awaited, before the new fix is fed.
        back();
        waitForScreen(PanelProvider.class);
        // The new fix, 3.2400, arrives after the map is gone; after settling, the camera still
        // shows 3.1400, so location updates must stop once the user leaves.
        AppHost.feedLocation(3.2400, 101.7870);
        settle();
        assertEquals(3.1400, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void searchSendsTheAddressAndListsTheMatchesOrTheEmptyMessage() {
        openTab();
        // Name "klinik", spinner position 1 and city "kuala lumpur" return two clinics, listed in
        // this order, and the empty message stays gone.
        search("klinik", 1, "", "kuala lumpur");
        ListView list = (ListView) page.findViewById(R.id.FavoritesListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("KLINIK MAWAR", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        assertEquals("KLINIK PERGIGIAN TERATAI", ((Map<?, ?>) list.getAdapter().getItem(1)).get("name"));
        assertEquals(View.GONE, page.findViewById(R.id.EmptyLayoutMsg).getVisibility());

        // Clicking position 1 opens the second row, and its info screen shows that row's name.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitForScreen(PanelProvider_PanelClinicInfo.class);
        assertEquals("KLINIK PERGIGIAN TERATAI", text(R.id.FavoritesName));

        // Three steps back from the info screen before the next search.
        back();
        back();
        back();
        // With only postcode 50450 and spinner position 2 there is no match, so the adapter is
        // empty and the empty message shows.
        search("", 2, "50450", "");
        assertEquals(0, ((ListView) page.findViewById(R.id.FavoritesListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.EmptyLayoutMsg).getVisibility());
    }

    @Test
    public void clinicInfoShowsHoursCallsShowsOnMapAndHandsTheDirectionToTheMapApp() {
        openTab();
        search("mawar", 0, "", "");
        ListView list = (ListView) page.findViewById(R.id.FavoritesListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitForScreen(PanelProvider_PanelClinicInfo.class);
        // Hours come from the single "mawar" result: the weekday range, Closed for Sunday, and a
        // visible public holiday row.
        assertEquals("8:00 AM - 10:00 PM", text(R.id.FavoritesMonToFri));
        assertEquals("Closed", text(R.id.FavoritesSunday));
        assertEquals(View.VISIBLE, page.findViewById(R.id.LayoutPublicHoliday).getVisibility());

        // Tapping the phone first asks for confirmation; the dial intent starts only after Yes is
        // pressed in the latest dialog.
        page.findViewById(R.id.FavoritesPhone).performClick();
        assertEquals(page.getString(R.string.TextCallPhone), AppHost.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        Intent dial = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the number as the clinic data has it, space included.
        assertEquals("tel:032141 0001", dial.getDataString());

        page.findViewById(R.id.FavShowOnDirection).performClick();
        Intent direction = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, direction.getAction());
        // Directions go out as a geo URI with 0,0 and the clinic's coordinates as the query, for
        // an outside map app to resolve.
        assertEquals("geo:0,0?q=3.139,101.6869", direction.getDataString());

        // Show on map opens a map screen with a single marker for this clinic, centered on the
        // same longitude as the geo query.
        page.findViewById(R.id.FavShowOnMap).performClick();
        final GoogleMap map = map(PanelProvider_PanelClinicInfo_MapView.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map.getMarkers().size() == 1 && map.getCameraPosition().zoom == 15;
            }
        });
        assertEquals("KLINIK MAWAR", map.getMarkers().get(0).getTitle());
        assertEquals(101.6869, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void favouritesAreAddedListedOpenedAndTheChosenOneRemoved() {
        openTab();
        // The first two results of "klinik" at spinner position 1 become favourites, then two
        // steps back reach the page's favourites button.
        search("klinik", 1, "", "");
        addFavourite(0);
        addFavourite(1);
        back();
        back();
        page.findViewById(R.id.ImageViewFavorites).performClick();
        ListView list = (ListView) waitForScreen(PanelProvider_Favorites.class).getView().findViewById(R.id.ListViewDirectionList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("KLINIK MAWAR", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));

        // Row 1's Details button opens that favourite, and on a saved clinic the remove button is
        // visible.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ButtonDetails).performClick();
        waitForScreen(PanelProvider_PanelClinicInfo.class);
        assertEquals("KLINIK PERGIGIAN TERATAI", text(R.id.FavoritesName));
        assertEquals(View.VISIBLE, page.findViewById(R.id.FavRemoveFromFav).getVisibility());
        back();
        // The favourites fragment is shown again after back, so its list view is looked up anew
        // instead of reusing the old reference.
        list = (ListView) waitForScreen(PanelProvider_Favorites.class).getView().findViewById(R.id.ListViewDirectionList);

        // Removing row 0 deletes KLINIK MAWAR from the favourites table; the one left is K03, the
        // second clinic added, and the adapter drops to one row at the same time.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ButtonRemove).performClick();
        DataPanelClinics left = SQLManager.getInstance(page).getFavorites().getAllContacts();
        assertEquals(1, left.size());
        assertEquals("K03", left.get(0).ClinicID);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ButtonRemove).performClick();
        assertEquals(0, SQLManager.getInstance(page).getFavorites().getAllContacts().size());

        // After the last removal, reopening favourites shows the no-favourites message.
        back();
        page.findViewById(R.id.ImageViewFavorites).performClick();
        waitForScreen(PanelProvider_Favorites.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_fav_msg).getVisibility());
    }

    /**
     * Logs in and clicks the tab bar child whose text equals the Panel Clinics title; each child
     * is cast to TextView, so each must be one.
     */
    private void openTab() {
        tabs = AppHost.login("demo", "demo123");
        ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.tabs);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(tabs.getString(R.string.titlePanelClinics))) {
                bar.getChildAt(i).performClick();
            }
        }
        // Waits until the tab host's current hosted activity is the Panel Providers page, then
        // keeps it in page.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getLocalActivityManager().getCurrentActivity() instanceof PanelProviderPage;
            }
        });
        page = (PanelProviderPage) tabs.getLocalActivityManager().getCurrentActivity();
        // The search button shows that the page's first screen is laid out; the helpers call
        // page.findViewById only after this.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.ImageViewSearch) != null;
            }
        });
    }

    /** The search form: name, the state at that place of the spinner, postcode, city; then Search. */
    private void search(String name, int state, String postCode, String city) {
        // Opens the form and waits for the spinner, because the form's fields exist only once that
        // screen is shown.
        page.findViewById(R.id.ImageViewSearch).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.Spinner1) != null;
            }
        });
        ((EditText) page.findViewById(R.id.SearchClinicName)).setText(name);
        ((Spinner) page.findViewById(R.id.Spinner1)).setSelection(state);
        ((EditText) page.findViewById(R.id.SearchPostCode)).setText(postCode);
        ((EditText) page.findViewById(R.id.SearchCity)).setText(city);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // After Search, waits for the result list screen and then for the loading dialog to close,
        // so the adapter holds the server's answer when the caller reads it.
        page.findViewById(R.id.Search).performClick();
        waitForScreen(PanelProvider_Search_List.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !page.onLoading().isShowing();
            }
        });
    }

    /**
     * Opens the given row of the current result list, taps Add, and returns to the list; the Add
     * button must be gone after the tap.
     */
    private void addFavourite(int row) {
        ListView list = (ListView) page.findViewById(R.id.FavoritesListView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitForScreen(PanelProvider_PanelClinicInfo.class);
        page.findViewById(R.id.FavAddToFav).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.FavAddToFav).getVisibility());
        back();
        waitForScreen(PanelProvider_Search_List.class);
    }

    /**
     * Steps back one screen through the page's back handler, then lets the change play out.
     */
    private void back() {
        page.buttonBack(null);
        settle();
    }

    /** Lets the screen transitions play out, as a user waits for them. */
    private static void settle() {
        // Advances the main looper's clock by one second and runs whatever falls due, so posted
        // fragment transactions and delayed work complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits until the container fragment has the given type and has created its view, so callers
     * can reach its children; the unchecked cast follows that isInstance check.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T waitForScreen(final Class<T> type) {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
                return type.isInstance(shown) && shown.getView() != null;
            }
        });
        return (T) page.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits for the given screen, asks its MapView for the map and blocks until the callback
     * delivers it; the one-element array lets the anonymous callback store the map.
     */
    private GoogleMap map(Class<? extends Fragment> screen) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) waitForScreen(screen).getView().findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap m) {
                map[0] = m;
            }
        });
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map[0] != null;
            }
        });
        return map[0];
    }

    /**
     * Reads the text of a view on the current screen; the id must belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
