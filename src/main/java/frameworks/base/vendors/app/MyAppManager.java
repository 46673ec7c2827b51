/*
 * Static helpers for device facts and for other installed packages. Package checks go through the
 * given Context's PackageManager, and openApp and installAppByMarket both call isAppInstalled
 * first, so each acts on only one side of that test. The screen-size helpers come in Context and
 * Activity pairs that differ only in how they reach the WindowManager, and no state is kept
 * between calls.
 */
package frameworks.base.vendors.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class MyAppManager {
    /**
     * True only when the package exists and its flags include FLAG_EXTERNAL_STORAGE; an unknown
     * package name prints the stack trace and also yields false.
     */
    public static boolean isInstallOnSDCard(Context context, String packageName) {
        boolean isTrue = false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                isTrue = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    /**
     * With no active network getActiveNetworkInfo returns null, so the result is false then as
     * well as when the network is not connected.
     */
    public static boolean isNetworkConnectivity(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Any Context works here because the WindowManager comes from the WINDOW_SERVICE system
     * service; the Activity overload below uses the Activity's own WindowManager instead.
     */
    @SuppressLint("NewApi")
    public static int getWidth(Context context) {
        int width = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize exists from API 13, so older devices read widthPixels from
        // DisplayMetrics; the annotation covers the newer call, which runs only on the else
        // branch.
        if (Build.VERSION.SDK_INT < 13) {
            DisplayMetrics m = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(m);
            width = m.widthPixels;
        } else {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        return width;
    }

    @SuppressLint("NewApi")
    public static int getWidth(Activity context) {
        int width = 0;
        if (Build.VERSION.SDK_INT < 13) {
            DisplayMetrics m = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(m);
            width = m.widthPixels;
        } else {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        return width;
    }

    /**
     * Same API 13 split as getWidth, taking heightPixels on old devices and size.y on newer ones.
     */
    @SuppressLint("NewApi")
    public static int getHeight(Context context) {
        int height = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT < 13) {
            DisplayMetrics m = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(m);
            height = m.heightPixels;
        } else {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        return height;
    }

    @SuppressLint("NewApi")
    public static int getHeight(Activity context) {
        int height = 0;
        if (Build.VERSION.SDK_INT < 13) {
            DisplayMetrics m = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(m);
            height = m.heightPixels;
        } else {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        return height;
    }

    /**
     * Any NameNotFoundException from getPackageInfo means not installed; the returned info, with
     * the activities GET_ACTIVITIES asks for, is discarded.
     */
    public static boolean isAppInstalled(Context context, String urlPackage) {
        boolean app_installed = false;
        try {
            context.getPackageManager().getPackageInfo(urlPackage, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * True only when the package is installed and declares a launch intent, which is then started;
     * an installed package with no launcher entry returns false and nothing opens.
     */
    public static boolean openApp(Context context, String urlPackage) {
        boolean app_installed = false;
        if (isAppInstalled(context, urlPackage)) {
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(urlPackage);
            if (LaunchIntent != null) {
                context.startActivity(LaunchIntent);
                app_installed = true;
            }
        }
        return app_installed;
    }

    /**
     * Opens the store details page for the package through an ACTION_VIEW intent, and only when
     * the package is not installed yet.
     */
    public static void installAppByMarket(Context context, String urlPackage) {
        if (!isAppInstalled(context, urlPackage)) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + urlPackage));
            context.startActivity(goToMarket);
        }
    }

}
