/*
 * Hosts the MoreView fragment in a tab activity and pushes a Settings fragment over it when a
 * fragment asks for one through CallBackPage. Fragments reach the activity through
 * onPageListerfaces: setViewTitel sets the toolbar title, onLoading shares the single Loading
 * dialog, and CallBackPage drives navigation by code. The toolbar up arrow pops one back-stack
 * entry with the loading dialog shown, and onBackStackChanged cancels it and resets the title by
 * depth. The hardware back key goes straight to the parent TabPage's dashboard.
 */
package com.cyvidor.app.view.tab;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.MoreView;
import com.cyvidor.app.view.Settings;
import com.cyvidor.app.view.dialog.Loading;

public class MorePage extends AppCompatActivity implements OnDialogClickListener, onPageListerfaces,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Static, so it holds the fragment manager of whichever instance ran onCreate last, and every
     * instance reads that one.
     */
    private static FragmentManager manager;

    private Toolbar toolbar;
    /**
     * Never reassigned in this class, so each setToolbar call that passes it shows the up arrow.
     */
    private boolean isBackVisible = true; // ซ่อนหรือแสดงปุ่มย้อนกลับ
    private Loading loading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_page);
        loading = new Loading(MorePage.this);
        manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar("More", isBackVisible);
        // On recreation the fragment manager restores the existing MoreView, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            MoreView fm = new MoreView();
            fm.setonPageListerfaces(this);
            manager.beginTransaction().add(R.id.container, fm).commit();
        }
    }

    /**
     * Reinstalls the toolbar as the action bar on every call before setting its title and up-arrow
     * visibility.
     */
    private void setToolbar (String title, boolean isVisible) {
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
            getSupportActionBar().setDisplayShowHomeEnabled(isVisible);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like buttonBack, and the item is still passed to super for default
        // handling.
        if(item.getItemId() == android.R.id.home) {
            buttonBack(null);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rturn;
        switch (keyCode) {
            // Requires this activity to be embedded in a TabPage parent, because the cast would
            // fail under any other parent.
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

    public void DialogClickYes(int id, Object obj) {
        finish();
    }

    public void DialogClickNo(int id, Object obj) {
    }

    @Override public Loading onLoading() {
        return loading;
    }

    @Override public void setViewTitel(String Titel) {
        if(Titel != null)
            setToolbar(Titel, isBackVisible);
    }

    /**
     * Code 0 finishes the activity, 2 or 3 unwinds the whole back stack, and 4 pushes Settings;
     * the return value is null on every path.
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
            // Also reached by fall-through from case 2 when the argument is null or not a Boolean.
            case 3:
                if(manager != null && manager.getBackStackEntryCount() > 0) {
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so entry 0 and everything above it are
                    // removed; with two entries the stack empties and MoreView shows again.
                    manager.popBackStack(manager.getBackStackEntryAt(0).getId(), 1);
                }
                break;
            case 4:
                if(manager != null) {
                    Settings fm = new Settings();
                    fm.setonPageListerfaces(this);
                    // The four animations are enter and exit for the push, then enter and exit for
                    // the later pop.
                    manager.beginTransaction().
                            setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right).
                            replace(R.id.container, fm).
                            addToBackStack(null).commit();
                }
                break;
        }
        return null;
    }

    public void buttonBack(View V) {
        // Does nothing while there is no action bar or no title yet.
        if(getSupportActionBar() == null || getSupportActionBar().getTitle() == null)
            return;
        if(manager.getBackStackEntryCount() > 0) {
            loading.show();
            manager.popBackStack();
            setToolbar("More", isBackVisible);
        } else {
            ((TabPage) getParent()).ClickMenuDashboard(null);
        }
    }

    @Override public void onBackStackChanged() {
        // Cancels the dialog that buttonBack showed before popping.
        loading.cancel();
        // Depth 0 resets the title to More and depth 4 sets Settings; any other depth keeps the
        // current title.
        switch (manager.getBackStackEntryCount()) {
            case 0:
                // Main
                setToolbar("More", true);
                break;
            case 4:
                // Setting
                setToolbar("Settings", true);
                break;
        }
    }

}
