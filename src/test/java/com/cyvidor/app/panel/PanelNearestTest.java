package com.cyvidor.app.panel;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.cyvidor.app.R;
import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.view.PanelProvider_PanelClinicInfo;
import com.cyvidor.app.view.tab.PanelProviderPage;
import com.cyvidor.app.view.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanelNearestTest {

    @Before
    public void server() {
        AppHost.startServer();
    }

    @Test
    public void nearestMapShowsEveryClinicAndOpensOneFromItsInfoWindow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.1400);
        here.setLongitude(101.6870);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        TabPage tabs = AppHost.login("demo", "demo123");
        tabs.ClickMenuPanelProvider(null);
        final PanelProviderPage page = (PanelProviderPage) tabs.getLocalActivityManager().getCurrentActivity();
        page.findViewById(R.id.ImageViewNearestToMe).performClick();
        final GoogleMap[] map = new GoogleMap[1];
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MapView view = (MapView) page.findViewById(R.id.map);
                if (view != null && map[0] == null) view.getMapAsync(new OnMapReadyCallback() {
                    public void onMapReady(GoogleMap m) { map[0] = m; }
                });
                return map[0] != null && map[0].getMarkers().size() == 7 && map[0].getCameraPosition().zoom == 15
                        && map[0].getMarkers().get(0).isVisible();
            }
        });
        Map<String, Marker> byClinic = new HashMap<String, Marker>();
        for (Marker marker : map[0].getMarkers()) byClinic.put(marker.getSnippet(), marker);
        assertEquals("KLINIK MAWAR", byClinic.get("K01").getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, byClinic.get("K01").getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_RED, byClinic.get("K02").getIcon().getHue(), 0);
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, byClinic.get("K03").getIcon().getHue(), 0);

        map[0].clickInfoWindow(byClinic.get("K02"));
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PanelProvider_PanelClinicInfo;
            }
        });
        assertEquals("PUSAT PAKAR MELATI", ((TextView) page.findViewById(R.id.FavoritesName)).getText().toString());
    }
}
