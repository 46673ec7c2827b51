/*
 * Static shortcuts to device facts: Build fields for the SDK level and device names, the line-1
 * number from TelephonyManager, screen size through MyAppManager's Activity overloads, and the
 * calling app's own version name and code through MyPackage with its package name.
 */
package frameworks.base.vendors.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;


public class MyMobileInfo {

    public static int getVersionSDK() {
	return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
	return Build.MANUFACTURER;
    }

    public static String getBrand() {
	return Build.BRAND;
    }

    public static String getProduct() {
	return Build.PRODUCT;
    }

    public static String getModel() {
	return Build.MODEL;
    }

    /**
     * The TelephonyManager comes from the Activity's system services, and the result is whatever
     * getLine1Number reports.
     */
    public static String getPhoneNumber(Activity activity) {
	TelephonyManager tm = (TelephonyManager) activity
		.getSystemService(Context.TELEPHONY_SERVICE);
	return tm.getLine1Number();
    }

    public static int getScreenWidth(Activity activity) {
	return MyAppManager.getWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
	return MyAppManager.getHeight(activity);
    }
    
    /**
     * A NameNotFoundException from MyPackage is propagated to the caller.
     */
    public static String getVersionName(Activity activity) throws PackageManager.NameNotFoundException{
	return MyPackage.getVersionName(activity,activity.getPackageName());
    }
    
    public static int getVersionCode(Activity activity) throws PackageManager.NameNotFoundException{
	return MyPackage.getVersionCode(activity,activity.getPackageName());
    }
}
