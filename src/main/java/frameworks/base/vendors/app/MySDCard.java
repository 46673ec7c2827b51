/*
 * Saves a bitmap as a PNG named after the current time in milliseconds on external storage, then
 * asks the media scanner to index it. The target folder is the first one in a fixed order that
 * exists or can be created: DCIM/Camera, DCIM/102MEDIA, DCIM/101MEDIA, DCIM/100MEDIA, DCIM, then
 * the storage root. The resource overload decodes a drawable and delegates.
 */
package frameworks.base.vendors.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class MySDCard {
	public static void saveImage(Context context, int id) throws IOException {
		Bitmap bbicon = BitmapFactory.decodeResource(context.getResources(), id);
		saveImage(context, bbicon);
	}

	/**
	 * True only in the MEDIA_MOUNTED state, so a read-only mount returns false; saveImage does not
	 * consult it.
	 */
	public static boolean isSDPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void saveImage(Context context, Bitmap bbicon)
			throws IOException {
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		String DCIMFolder = "/DCIM/Camera";
		OutputStream outFile = null;
		File file = null;
		// Only the Camera folder gets a lowercase .png extension; the fallbacks use .PNG. Two
		// saves in the same millisecond to the same folder produce the same name, and the second
		// overwrites the first.
		if (createDirIfNotExists(DCIMFolder)) {
			file = new File(extStorageDirectory + DCIMFolder, ""
					+ new Date().getTime() + ".png");
			outFile = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bbicon.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			outFile.flush();
			outFile.close();
		} else if (createDirIfNotExists("/DCIM/102MEDIA")) {
			file = new File(extStorageDirectory + "/DCIM/102MEDIA", ""
					+ new Date().getTime() + ".PNG");
			outFile = new FileOutputStream(file);
			bbicon.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			outFile.flush();
			outFile.close();
		} else if (createDirIfNotExists("/DCIM/101MEDIA")) {
			file = new File(extStorageDirectory + "/DCIM/101MEDIA", ""
					+ new Date().getTime() + ".PNG");
			outFile = new FileOutputStream(file);
			bbicon.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			outFile.flush();
			outFile.close();
		} else if (createDirIfNotExists("/DCIM/100MEDIA")) {
			file = new File(extStorageDirectory + "/DCIM/100MEDIA", ""
					+ new Date().getTime() + ".PNG");
			outFile = new FileOutputStream(file);
			bbicon.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			outFile.flush();
			outFile.close();
		} else if (createDirIfNotExists("/DCIM")) {
			file = new File(extStorageDirectory + "/DCIM", ""
					+ new Date().getTime() + ".PNG");
			outFile = new FileOutputStream(file);
			bbicon.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			outFile.flush();
			outFile.close();
		} else {
			// Written directly into the storage root when no DCIM folder could be created.
			file = new File(extStorageDirectory, "" + new Date().getTime()
					+ ".PNG");
			outFile = new FileOutputStream(file);
			bbicon.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			outFile.flush();
			outFile.close();
		}
		// Only the newly written file is handed to the media scanner.
		MediaScannerConnection.scanFile(context,
				new String[] { file.getAbsolutePath() }, null, null);
	}

	/**
	 * The path is relative to the external storage root. Returns true when the path already exists
	 * or mkdirs succeeds, and false only when creation fails.
	 */
	private static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(
				Environment.getExternalStorageDirectory().toString(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				System.out.println("Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}
}
