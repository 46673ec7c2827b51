package com.cyvidor.app.host;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvidor.app.view.tab.TabPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host glue: the phone's gallery. Its media store holds one image, a real PNG file on disk;
 * pick() answers the gallery request the app started as Android does, through the TabPage to
 * the child page (by its embedded id) and so to the fragment that asked.
 */
public final class Gallery {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private Gallery() {
    }

    /** The media store's images: one row, id 1, whose DATA column is the file's path. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates sees what image() wrote. Until
         * image() has run it is null, and every query gives an empty cursor.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // This matches the id appended to the URI, as pick() sends it, or a selection with the
            // single argument "1". Any other id, or more than one argument, gives no row.
            boolean one = "1".equals(uri.getLastPathSegment()) || (args != null && args.length == 1 && "1".equals(args[0]));
            if (one && path != null) {
                cursor.addRow(new Object[]{1, path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type is fixed for every URI and matches the PNG that image() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a small PNG under the app's files and puts it in the media store. */
    public static File image(String name) throws IOException {
        // A second call with the same name overwrites the file, and path then points at the latest
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so Bitmap.compress ignores the quality argument here.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // Set before the provider is registered so that the first query after image() already
        // finds the row.
        Media.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Media.class, "media");
        return file;
    }

    /** Answers the gallery pick the current tab page started with the media store's image. */
    public static void pick(TabPage tabs) {
        // This takes the next intent started for a result and removes it from the queue. pick()
        // therefore answers one gallery request per call and must follow the tap that started it.
        ShadowActivity.IntentForResult started = shadowOf((Activity) tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // Its last segment is "1", the only id query() answers. Reflection finds the hidden method
        // below by exactly these parameter types, so the list must match the SDK level the tests
        // run on.
        Intent result = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        // as ActivityThread delivers a result: ActivityGroup.dispatchActivityResult with the
        // child's embedded id as "who"
        ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "dispatchActivityResult",
                ClassParameter.from(String.class, tabs.getLocalActivityManager().getCurrentId()),
                ClassParameter.from(int.class, started.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, result), ClassParameter.from(ComponentCaller.class, null),
                ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }
}
