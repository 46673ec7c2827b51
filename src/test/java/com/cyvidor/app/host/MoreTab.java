package com.cyvidor.app.host;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.view.tab.MorePage;
import com.cyvidor.app.view.tab.TabPage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab as a user reaches it: its button in the tab bar, the menu rows, the pages it opens
 * in its container. Used by the More, health and step count tests.
 */
public final class MoreTab {

    private MoreTab() {
    }

    /** Taps "More" in the tab bar and waits for the menu rows. */
    public static MorePage open(TabPage tabs) {
        // Every child of the bar is cast to TextView; a child of another type throws
        // ClassCastException.
        ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.tabs);
        String more = tabs.getString(R.string.titleMore);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (more.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        // Read after the click, so it is the page the click switched to; a page that is not a
        // MorePage throws here.
        final MorePage page = (MorePage) tabs.getLocalActivityManager().getCurrentActivity();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // list() waits for the page on show itself; a set adapter marks the menu rows as
                // loaded.
                return list(page, R.id.ListView).getAdapter() != null;
            }
        });
        return page;
    }

    /** The page on show in the activity's container, once the fragment transactions have run. */
    public static Fragment shown(FragmentActivity activity) {
        // The condition holds from the start, so this call is only there for what waitFor runs
        // before its first check.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // Null when the container holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for a page of this type and gives it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitShown(final FragmentActivity activity, final Class<T> type) {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container));
            }
        });
        return (T) shown(activity);
    }

    /** A list of the page on show. */
    public static ListView list(FragmentActivity activity, int id) {
        // Throws NullPointerException when no fragment, or a fragment without a view, is on show.
        View page = shown(activity).getView();
        return (ListView) page.findViewById(id);
    }

    /** The values under the key of the rows of a list. */
    @SuppressWarnings("rawtypes")
    public static List<Object> rows(AdapterView<?> list, String key) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item must be a Map, as in SimpleAdapter rows. A row without the key
            // adds null.
            out.add(((Map) list.getAdapter().getItem(i)).get(key));
        }
        return out;
    }

    /** Waits for a list of the page on show to have rows and gives their values under the key. */
    public static List<Object> rows(FragmentActivity activity, int listId, String key) {
        final ListView list = list(activity, listId);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return rows(list, key);
    }

    /** Waits for a list with rows and taps the row whose key holds the value. */
    public static void tap(FragmentActivity activity, int listId, String key, Object value) {
        // indexOf compares with equals, so the value must have the same type as the stored one:
        // "5" does not match 5.
        int row = rows(activity, listId, key).indexOf(value);
        ListView list = list(activity, listId);
        if (row < 0) {
            throw new AssertionError(value + " not in " + rows(list, key));
        }
        // The row view is built fresh by the adapter, and the position is passed as the id too,
        // whatever getItemId would give.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Taps a row of the More menu by its title. */
    public static void tapMenu(MorePage more, int title) {
        // The menu rows keep their title under "text".
        tap(more, R.id.ListView, "text", more.getString(title));
    }

    /** Picks an item of a spinner as the user would; its listener hears of it once, at the next layout. */
    public static void select(AbsSpinner view, int position) {
        // Without animation the selection changes at once; idle() then runs what the main looper
        // has queued, so the listener has heard of it before this returns.
        view.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the WebView would get for the URL: the page, or for a redirect its Location. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed so that a 3xx can return its Location as the WebView would
        // see it.
        connection.setInstanceFollowRedirects(false);
        try {
            // Any 3xx counts; a redirect without a Location header gives null.
            if (connection.getResponseCode() / 100 == 3) {
                return connection.getHeaderField("Location");
            }
            // For 4xx and 5xx answers getInputStream throws an IOException.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
