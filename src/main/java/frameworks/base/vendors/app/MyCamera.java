/*
 * Starts the system image-capture activity from an Activity or Fragment and turns its result into
 * a bitmap or a file path. The result overloads belong in onActivityResult for the same
 * requestCode: the two-argument one reads the thumbnail from the result extras, while the Context
 * ones look up an image in the external MediaStore and decode that file. A missing capture app
 * shows a short toast instead of throwing.
 */
package frameworks.base.vendors.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class MyCamera {
	public static void open(Activity activity, int requestCode) {
		try {
			Intent cropIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(cropIntent, requestCode);
		} catch (ActivityNotFoundException anfe) {
			String errorMessage = "your device doesn't support the crop action!";
			Toast toast = Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	public static void open(Fragment fragment, int requestCode) {
		try {
			Intent cropIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fragment.startActivityForResult(cropIntent, requestCode);
		} catch (ActivityNotFoundException anfe) {
			String errorMessage = "your device doesn't support the crop action!";
			Toast toast = Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}


	/**
	 * True when some activity can handle ACTION_IMAGE_CAPTURE, so callers can test before calling
	 * open.
	 */
	public static boolean isCamera(Activity activity) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		return (takePictureIntent.resolveActivity(activity.getPackageManager()) != null);
	}

	/**
	 * Needs a non-null Intent carrying a "data" extra when resultCode is RESULT_OK; any other code
	 * yields null.
	 */
	public static Bitmap result(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			Bitmap imageBitmap = (Bitmap) extras.get("data");
			return imageBitmap;
		}
		return null;
	}
	public static Bitmap result(Context context, int resultCode, Intent data) {
		return result(context, resultCode, data, 1);
	}
	/**
	 * inSampleSize shrinks each side by that factor, so 4 turns a 4000x3000 photo into 1000x750;
	 * the file decoded is the one getFilePath picks.
	 */
	public static Bitmap result(Context context, int resultCode, Intent data, int ImageSampleSize) {
		Bitmap b = null;
		if (resultCode == Activity.RESULT_OK) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = ImageSampleSize;
			b = BitmapFactory.decodeFile(getFilePath(context, resultCode, data), options);
		}
		return b;
	}
	
	/**
	 * Returns null unless resultCode is RESULT_OK and the query yields at least one row; rows are
	 * sorted oldest first by DATE_ADDED, so the value kept is the last row's DATA path.
	 */
	public static String getFilePath(Context context, int resultCode, Intent data) {
		String file = null;
		if (resultCode == Activity.RESULT_OK) {
			String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
					MediaStore.Images.ImageColumns.ORIENTATION };
			String sortOrder = MediaStore.Images.Media.DATE_ADDED + " ASC";
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Images.Media.DATE_ADDED, null, sortOrder);

			if (cursor != null && cursor.moveToFirst()) {
				// ends with the path of the newest image
				do {

					Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

					file = uri.toString();
				} while (cursor.moveToNext());
				cursor.close();
			}

		}
		return file;
	}
}
