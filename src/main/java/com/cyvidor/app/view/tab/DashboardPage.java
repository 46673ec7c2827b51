/*
 * Runs as a child activity of TabPage: the tab entries call into the parent, and the member
 * entries put fragments into the container over a menu view inflated by hand. A back-stack
 * listener shows or hides that menu and resets the title. The init data arrives later through
 * MessageController into the handler, and until it does dataInit is null. The activity is also the
 * page listener for the fragments it opens, lending them its Loading dialog, its title setter and
 * CallBackPage.
 */
package com.cyvidor.app.view.tab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelSelectProvider;
import com.cyvidor.app.util.LocationHelper;
import com.cyvidor.app.view.Ecard_FamilyList;
import com.cyvidor.app.view.Member_Dependents;
import com.cyvidor.app.view.Member_Employee_Info;
import com.cyvidor.app.view.dialog.Loading;

/**
 * The dashboard tab: a menu of the other tabs and of the member's own pages (employee info,
 * dependents, and the e-card where the employee's flags allow it). Pages opened from it are
 * fragments in its container, over the menu; back returns to the menu, and from the menu asks to
 * exit.
 */
public class DashboardPage extends AppCompatActivity implements onPageListerfaces,
        FragmentManager.OnBackStackChangedListener {

    private Toolbar toolbar;
    /**
     * Added straight into the container as a plain view rather than a fragment, so replace() does
     * not remove it; onBackStackChanged hides and shows it instead.
     */
    private View menu;
    /**
     * Shared with the opened pages through onLoading and closed on every back-stack change.
     */
    private Loading loading;
    private DataInit_v2 dataInit;

    /**
     * The reply to Message_GetInitData_All: the init data decides which member entries show, and the e-card's
     * family list is built from it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message kinds, and an obj of another type, are ignored and leave the e-card
            // entry's visibility unchanged.
            if (msg.what == MessageController.Message_GetInitData_All && msg.obj instanceof DataInit_v2) {
                dataInit = (DataInit_v2) msg.obj;
                // Boolean.TRUE.equals means a null IsECard hides the entry just as false does.
                findViewById(R.id.MenuECard).setVisibility(Boolean.TRUE.equals(dataInit.Employee.IsECard) ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_page);
        loading = new Loading(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setViewTitel(getString(R.string.app_name));
        // Inflated with the container as parent only so layout params resolve (attach is false);
        // it is then added by hand.
        menu = getLayoutInflater().inflate(R.layout.view_dashboard, (FrameLayout) findViewById(R.id.container), false);
        ((FrameLayout) findViewById(R.id.container)).addView(menu);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Requests all init data; the answer comes back to the handler above.
        MessageController.Init(this).handleMessage(handler, MessageController.Message_GetInitData_All, -1, -1, null);
    }

    private TabPage tabPage() {
        // Works only while this activity runs inside TabPage's activity group, which makes itself
        // the parent.
        return (TabPage) getParent();
    }

    public void ClickMenuUtilization(View v) {
        tabPage().ClickMenuUtilization(v);
    }

    public void ClickMenuPanelProvider(View v) {
        tabPage().ClickMenuPanelProvider(v);
    }

    public void ClickMenuMore(View v) {
        tabPage().ClickMenuMore(v);
    }

    public void ClickMenuSetting(View v) {
        tabPage().ClickMenuSetting(v);
    }

    public void ClickMenuEmployeeInfo(View v) {
        Member_Employee_Info page = new Member_Employee_Info();
        page.setonPageListerfaces(this);
        page.setModelSelectProvider(new ModelSelectProvider(this, R.layout.list_string));
        open(page);
    }

    public void ClickMenuDependents(View v) {
        Member_Dependents page = new Member_Dependents();
        page.setonPageListerfaces(this);
        page.setModelSelectProvider(new ModelSelectProvider(this, R.layout.list_string));
        open(page);
    }

    public void ClickMenuECard(View v) {
        Bundle bundle = new Bundle();
        // Passes whatever init data has arrived; if the handler has not run yet this is null.
        bundle.putSerializable("DataInit", dataInit);
        Ecard_FamilyList page = new Ecard_FamilyList();
        page.setArguments(bundle);
        // The title is set here because this page is given no page listener of its own.
        setViewTitel(getString(R.string.titleECard));
        open(page);
    }

    private void open(Fragment page) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.container, page)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The location settings screen that LocationHelper opens from this activity (999) answers
     * here; the page on show, which asked for it, hands the answer on to LocationHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment currently in the container; while only the menu shows there is none, and
        // the result goes nowhere.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (requestCode == LocationHelper.CHECK_LOCATION_REQUESTCODE && shown != null)
            shown.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        // Each back press pops one page; at the menu it hands over to TabPage's exit dialog.
        // Returning true consumes the key in both cases.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            tabPage().showExit();
        return true;
    }

    @Override
    public void onBackStackChanged() {
        // Closes any loading dialog that a page left open when it went away.
        loading.cancel();
        // The menu shows only when no page is stacked, and the title goes back to the app name at
        // that point.
        menu.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            setViewTitel(getString(R.string.app_name));
    }

    @Override
    public Loading onLoading() {
        return loading;
    }

    @Override
    public void setViewTitel(String title) {
        // A null title leaves the current one unchanged.
        if (title == null)
            return;
        // The toolbar is made the action bar again on each call before the title is set.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public Object CallBackPage(int index, Object obj) {
        // Indexes 0 and 3 clear the whole back stack, returning to the menu; every other index
        // does nothing, and the result is null in all cases.
        if (index == 0 || index == 3)
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return null;
    }
}
