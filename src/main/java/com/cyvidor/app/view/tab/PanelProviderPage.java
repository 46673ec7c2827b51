/*
 * Hosts the PanelProvider fragment, keeps the latest device location, and serves fragments through
 * CallBackPage. The toolbar title also records navigation state. buttonBack walks it back along a
 * fixed ladder ("   " to "  " to " " to "" to the search-by-address title to the panel-clinics
 * title) before popping the back stack. buttonBack sets isBack so that the next setViewTitel skips
 * its loading-dialog handling. LocationAsync delivers coordinates to onLocationComplete, and
 * CallBackPage case 2 hands them out. Both onResume and each title change request a fresh
 * location, but only while the stored location flag is on.
 */
package com.cyvidor.app.view.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.OnLocationCompleteListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.LocationAsync;
import com.cyvidor.app.view.PanelProvider;
import com.cyvidor.app.view.ShowClinicsMapView_API14;
import com.cyvidor.app.view.dialog.Loading;

import java.util.HashMap;

public class PanelProviderPage extends AppCompatActivity implements OnDialogClickListener, onPageListerfaces, OnLocationCompleteListener {

    private Toolbar toolbar;
    private Loading loading;

    private boolean isBackVisible = true; // ปุ่มย้อนกลับ
    /**
     * Created in onCreate, then released and set to null in onDestroy, so it must not be used
     * after destruction.
     */
    private LocationAsync myLocationManager;
    private LatLng myLocation;

    /**
     * Set only through CallBackPage case 3; while true, buttonBack keeps popping single entries
     * until the depth reaches 2 or less.
     */
    private boolean isViewbyNearestMe;
    /**
     * Written by CallBackPage case 2 whenever a location is available.
     */
    private boolean isShowMake;

    /**
     * Set by buttonBack and cleared by the next setViewTitel call.
     */
    private boolean isBack; //ตรวจสอบว่ากดย้อนกลับหรือไม่

    /**
     * Read and written through CallBackPage case 1, and reset to -1 whenever the title " " is
     * applied.
     */
    private int directionID;//  กำหนดค่า ว่าทำ dialog Direction rotate ให้กดเเค่ หนใดหนึง

    /**
     * Also used as the tag under which the PanelProvider fragment is added.
     */
    public static final String TAG = PanelProviderPage.class.getName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_page);
        loading = new Loading(PanelProviderPage.this);
        myLocationManager = new LocationAsync();
        myLocationManager.setmOnLocationCompleteListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Starts empty; a back press while the title is "" moves it to the search-by-address
        // title.
        setToolbar("", isBackVisible);
        if (savedInstanceState == null) {
            PanelProvider fm = new PanelProvider();
            fm.setonPageListerfaces(this);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fm, TAG).commit();
        }
    }

    private void setToolbar(String title, boolean isVisible) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
            getSupportActionBar().setDisplayShowHomeEnabled(isVisible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            buttonBack(null);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        // Asks for a location on each resume, but only when the stored location flag is on.
        if (DataManager.getInstance(this).getInitData().getLocation()) {
            myLocationManager.getLocation(this, 1);
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code CHECK_LOCATION_REQUESTCODE stores the user's answer in the location flag. OK turns it on and
        // cancel turns it off.
        if (requestCode == ShowClinicsMapView_API14.CHECK_LOCATION_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                DataManager.getInstance(this).getInitData().setLocation(true);

                Toast.makeText(this, "Location has turned on", Toast.LENGTH_SHORT).show();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                DataManager.getInstance(this).getInitData().setLocation(false);
                Toast.makeText(this, "Location unable to turn on", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rturn;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ((TabPage) getParent()).ClickMenuDashboard(null);
                rturn = true;
                break;
            default:
                rturn = super.onKeyDown(keyCode, event);
                break;
        }
        return rturn;
    }

    protected void onDestroy() {
        myLocationManager.destoryLocationManager();
        myLocationManager = null;
        super.onDestroy();
    }

    @Override
    public void DialogClickYes(int id, Object obj) {
        finish();
    }

    @Override
    public void DialogClickNo(int id, Object obj) {
    }

    public void buttonBack(View V) {
        // The dialog is shown before any state changes. The non-nearest path dismisses it at once,
        // and the nearest-me path leaves it for setViewTitel or a later cancel.
        loading.show();
        isBack = true;
        // Steps the title one rung back. For example, " " becomes "", the next press turns "" into
        // the search-by-address title, and the press after that turns it into the panel-clinics
        // title.
        if (getSupportActionBar() != null && getSupportActionBar().getTitle() != null) {
            if (getSupportActionBar().getTitle().toString().equals(getString(R.string.titleSearchByAddress))) {
                setViewTitel(getString(R.string.titlePanelClinics));
            } else if (getSupportActionBar().getTitle().toString().equals("")) {
                setViewTitel(getString(R.string.titleSearchByAddress));
            } else if (getSupportActionBar().getTitle().toString().equals(" ")) {
                setViewTitel("");
            } else if (getSupportActionBar().getTitle().toString().equals("  ")) {
                setViewTitel(" ");
            } else if (getSupportActionBar().getTitle().toString().equals("   ")) {
                setViewTitel("  ");
            }
        }
        FragmentManager man = getSupportFragmentManager();
        // In nearest-me mode, a stack deeper than 2 loses one entry. Otherwise the title returns
        // to panel clinics, one entry is popped and the mode ends.
        if (isViewbyNearestMe) {
            if (man != null && man.getBackStackEntryCount() > 2) {
                man.popBackStack();
            } else {
                setViewTitel(getString(R.string.titlePanelClinics));
                if (man != null)
                    man.popBackStack();
                isViewbyNearestMe = false;
            }
        } else {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            if (man != null)
                man.popBackStack();
        }
        // popBackStack is asynchronous, so this count still reflects the stack before this press's
        // pop. The dashboard opens only when the stack was already empty and the title is panel
        // clinics.
        if (man != null && man.getBackStackEntryCount() == 0 && getSupportActionBar().getTitle().toString().equals(getString(R.string.titlePanelClinics))) {
            ((TabPage) getParent()).ClickMenuDashboard(null);
        }
    }

    @Override
    public Loading onLoading() {
        return loading;
    }

    @Override
    public void setViewTitel(String Titel) {
        if (!isBack) {
            if (Titel != null) {
                if (!Titel.contains("|")) {
                    loading.cancel();
                } else {
                    Titel = Titel.replace("|", "");
                }
            }
        } else {
            isBack = false;
        }

        // Only the titles listed here are applied, each with the up arrow shown; any other string
        // leaves the toolbar unchanged.
        if (Titel != null) {
            if (Titel.equals(getString(R.string.titlePanelClinics))) {
                setToolbar(Titel, true);
            } else if (Titel.equals(getString(R.string.titleSearchByAddress))) {
                setToolbar(Titel, true);
            } else if (Titel.equals("")) {
                setToolbar(Titel, true);
            } else if (Titel.equals(" ")) {
                directionID = -1;
                setToolbar(Titel, true);
            } else if (Titel.equals("  ")) {
                setToolbar(Titel, true);
            } else if (Titel.equals("   ")) {
                setToolbar(Titel, true);
            } else if (Titel.equals(getString(R.string.backpanelclinic))) {
                setToolbar(Titel, true);
            }
        }

        // Every title change also requests a new location while the location flag is on.
        if (DataManager.getInstance(this).getInitData().getLocation())
            myLocationManager.getLocation(this, 1);
    }

    @Override
    public Object CallBackPage(int index, Object obj) {
        switch (index) {
            case 0:
                loading.show();
                getSupportFragmentManager().popBackStack();
                break;
            case 1:
                if (obj instanceof Integer) {
                    directionID = (int) obj;
                } else {
                    return directionID;
                }
                break;
            case 2:
                if (obj != null && myLocation != null && obj instanceof Boolean) {
                    isShowMake = (boolean) obj;
                    return myLocation;
                }
                break;
            case 3:
                if (obj != null && obj instanceof Boolean) {
                    isViewbyNearestMe = (boolean) obj;
                    return isViewbyNearestMe;
                }
                break;
        }
        return null;
    }

    @SuppressWarnings(value = {"unchecked"})
    @Override
    public void onLocationComplete(LocationAsync location, Object obj) {
        HashMap<String, Double> loc = (HashMap<String, Double>) obj;
        if (loc.get("lat") != null && loc.get("lng") != null) {
            if (myLocation != null)
                myLocation = null;
            myLocation = new LatLng(loc.get("lat"), loc.get("lng"));
        } else {
            if (isShowMake) {
            }
        }
    }
}
