/*
 * Reads files packaged in the app's assets as a URI, a raw stream, a decoded bitmap or text.
 * getBitmap and getString both open through getInputStream and close what they opened in finally
 * blocks, even when reading throws.
 */
package frameworks.base.vendors.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyAssets {

	public static Uri getUri(Context context, String path) {
		return Uri.parse("file:///android_asset/" + path);
	}

	public static final InputStream getInputStream(Context context, String path) throws IOException {
		AssetManager is = context.getAssets();
		InputStream istr = is.open(path);
		return istr;
	}

	/**
	 * Decodes the stream and returns a copy made by Bitmap.createBitmap rather than the decoded
	 * bitmap itself.
	 */
	public static final Bitmap getBitmap(Context context, String path) throws IOException {
		InputStream istr = null;
		try {
			istr = getInputStream(context, path);
			return Bitmap.createBitmap(BitmapFactory.decodeStream(istr));
		} finally {

			if (null != istr)
				istr.close();
		}
	}

	public static final String getString(Context context, String path) throws IOException {
		InputStreamReader istr = null;
		BufferedReader reader = null;
		try {
			istr = new InputStreamReader(getInputStream(context, path));
			reader = new BufferedReader(istr);
			// sb stays null until the first line arrives, so an empty asset returns null rather
			// than an empty string; lines a and b come back as a\nb with no trailing newline.
			StringBuilder sb = null;
			String lastLine;
			while ((lastLine = reader.readLine()) != null) {
				if (null == sb) {
					sb = new StringBuilder();
					sb.append(lastLine);
				} else {
					sb.append("\n");
					sb.append(lastLine);
				}
			}
			return (null != sb) ? sb.toString() : null;
		} finally {

			if (null != reader)
				reader.close();
			if (null != istr)
				istr.close();
		}
	}
}
