/*
 * Shows an electronic medical card in landscape as two swipeable pages, front and back, each an
 * EcardFragment held in a ViewPager with a page indicator. Callers launch it with start for the
 * employee's own card, or with startDependent, which passes a dependent's JSON through the intent
 * so that only the front page shows that dependent. Leaving by the toolbar home button or the back
 * key first requests portrait and then finishes. The activity also acts as the onPageListerfaces
 * host, handing out its Loading dialog and letting fragments retitle the toolbar.
 */
package com.cyvidor.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.cyvidor.app.R;
import com.cyvidor.app.databinding.ActivityEcardBinding;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Loading;

import java.util.ArrayList;

public class EcardActivity extends AppCompatActivity implements onPageListerfaces {

    public final static String TAG = EcardActivity.class.getName();

    /**
     * Intent extra key; onCreate checks whether it is present, not its value, to choose which
     * EcardFragment factory builds the front page.
     */
    private static final String JSON_DATA = "json_data";

    /**
     * Created once in onCreate and returned by onLoading, so a caller that reaches onLoading
     * before onCreate gets null.
     */
    private Loading loading;
    private ActivityEcardBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, EcardActivity.class);
        context.startActivity(intent);
    }

    /**
     * The json string is stored unchanged under JSON_DATA; only the front fragment receives it,
     * and the back fragment is always built without it.
     */
    public static void startDependent(Context context, String json) {
        Intent intent = new Intent(context, EcardActivity.class);
        intent.putExtra(JSON_DATA, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before setToolbar runs, because the toolbar, viewpager and
        // indicator are all read from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ecard);

        setToolbar("E-Medical Card", true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        loading = new Loading(this);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // List order is page order: index 0 is the front face and index 1 the back.
        EcardFragment fragment = getIntent().hasExtra(JSON_DATA) ? EcardFragment.start(true, getIntent().getStringExtra(JSON_DATA)) : EcardFragment.start(true);
        EcardFragment fragmentBack = EcardFragment.start(false);

        fragments.add(fragment);
        fragments.add(fragmentBack);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        binding.viewpager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so it can read the two pages.
        binding.indicator.setViewPager(binding.viewpager);
    }

    /**
     * Installs the binding's toolbar as the action bar on every call; isVisible switches both the
     * up arrow and the home icon together.
     */
    private void setToolbar(String title, boolean isVisible) {
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
            getSupportActionBar().setDisplayShowHomeEnabled(isVisible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Portrait is requested before finishing, so the orientation is reset as this
            // landscape screen closes; the event still goes on to the superclass.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Loading onLoading() {
        return loading;
    }

    @Override
    public void setViewTitel(@Nullable String titel) {
        setToolbar(titel, true);
    }

    @Override
    public Object CallBackPage(int requestCode, Object object) {
        return null;
    }
}
