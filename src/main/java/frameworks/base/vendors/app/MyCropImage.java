/*
 * Starts an image-crop activity on a local file from an Activity or Fragment and reads the cropped
 * bitmap back. The six public open overloads only fill in false for the trailing flags they omit
 * and pass everything to one of two private ImageFormCrop methods. Those two build the same intent
 * and differ only in which object starts it and where the toast's context comes from. isCropImage
 * lets a caller check first that some activity answers the crop action.
 */
package frameworks.base.vendors.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;

public class MyCropImage {


	public static void open(Activity activity, String ImagePath, int ImageWidth, int ImageHeight, int requestCode,
			boolean DataReturnToGallery, boolean FaceDetection) {
		ImageFormCrop(activity, ImagePath, ImageWidth, ImageHeight, requestCode, DataReturnToGallery, FaceDetection);
	}
	public static void open(Activity activity, String ImagePath, int ImageWidth, int ImageHeight, int requestCode,
			boolean DataReturnToGallery) {
		ImageFormCrop(activity, ImagePath, ImageWidth, ImageHeight, requestCode, DataReturnToGallery, false);
	}
	public static void open(Activity activity, String ImagePath, int ImageWidth, int ImageHeight, int requestCode) {
		ImageFormCrop(activity, ImagePath, ImageWidth, ImageHeight, requestCode, false, false);
	}

	public static void open(Fragment fragment, String ImagePath, int ImageWidth, int ImageHeight, int requestCode,
			boolean DataReturnToGallery, boolean FaceDetection) {
		ImageFormCrop(fragment, ImagePath, ImageWidth, ImageHeight, requestCode, DataReturnToGallery, FaceDetection);
	}
	public static void open(Fragment fragment, String ImagePath, int ImageWidth, int ImageHeight, int requestCode,
			boolean DataReturnToGallery) {
		ImageFormCrop(fragment, ImagePath, ImageWidth, ImageHeight, requestCode, DataReturnToGallery, false);
	}
	public static void open(Fragment fragment, String ImagePath, int ImageWidth, int ImageHeight, int requestCode) {
		ImageFormCrop(fragment, ImagePath, ImageWidth, ImageHeight, requestCode, false, false);
	}


	/**
	 * True when some installed activity resolves the same crop action that ImageFormCrop sends.
	 */
	public static boolean isCropImage(Activity activity) {
		Intent CropIntent = new Intent("com.android.camera.action.CROP");
		return (CropIntent.resolveActivity(activity.getPackageManager()) != null);
	}

	/**
	 * Reads the cropped bitmap from the "data" extra of a RESULT_OK result and returns null for
	 * any other result code; data must be non-null in the OK case.
	 */
	public static Bitmap result(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			Bitmap imageBitmap = extras.getParcelable("data");
			return imageBitmap;
		}
		return null;
	}
	private static void ImageFormCrop(Activity activity, String ImagePath, int ImageWidth, int ImageHeight,
			int requestCode, boolean DataReturnToGallery, boolean FaceDetection) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			File f = new File(ImagePath);
			Uri contentUri = Uri.fromFile(f);
			cropIntent.setDataAndType(contentUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", ImageWidth);
			cropIntent.putExtra("outputY", ImageHeight);

			cropIntent.putExtra("return-data", DataReturnToGallery);
			cropIntent.putExtra("noFaceDetection", FaceDetection);
			activity.startActivityForResult(cropIntent, requestCode);
		} catch (ActivityNotFoundException anfe) {
			// When no activity answers the crop action, a short toast is shown instead of the
			// exception reaching the caller.
			String errorMessage = "your device doesn't support the crop action!";
			Toast toast = Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	/**
	 * Builds the same intent as the Activity version, but the Fragment starts it so the result
	 * arrives in the Fragment's onActivityResult, and the toast uses its host Activity.
	 */
	private static void ImageFormCrop(Fragment fragment, String ImagePath, int ImageWidth, int ImageHeight,
			int requestCode, boolean DataReturnToGallery, boolean FaceDetection) {

		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			File f = new File(ImagePath);
			Uri contentUri = Uri.fromFile(f);
			cropIntent.setDataAndType(contentUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", ImageWidth);
			cropIntent.putExtra("outputY", ImageHeight);

			cropIntent.putExtra("return-data", DataReturnToGallery);
			cropIntent.putExtra("noFaceDetection", FaceDetection);
			fragment.startActivityForResult(cropIntent, requestCode);
		} catch (ActivityNotFoundException anfe) {
			String errorMessage = "your device doesn't support the crop action!";
			Toast toast = Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
