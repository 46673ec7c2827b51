/*
 * Static helpers that inspect and launch other installed apps through the PackageManager.
 * Installation is judged by whether the package has a launch intent. The open methods use that
 * check to either start the app or show a short "Package not found" toast. info walks the full
 * installed-application list, and the version getters read PackageInfo directly, so a missing
 * package surfaces as NameNotFoundException.
 */
package frameworks.base.vendors.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.util.List;

public class MyPackage {

	/*
	 * status :false (Package is not installed)
	 */
	public static boolean isInstalledPackage(Context context, String mPackage) {
		final PackageManager pm = context.getPackageManager();
		// A package with no launcher activity yields null here, so it counts as not installed even
		// when it is present on the device.
		Intent intent = pm.getLaunchIntentForPackage(mPackage);
		boolean status = false;
		if (intent != null)
			status = true;
		return status;
	}

	/*
	 * Returns the installed application with the given package name, or null
	 * if there is none. Every other package passed on the way is printed.
	 */
	public static ApplicationInfo info(Context context, String mPackage) {
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		ApplicationInfo packageInfo = null;
		for (ApplicationInfo packageInfo1 : packages) {
			// The comparison is made on mPackage, so a null name throws NullPointerException
			// instead of returning null.
			if (mPackage.equals(packageInfo1.packageName)) {
				packageInfo = packageInfo1;
				break;
			}
			// Reached only for packages before the match; if nothing matches, every installed
			// package is printed and null is returned.
			System.out.println("Installed package :" + packageInfo1.packageName);
			System.out.println("Apk file path:" + packageInfo1.sourceDir);
			System.out.println("Apk file name:" + packageInfo1.name);
		}
		return packageInfo;
	}

	public static void open(Activity context, String mPackage) {
		PackageManager pm = context.getPackageManager();
		// The intent is read before the check; when the check passes, the same lookup has already
		// returned a non-null launch intent.
		Intent intent = pm.getLaunchIntentForPackage(mPackage);
		if (isInstalledPackage(context, mPackage))
			context.startActivity(intent);
		else
			Toast.makeText(context, "Package not found", Toast.LENGTH_SHORT)
					.show();
	}
	/**
	 * Same flow as the Activity overload, using the fragment's host activity for the lookup and
	 * the toast; a detached fragment's getActivity returns null.
	 */
	public static void open(Fragment context, String mPackage) {
		PackageManager pm = context.getActivity().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(mPackage);
		if (isInstalledPackage(context.getActivity(), mPackage))
			context.startActivity(intent);
		else
			Toast.makeText(context.getActivity(), "Package not found", Toast.LENGTH_SHORT)
					.show();
	}

	public static void openActivity(Activity context, String mPackage,
			String fullActivityName) {
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(mPackage);
		if (isInstalledPackage(context, mPackage)) {
			// Keeps the launch intent's action and flags but redirects it to the named activity
			// inside mPackage.
			intent.setComponent(new ComponentName(mPackage, fullActivityName));
			context.startActivity(intent);
		} else
			Toast.makeText(context, "Package not found", Toast.LENGTH_SHORT)
					.show();
	}

	public static String getVersionName(Activity context, String mPackage)
			throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		// Flags 0 requests only the basic package info; an absent package throws
		// NameNotFoundException to the caller.
		PackageInfo pInfo = pm.getPackageInfo(mPackage, 0);
		String version = pInfo.versionName;
		return version;
	}

	public static int getVersionCode(Activity context, String mPackage)
			throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo pInfo = pm.getPackageInfo(mPackage, 0);
		int version = pInfo.versionCode;
		return version;
	}
}
