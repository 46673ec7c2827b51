package com.cyvidor.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cyvidor.app.model.ModelRequestGL;

import frameworks.base.vendors.app.MyFile;

/**
 * Picks an image from the phone's gallery; the result comes back to the caller's
 * onActivityResult with the request code given to open (Gallery_ID in the claim and GL forms).
 */
public class MyGallery {

	public static void open(Activity activity, int requestCode) {
		// With no app to pick images, a toast is shown instead of a crash.
		try {
			activity.startActivityForResult(pick(), requestCode);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(activity, "your device doesn't support the gallery!", Toast.LENGTH_SHORT).show();
		}
	}

	public static void open(Fragment fragment, int requestCode) {
		try {
			// The result goes to the fragment's own onActivityResult.
			fragment.startActivityForResult(pick(), requestCode);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(fragment.getActivity(), "your device doesn't support the gallery!", Toast.LENGTH_SHORT).show();
		}
	}

	private static Intent pick() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/**
	 * The file path of the picked image, or null unless resultCode is RESULT_OK.
	 */
	public static String SelectedFilePath(Activity activity, int resultCode, Intent data) {
		return ModelRequestGL.SelectedFilePath(activity, resultCode, data);
	}

	/**
	 * The file name of the picked image (the last part of its path), or null unless resultCode
	 * is RESULT_OK.
	 */
	public static String SelectedFileName(Activity activity, int resultCode, Intent data) {
		String path = SelectedFilePath(activity, resultCode, data);
		// A missing path gives a null name rather than an error.
		return path == null ? null : MyFile.getPathFileName(path);
	}
}
