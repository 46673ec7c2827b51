/*
 * Hosts the Settings fragment directly in a tab activity, with the same toolbar, loading-dialog
 * and callback plumbing as the other tab pages. The toolbar starts with an empty title that the
 * fragment fills in through setViewTitel. buttonBack shows the loading dialog and pops one entry,
 * or opens the parent TabPage dashboard when the stack is empty. onBackStackChanged cancels the
 * dialog and reapplies the current title. CallBackPage code 0 finishes the activity, and codes 2
 * and 3 unwind the back stack.
 */
package com.cyvidor.app.view.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataEmployee_v2;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.Settings;
import com.cyvidor.app.view.dialog.Loading;

/**
 * The lint suppression covers the anonymous Handler subclass below, which holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class SettingPage extends AppCompatActivity implements OnDialogClickListener, onPageListerfaces,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Static, so every instance shares the manager of the most recently created one.
     */
    private static FragmentManager manager;

    private DataEmployee_v2 data_Employee;

    private Toolbar toolbar;
    private boolean isBackVisible = true;
    private Loading loading;
    private LinearLayout layout_title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_page);
        loading = new Loading(SettingPage.this);
        manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Left empty until the Settings fragment supplies a title through setViewTitel.
        setToolbar("", isBackVisible);
        if (savedInstanceState == null) {
            Settings fm = new Settings();
            fm.setonPageListerfaces(this);
            manager.beginTransaction().add(R.id.container, fm).commit();
        }
    }

    private void setToolbar (String title, boolean isVisible) {
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
            getSupportActionBar().setDisplayShowHomeEnabled(isVisible);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            buttonBack(null);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
    }




    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requires a TabPage parent; the back key opens its dashboard instead of closing this
        // activity.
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


    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

            }
        }
    };

    public void DialogClickYes(int id, Object obj) {
        finish();
    }

    public void DialogClickNo(int id, Object obj) {
    }

    @Override public Loading onLoading() {
        return loading;
    }

    /**
     * Always shows the up arrow, regardless of isBackVisible.
     */
    @Override public void setViewTitel(String Titel) {
        if(Titel != null)
            setToolbar(Titel, true);
    }

    /**
     * Code 0 finishes the activity, and code 2 with a non-Boolean or null argument, or code 3,
     * empties the back stack. The return value is null on every path.
     */
    @Override public Object CallBackPage(int index, Object obj) {
        switch (index) {
            case 0:
                finish();
                break;
            case 2:
                // A Boolean argument leaves the back stack as it is
                if(obj instanceof Boolean) {
                    break;
                }
            // Also reached by fall-through from case 2.
            case 3:
                if(manager != null && manager.getBackStackEntryCount() > 0) {
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the first entry and everything above
                    // it go, which brings the root Settings fragment back.
                    manager.popBackStack(manager.getBackStackEntryAt(0).getId(), 1);
                }
                break;
        }

        return null;
    }


    /**
     * Has no title guard, so this runs even before any title has been set.
     */
    public void buttonBack(View V) {
        if(manager.getBackStackEntryCount() > 0) {
            loading.show();
            manager.popBackStack();
        } else {
            ((TabPage) getParent()).ClickMenuDashboard(null);
        }
    }

    @Override public void onBackStackChanged() {
        loading.cancel();
        // Both branches reapply the current title, which reinstalls the toolbar and shows the up
        // arrow at every depth.
        switch (manager.getBackStackEntryCount()) {
            case 0:
                // Main
                if(getSupportActionBar() != null && getSupportActionBar().getTitle() != null) {
                    setToolbar(getSupportActionBar().getTitle().toString(), true);
                }
                break;
            default:

                if(getSupportActionBar() != null && getSupportActionBar().getTitle() != null) {
                    setToolbar(getSupportActionBar().getTitle().toString(), true);
                }
                break;
        }
    }

}
