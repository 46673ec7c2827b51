/*
 * Builds multipart form requests from strings, files and bitmaps, POSTs them in an AsyncTask, and
 * reports the response text or an error to a listener. The shared instance from Init() gathers
 * parts into one MultipartEntity through chained add methods, and post() moves that entity into a
 * new task. The task writes the entity over HttpURLConnection with matching length and
 * content-type headers, then reads the reply as text. Failures are reported from the background
 * thread inside doInBackground, and successes from onPostExecute.
 */
package frameworks.base.vendors.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MyPost_v2 {

	private static MyPost_v2 _init;
	private UrilPostListener _listener;

	/**
	 * Created lazily by the first add call and handed to the task, then reset to null, by each post.
	 */
	private MultipartEntity reqEntity;

	private MyPost_v2() {
	}

	public static MyPost_v2 Init() {
		if (_init == null) {
			_init = new MyPost_v2();
		}
		return _init;
	}

	public MyPost_v2 setUrilPostListener(UrilPostListener listener) {
		_listener = listener;
		return _init;
	}

	/**
	 * Encodes the part as UTF-8. Like the other add methods, it returns the shared instance so
	 * calls can be chained.
	 */
	public MyPost_v2 addString(String name, String content) throws UnsupportedEncodingException{
		if (reqEntity == null) {
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		reqEntity.addPart(name, new StringBody(content, Charset.forName("UTF-8")));
		return _init;
	}
	
	/**
	 * FileBody reads the file when the entity is written during the task, so the file must still
	 * exist at that point.
	 */
	public MyPost_v2 addFile(String name,File file){
		if (reqEntity == null) {
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		reqEntity.addPart(name, new FileBody(file));
		return _init;
	}
	
	/**
	 * Writes the bitmap to the cache directory as the name plus ".png", so "avatar" becomes
	 * avatar.png. Adding the same name again overwrites that file, and earlier parts with that
	 * name then send the newer image. PNG is lossless, so the quality argument 0 has no effect.
	 */
	public MyPost_v2 addBitmap(Context context,String name,Bitmap bm) throws IOException{
		if (reqEntity == null) {
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		File file = new File(context.getCacheDir(), name+".png");
		file.createNewFile();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 0, bos);
		byte[] bitmapdata = bos.toByteArray();

		FileOutputStream fos = new FileOutputStream(file);
		fos.write(bitmapdata);
		fos.flush();
		fos.close();
		
		reqEntity.addPart(name, new FileBody(file));
		return _init;
	}
	

	/**
	 * Calling post with no parts added sends an empty multipart body.
	 */
	public void post(int id1, int id2, Object object, String urlString) {
		postAsyncTask ex = new MyPost_v2.postAsyncTask(id1, id2, object);
		ex.entity = reqEntity != null ? reqEntity : new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		reqEntity = null;
		ex.execute(urlString);
	}

	/**
	 * Joins lines with their terminators dropped. On a read error it prints the stack trace and
	 * returns what was read so far.
	 */
	private String readStream(InputStream in) {
		BufferedReader reader = null;
		StringBuilder data = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				data.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data.toString();
	}

	private class postAsyncTask extends AsyncTask<String, Integer, String> {
		private int id1, id2;
		private Object object;
		private MultipartEntity entity;

		public postAsyncTask(int id1, int id2, Object object) {
			this.id1 = id1;
			this.id2 = id2;
			this.object = object;
		}

		@Override
		protected String doInBackground(String... uri) {
			String responseString = "";
			HttpURLConnection conn = null;
			try {
				URL url = new URL(uri[0]);
				conn = (HttpURLConnection) url.openConnection();
				// Reads may wait up to 10 s for data and connecting may take up to 15 s. Either
				// timeout lands in the SocketTimeoutException branch.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Accept", "text/html, text/*");
				conn.setRequestProperty("Accept-Charset", "utf-8*");
				conn.setRequestProperty("User-Agent", "ZXing (Android)");

				// The content type carries the multipart boundary that the entity writes, so both
				// headers must come from the same entity as the body.
				conn.addRequestProperty("Content-length", entity.getContentLength() + "");
				conn.addRequestProperty(entity.getContentType().getName(),
						entity.getContentType().getValue());

				OutputStream os = conn.getOutputStream();
				entity.writeTo(conn.getOutputStream());
				os.close();
				conn.connect();

				// Both branches read the body. For codes of 400 and up, getInputStream throws, so
				// those responses go to the IOException branch and onUrilPostFail.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					responseString = readStream(conn.getInputStream());
				} else {
					responseString = readStream(conn.getInputStream());
				}
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
				if (_listener != null) {
					_listener.onUrilPostFail(id1, id2, object, e1.getMessage());
				}
				// A failure returns null, so onPostExecute does not also report it as a success.
				responseString = null;
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				if (_listener != null) {
					_listener.onUrilPostFail(id1, id2, object, e1.getMessage());
				}
				responseString = null;
			} catch (IOException e1) {
				e1.printStackTrace();
				if (_listener != null) {
					_listener.onUrilPostFail(id1, id2, object, e1.getMessage());
				}
				responseString = null;
			} finally {
				// Released whatever the outcome; the next post already starts a fresh set of parts.
				entity = null;
				if (conn != null) {
					conn.disconnect();
				}
			}
			return responseString;
		}

		/**
		 * Called for every result; a null response marks a failure that onUrilPostFail has
		 * already reported.
		 */
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// AsyncTask runs this on the UI thread after doInBackground returns.
			if (_listener != null && response != null) {
				_listener.onUrilPostSuccess(id1, id2, object, response);
			}
		}

	}

	/**
	 * Implementations receive failures on the task's background thread and successes on the UI
	 * thread.
	 */
	public interface UrilPostListener {
		public void onUrilPostSuccess(int id1, int id2, Object object, String response);
		public void onUrilPostFail(int id1, int id2, Object object, String Error);
	}

}
