package com.cyvidor.app.view.tab;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Loading;

/**
 * The dashboard tab: a menu of the other tabs. Pages opened from it are fragments in its
 * container, over the menu; back returns to the menu, and from the menu asks to exit.
 */
public class DashboardPage extends AppCompatActivity implements onPageListerfaces,
        FragmentManager.OnBackStackChangedListener {

    private Toolbar toolbar;
    private View menu;
    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_page);
        loading = new Loading(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setViewTitel(getString(R.string.app_name));
        menu = getLayoutInflater().inflate(R.layout.view_dashboard, (FrameLayout) findViewById(R.id.container), false);
        ((FrameLayout) findViewById(R.id.container)).addView(menu);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    private TabPage tabPage() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK ? tabPage().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackStackChanged() {
        loading.cancel();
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
        if (title == null)
            return;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public Object CallBackPage(int index, Object obj) {
        if (index == 0 || index == 3)
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return null;
    }
}
