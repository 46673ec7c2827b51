/*
 * Hosts the Utilization fragment in a tab activity. The toolbar reads Utilization at the root and
 * the back-button string whenever the back stack has entries. onSaveInstanceState empties the
 * saved bundle, and onCreate adds a fresh Utilization fragment when the container is empty.
 * buttonBack pops one entry, and when the stack is already empty it opens the parent TabPage
 * dashboard. CallBackPage handles no codes and returns null.
 */
package com.cyvidor.app.view.tab;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.Utilization;
import com.cyvidor.app.view.dialog.Loading;

public class UtilizationPage extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, onPageListerfaces, OnDialogClickListener {

    /**
     * Static and shared across instances; buttonBack fetches it again before use.
     */
    private static FragmentManager manager;
    private Toolbar toolbar;
    private boolean isBackVisible = true;
    private Loading loading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_page);
        loading = new Loading(UtilizationPage.this);
        manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar("Utilization", isBackVisible);
        // The second check adds a fragment even when a saved bundle exists but no fragment was
        // restored into the container.
        if (savedInstanceState == null || manager.findFragmentById(R.id.container) == null) {
            Utilization fm = new Utilization();
            fm.setonPageListerfaces(this);
            // commitAllowingStateLoss lets the commit go through after state has been saved,
            // instead of throwing.
            manager.beginTransaction().add(R.id.container, fm).
                    commitAllowingStateLoss();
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
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        // Clearing after super drops everything super wrote, including fragment state, so nothing
        // is restored on recreation.
        super.onSaveInstanceState(oldInstanceState);
        oldInstanceState.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            buttonBack(null);
        }
        return super.onOptionsItemSelected(item);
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

    @Override
    public Loading onLoading() {
        return loading;
    }

    @Override
    public void setViewTitel(String Titel) {
        if (Titel != null)
            setToolbar(Titel, true);
    }

    @Override
    public Object CallBackPage(int index, Object obj) {
        // No callback codes are handled here.
        return null;
    }

    @Override
    public void onBackStackChanged() {
        loading.cancel();
        Log.d("Utilization", "onBackStackChanged: " + manager.getBackStackEntryCount());

        // Depth 0 shows Utilization, and any deeper stack shows the back-button string.
        switch (manager.getBackStackEntryCount()) {
            case 0:
                // Main
                setToolbar("Utilization", true);
                break;
            default:
                setToolbar(getResources().getString(R.string.buttonBack), true);
                break;
        }
    }

    public void DialogClickYes(int id, Object obj) {
        finish();
    }

    public void DialogClickNo(int id, Object obj) {
    }

    public void buttonBack(View v) {
        // The dialog stays up after a pop until onBackStackChanged cancels it.
        loading.show();
        manager = getSupportFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }

        // popBackStack is asynchronous, so this count is from before the pop. The dashboard opens,
        // with the dialog dismissed, only when the stack was already empty; for example, one entry
        // left means a pop with no dashboard.
        if (manager != null && manager.getBackStackEntryCount() == 0) {
            loading.dismiss();
            ((TabPage) getParent()).ClickMenuDashboard(null);
        }
    }
}
