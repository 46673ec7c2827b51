/*
 * Wraps one file or folder under either the external storage root or the app's data folder, with
 * create, write, read, image save, delete and size operations, plus static helpers for whole
 * directories and assets. Every constructor goes through createFile, which fixes FILE_PATH,
 * FOLDER_NAME and the File once. write and saveImage call create when the file is missing, so
 * callers need not.
 */
package frameworks.base.vendors.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class MyFile {
    private String FILE_PATH;
    private String FOLDER_NAME;
    private String FILE_NAME;
    private File file;
    private FileOutputStream out;
    private FileInputStream in;

    public MyFile(Context context, String FileName) {
	createFile(context, "", FileName, false);
    }

    public MyFile(Context context, String FileName, boolean FileSDCard) {
	createFile(context, "", FileName, FileSDCard);
    }

    public MyFile(Context context, String FolderName, String FileName) {
	createFile(context, FolderName, FileName, false);
    }

    /**
     * Only this constructor appends a separator to a non-empty folder, so "a/b" becomes "a/b/" and
     * the file lands at FILE_PATH + a/b/ + FileName; a null folder becomes the empty string.
     */
    public MyFile(Context context, String FolderName, String FileName, boolean FileSDCard) {
	FolderName = FolderName != null ? FolderName.equals("") ? "" : FolderName + File.separator : "";
	createFile(context, FolderName, FileName, FileSDCard);
    }

    public void create() throws IOException {
	File folder = null;
	// A folder such as "a/b/" is split into a and b, giving FILE_PATH/a and then FILE_PATH/a/b;
	// split drops the trailing empty piece.
	if (FOLDER_NAME.indexOf(File.separator) != -1) {
	    // create each nested folder in turn
	    String folderNames[] = FOLDER_NAME.split(File.separator);
	    String folderName = FILE_PATH;
	    for (String string : folderNames) {
		folder = new File(folderName, string);
		if (!folder.exists())
		    folder.mkdir();
		folderName += File.separator + string;
	    }
	} else {
	    File folder1 = new File(FILE_PATH, FOLDER_NAME);
	    if (!folder1.exists())
		folder1.mkdir();
	}
	if (!file.exists())
	    file.createNewFile();
    }

    public ArrayList<File> getFolderAllFile() {
	if (file.isDirectory()) {
	    ArrayList<File> list = new ArrayList<File>();
	    String[] children = file.list();
	    for (int i = 0; i < children.length; i++) {
		File temp_f = new File(file, children[i]);
		list.add(temp_f);
	    }
	    return list;
	} else
	    return null;
    }

    public String[] getFolderAllFileName() {
	return file.list();
    }

    public File get() {
	return this.file;
    }

    public boolean delete() {
	return file.delete();
    }

    public boolean exists() {
	return file.exists();
    }

    /**
     * Overwrites the file with the string's bytes in the platform default charset, creating
     * folders and file first if missing.
     */
    public void write(String write) throws IOException {
	try {
	    if (!this.exists()) {
		this.create();
	    }
	    out = new FileOutputStream(file);
	    String info = write;
	    out.write(info.getBytes());
	} finally {
	    if (null != out)
		out.close();
	}
    }

    public void saveImage(Bitmap bitmap, Bitmap.CompressFormat compressFormat) throws IOException {
	try {
	    if (!this.exists()) {
		this.create();
	    }
	    out = new FileOutputStream(file);
	    bitmap.compress(compressFormat, 100, out);
	} finally {
	    if (null != out)
		out.close();
	}
    }

    /**
     * Returns "" for a missing file; otherwise fills a buffer sized to file.length() and decodes
     * it as UTF-8.
     */
    public String read() throws IOException {

	String result = "";
	if (!this.exists()) {
	    return "";
	}
	in = new FileInputStream(file);
	int length = (int) file.length();

	byte[] buff = new byte[length];
	in.read(buff, 0, length);
	in.close();
	result = EncodingUtils.getString(buff, "UTF-8");
	return result;
    }

    public long size() {
	return getSize(file);
    }

    /**
     * Deletes children depth first and then dir itself; the first child that fails stops the walk
     * and returns false.
     */
    public static boolean deleteDirectory(File dir) {
	if (dir.isDirectory()) {
	    String[] children = dir.list();
	    for (int i = 0; i < children.length; i++) {
		boolean success = deleteDirectory(new File(dir, children[i]));
		if (!success) {
		    return false;
		}
	    }
	}

	return dir.delete();
    }

    /**
     * Deletes only the direct children, so non-empty subfolders stay; true if at least one child
     * was removed, false for an empty folder or a non-directory.
     */
    public static boolean clearDirectory(File dir) {
	if (dir.isDirectory()) {
	    String[] children = dir.list();
	    boolean success = false;
	    int i = 0;
	    for (; i < children.length; i++) {
		boolean success_temp = new File(dir, children[i]).delete();

		if (success_temp) {
		    success = true;
		}
	    }
	    return success;
	}

	return false;
    }

    /**
     * Sums lengths recursively: a folder with files of 10 and 20 bytes and an empty subfolder
     * gives 30.
     */
    public static long getSize(File file) {
	long _size = 0L;
	if (file.isDirectory()) {
	    for (File _file : file.listFiles()) {
		_size += getSize(_file);
	    }
	    return _size;
	} else {
	    _size = file.length();
	}
	return _size;
    }

    /**
     * Last segment of the parsed URI, for example b.png for /data/a/b.png.
     */
    public static String getPathFileName(String uri) {
	Uri filePathUri = Uri.parse(uri);
	return filePathUri.getLastPathSegment();
    }

    public static String openAssetsTextFile(Context context, String uri) throws IOException {
	InputStream is = context.getResources().getAssets().open(uri);
	return convertStreamToString(is);
    }

    /**
     * Copies the stream into a string in 2048-char chunks decoded as UTF-8, closing the stream
     * even on failure.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
	final int size = 1024 * 2;
	Writer writer = new StringWriter();
	char[] buffer = new char[size];
	try {
	    Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	    int n = 0;
	    while ((n = reader.read(buffer)) != -1) {
		writer.write(buffer, 0, n);
	    }
	} finally {
	    is.close();
	}
	String text = writer.toString();
	return text;
    }

    /**
     * Uses the external storage root when MySDCard.isSDPresent() reports true and FileSDCard is
     * set, otherwise the parent of getFilesDir(); both end in a separator so FILE_PATH +
     * FOLDER_NAME forms one path.
     */
    private void createFile(Context context, String FolderName, String FileName, boolean FileSDCard) {
	if (MySDCard.isSDPresent() && FileSDCard)
	    FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	else
	    FILE_PATH = context.getFilesDir().getParent() + File.separator;
	FOLDER_NAME = FolderName;
	FILE_NAME = FileName;
	this.file = new File(FILE_PATH + FOLDER_NAME, FILE_NAME);
    }
}
