/*
 * Sets the device wallpaper from a bitmap or a drawable resource. Both put overloads first rescale
 * the image to the display with WallpaperScaled. They then suggest desired dimensions capped at
 * the system's desired minimum and set the bitmap. A null bitmap, including a resource that fails
 * to decode, returns without changing anything.
 */
package frameworks.base.vendors.app;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class MyWallpaper {
	public static void put(Context context, Bitmap bitmap) throws IOException {
		WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(context);
		if (bitmap != null)
			bitmap = WallpaperScaled(context, bitmap);
		else
			return;
		// Takes the smaller of the scaled size and the system's desired minimum on each axis.
		int desiredWallpaperWidth = bitmap.getWidth() > context
				.getWallpaperDesiredMinimumWidth() ? context
				.getWallpaperDesiredMinimumWidth() : bitmap.getWidth();
		int desiredWallpaperHeight = bitmap.getHeight() > context
				.getWallpaperDesiredMinimumHeight() ? context
				.getWallpaperDesiredMinimumHeight() : bitmap.getHeight();
		myWallpaperManager.suggestDesiredDimensions(desiredWallpaperWidth,
				desiredWallpaperHeight);
		myWallpaperManager.setBitmap(bitmap);
	}

	public static void put(Context context, int Resources) throws IOException {
		WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				Resources);
		if (bitmap != null)
			bitmap = WallpaperScaled(context, bitmap);
		else
			return;
		int desiredWallpaperWidth = bitmap.getWidth() > context
				.getWallpaperDesiredMinimumWidth() ? context
				.getWallpaperDesiredMinimumWidth() : bitmap.getWidth();
		int desiredWallpaperHeight = bitmap.getHeight() > context
				.getWallpaperDesiredMinimumHeight() ? context
				.getWallpaperDesiredMinimumHeight() : bitmap.getHeight();
		myWallpaperManager.suggestDesiredDimensions(desiredWallpaperWidth,
				desiredWallpaperHeight);
		myWallpaperManager.setBitmap(bitmap);
	}

	private static Bitmap WallpaperScaled(Context context, Bitmap bitmap) {
		float BitmapWidth, BitmapHeight;
		BitmapWidth = bitmap.getWidth();
		BitmapHeight = bitmap.getHeight();
		float DisplayWidth = context.getResources().getDisplayMetrics().widthPixels;
		float DisplayHeight = context.getResources().getDisplayMetrics().heightPixels;
		float reSize;
		// Compares how far each side overshoots the display and scales by the other axis's ratio.
		// For a 2000x1000 bitmap on a 1080x1920 display, 920 > -920, so reSize = 1920/1000 = 1.92,
		// giving 3840x1920, which fills the height.
		if ((BitmapWidth - DisplayWidth) > (BitmapHeight - DisplayHeight)) {
			reSize = DisplayHeight / BitmapHeight;
		} else {
			reSize = DisplayWidth / BitmapWidth;
		}

		// The casts truncate, so a scaled side can come out one pixel short of the display.
		return Bitmap.createScaledBitmap(bitmap, (int) (BitmapWidth * reSize),
				(int) (BitmapHeight * reSize), true);
	}
}
