/*
 * Queues HTTP GET and POST requests on one process-wide instance, runs them in batches of up to
 * maxConnection parallel threads, and reports each result through the handler. Callers stage
 * headers, body parts and form parameters with the chained setters, then call getTask or postTask.
 * That call copies the staged state into a dataConnect, appends it to _data and clears the staging
 * fields. execute hands the leading entries of _data to an httpUrlTask, whose background step
 * starts one runConnect thread per entry and waits for all of them. Each Connection posts message
 * 1 with a String or Bitmap on success, or -1 with a text on failure; after a batch, onPostExecute
 * drops those entries and message 2 starts the next batch.
 */
package frameworks.base.vendors.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The handler is an anonymous inner Handler subclass, which this lint check flags; the annotation
 * silences that warning for the whole class.
 */
@SuppressLint("HandlerLeak")
public class MyHttpUrl {
	/**
	 * Chooses how a GET response body is decoded: readString yields a String, readBitmap a Bitmap
	 * from BitmapFactory. POST responses are always read as text.
	 */
	public enum HttpType {
		readString, readBitmap
	}

	public enum ReadType {
		Get, Post
	}

	/**
	 * Read only by PostConnect: BrowserCompatible sends addRequest entries as a multipart body,
	 * ParameterCompatible as a URL-encoded form body. GET tasks are always created with
	 * ParameterCompatible.
	 */
	public enum Format {
		BrowserCompatible, ParameterCompatible
	}

	private httpUrlTask _urlTask;
	private static MyHttpUrl _init;
	/**
	 * Replaced on every Init call; used for the connectivity check and for the cache directory
	 * where addRequestProperty writes bitmaps.
	 */
	private static Context _context;
	private HttpConnectionStatusListener _ConnectionStatusListener;
	private HttpListener _GetListener;
	/**
	 * URL-encoded key=value pairs joined by '&', built by addParameters; null means nothing is
	 * staged.
	 */
	private String _parameters;
	private int maxConnection = 3;
	/**
	 * True while a batch task runs, so execute starts at most one batch at a time. This differs
	 * from the isConnection() method, which reports whether the queue is non-empty.
	 */
	private boolean isConnection;

	/**
	 * Dispatches by msg.what: 1 carries a successful dataConnect, 2 means a batch finished, and
	 * every other code (the code posts -1) carries a failure. Entries flagged canceled by
	 * disconnect produce no callback, and each dataConnect is cleared after dispatch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj instanceof dataConnect) {
					dataConnect data = (dataConnect) msg.obj;
					try {
						// A null Message, such as readText's result for an empty body or an
						// undecodable image, produces no callback at all.
						if (data.Message != null && _GetListener != null
								&& !data.canceled) {
							if (data.Message instanceof Bitmap) {
								_GetListener.onHttpSuccess(data.what,
										data.arg1, data.arg2, data.object,
										(Bitmap) data.Message);
							} else if (data.Message instanceof String) {
								_GetListener.onHttpSuccess(data.what,
										data.arg1, data.arg2, data.object,
										data.Message.toString());
							}
						}
					} finally {
						data.clear();
					}
				}
				break;
			case 2:
				// Clearing the flag first lets execute start the next batch from the entries
				// onPostExecute left in _data.
				isConnection = false;
				execute();
				break;
			default:
				if (msg.obj instanceof dataConnect) {
					dataConnect data = (dataConnect) msg.obj;
					try {
						if (_GetListener != null && !data.canceled) {
							if (data.Message instanceof String) {
								_GetListener.onHttpFail(data.what, data.arg1,
										data.arg2, data.object,
										data.Message.toString());
							} else {
								// Used when Message is null or not a String, for example after an
								// exception whose getMessage() returned null.
								_GetListener.onHttpFail(data.what, data.arg1,
										data.arg2, data.object,
										"Unable to retrieve web page. URL may be invalid.");
							}
						}
					} finally {
						data.clear();
					}
				}
				break;
			}
		}
	};

	/**
	 * what, arg1, arg2 and object are passed back unchanged from the getTask or postTask call, so
	 * callers can tell concurrent requests apart.
	 */
	public interface HttpListener {
		public void onHttpSuccess(int what, int arg1, int arg2, Object object,
				Object Message);

		public void onHttpFail(int what, int arg1, int arg2, Object object,
				String Message);
	}

	/**
	 * Start and finish fire once per batch; loading fires once per batch with progress and size
	 * both 100.
	 */
	public interface HttpConnectionStatusListener {
		public void onConnectionStart();

		public void onConnectionFinish();

		public void onConnectionLoading(int progress, int size);
	}

	/**
	 * setRequest entries become request headers; addRequest entries become POST body parts or form
	 * fields.
	 */
	private enum PropertyType {
		setRequest, addRequest
	}

	/**
	 * Staging area for the next task only; clear() empties it after each getTask or postTask.
	 */
	private ArrayList<RequestProperty> _RequestProperty = new ArrayList<RequestProperty>();
	/**
	 * FIFO queue of pending requests; its first entries form the running batch until onPostExecute
	 * removes them.
	 */
	private ArrayList<dataConnect> _data = new ArrayList<dataConnect>();

	private MyHttpUrl() {
	};

	/**
	 * Returns the single shared instance, creating it on the first call. Each call replaces the
	 * stored Context, so the latest caller's context is used for later connectivity checks and
	 * cache files.
	 */
	public static MyHttpUrl Init(Context context) {
		if (_init == null) {
			_init = new MyHttpUrl();
		}
		_context = context;
		return _init;
	}

	/**
	 * Replaces any earlier listener, so every queued task reports to the most recently set one.
	 */
	public MyHttpUrl setHttpListener(HttpListener listener) {
		_GetListener = listener;
		return _init;
	}

	public MyHttpUrl setHttpConnectionStatusListener(
			HttpConnectionStatusListener listener) {
		_ConnectionStatusListener = listener;
		return _init;
	}

	/**
	 * HttpURLConnection.setFollowRedirects is a static setting, so this changes every
	 * HttpURLConnection in the process.
	 */
	public MyHttpUrl setFollowRedirects(boolean isFollow) {
		HttpURLConnection.setFollowRedirects(isFollow);
		return _init;
	}

	/**
	 * Values below 1 become 1, e.g. 0 gives 1. The new size applies from the next execute, not to
	 * a batch already running.
	 */
	public MyHttpUrl setMaxConnection(int maxConnection) {
		this.maxConnection = (maxConnection < 1) ? 1 : maxConnection;
		return _init;
	}

	/**
	 * Stages three fixed headers; like all staged values they are dropped after the next getTask
	 * or postTask.
	 */
	public MyHttpUrl onReadTextAndroid() {
		_RequestProperty.add(new RequestProperty(PropertyType.setRequest,
				"Accept", "text/html, text/*"));
		_RequestProperty.add(new RequestProperty(PropertyType.setRequest,
				"Accept-Charset", "utf-8*"));
		_RequestProperty.add(new RequestProperty(PropertyType.setRequest,
				"User-Agent", "ZXing (Android)"));
		return _init;
	}

	/**
	 * Only String values reach the connection; entries with other value types are skipped by both
	 * GetConnect and PostConnect.
	 */
	public MyHttpUrl setRequestHeader(String header, Object value) {
		_RequestProperty.add(new RequestProperty(PropertyType.setRequest,
				header, value));
		return _init;
	}

	/**
	 * Stages a body part for the next POST, and a null value is ignored. A Bitmap is saved as a
	 * PNG file named key + ".png" in the cache directory, overwriting an earlier file of that
	 * name, and staged as that File. On GET, String values staged here are sent as headers,
	 * because GetConnect does not check the entry type.
	 */
	public MyHttpUrl addRequestProperty(String key, Object value)
			throws IOException {
		if (value != null) {
			if (value instanceof Bitmap) {

				File file = new File(_context.getCacheDir(), key + ".png");
				file.createNewFile();

				// The PNG is encoded fully in memory before it is written. PNG is lossless, so the
				// quality argument 0 does not reduce quality.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 0, bos);
				byte[] bitmapdata = bos.toByteArray();

				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bitmapdata);
				fos.flush();
				fos.close();
				_RequestProperty.add(new RequestProperty(
						PropertyType.addRequest, key, file));
			} else if (value instanceof File) {
				File file = (File) value;
				_RequestProperty.add(new RequestProperty(
						PropertyType.addRequest, key, file));
			} else {
				_RequestProperty.add(new RequestProperty(
						PropertyType.addRequest, key, value));
			}
		}
		return _init;
	}

	/**
	 * Appends one encoded pair, ignoring null values. Example: ("a b","x") gives "a+b=x"; then
	 * ("c","d&e") gives "a+b=x&c=d%26e".
	 */
	public MyHttpUrl addParameters(String key, String value)
			throws UnsupportedEncodingException {
		if (value != null) {
			if (_parameters == null) {
				_parameters = "";
			} else {
				_parameters += "&";
			}
			// Encoding escapes any '&' or '=' inside keys and values, so PostConnect can later
			// split on them safely.
			_parameters += URLEncoder.encode(key, "UTF-8");
			_parameters += "=";
			_parameters += URLEncoder.encode(value, "UTF-8");
		}
		return _init;
	}

	/**
	 * True while any entry is queued, including ones still waiting for a batch.
	 */
	public boolean isConnection() {
		return _data.size() > 0;
	}

	/**
	 * Cancels the running AsyncTask, so onPostExecute and its removal loop do not run. Queued
	 * entries are marked canceled, so the handler drops results from threads still running. Then
	 * the queue is emptied and the batch size is reset to 3.
	 */
	public void disconnect() {
		if (_urlTask != null) {
			_urlTask.cancel(true);
			_urlTask = null;
		}
		for (dataConnect data : _data) {
			data.canceled = true;
		}
		_data.clear();
		isConnection = false;
		maxConnection = 3;
	}

	/**
	 * With no connected active network, the task is not queued; instead a -1 failure with a fixed
	 * text is posted. In both cases clear() then drops the staged headers and parameters. A
	 * timeOut of -1 selects the 15000 ms default in dataConnect.
	 */
	public void getTask(int what, int arg1, int arg2, Object object,
			HttpType type, String urlString, int timeOut) {
		ConnectivityManager connMgr = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// dataConnect copies the staged list, so the clear() below does not empty the queued
			// request.
			addData(Format.ParameterCompatible, ReadType.Get, what, arg1, arg2,
					object, type, timeOut, _RequestProperty, _parameters,
					urlString);
			// If a batch is already running, execute does nothing and the entry waits for message
			// 2.
			execute();
		} else {
			dataConnect data = new dataConnect(Format.ParameterCompatible,
					ReadType.Get, what, arg1, arg2, object, type, timeOut,
					_RequestProperty, _parameters, urlString);
			data.setMessage("No network connection available.");
			handler.obtainMessage(-1, data).sendToTarget();
		}
		clear();
	}

	/**
	 * These overloads fill missing arg1 and arg2 with -1, object with null and timeOut with -1,
	 * which selects the default timeout.
	 */
	public void getTask(int what, HttpType type, String urlString) {
		getTask(what, -1, -1, null, type, urlString, -1);
	}

	public void getTask(int what, Object object, HttpType type, String urlString) {
		getTask(what, -1, -1, object, type, urlString, -1);
	}

	public void getTask(int what, Object object, HttpType type,
			String urlString, int timeOut) {
		getTask(what, -1, -1, object, type, urlString, timeOut);
	}

	public void getTask(int what, int arg1, HttpType type, String urlString) {
		getTask(what, arg1, -1, null, type, urlString, -1);
	}

	public void getTask(int what, int arg1, Object object, HttpType type,
			String urlString) {
		getTask(what, arg1, -1, object, type, urlString, -1);
	}

	public void getTask(int what, int arg1, int arg2, HttpType type,
			String urlString) {
		getTask(what, arg1, arg2, null, type, urlString, -1);
	}

	public void getTask(int what, int arg1, int arg2, Object object,
			HttpType type, String urlString) {
		getTask(what, arg1, arg2, object, type, urlString, -1);
	}

	public void getTask(HttpType type, String urlString, int timeOut) {
		getTask(-1, -1, -1, null, type, urlString, timeOut);
	}

	public void getTask(HttpType type, String urlString) {
		getTask(-1, -1, -1, null, type, urlString, -1);
	}

	/**
	 * Same flow as the full getTask, with the caller's format and a POST request.
	 */
	public void postTask(int what, int arg1, int arg2, Object object,
			Format format, HttpType type, String urlString, int timeOut) {
		ConnectivityManager connMgr = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			addData(format, ReadType.Post, what, arg1, arg2, object, type,
					timeOut, _RequestProperty, _parameters, urlString);
			execute();
		} else {
			dataConnect data = new dataConnect(format, ReadType.Post, what,
					arg1, arg2, object, type, timeOut, _RequestProperty,
					_parameters, urlString);
			data.setMessage("No network connection available.");
			handler.obtainMessage(-1, data).sendToTarget();
		}
		clear();
	}

	public void postTask(int what, Format format, HttpType type, String urlString) {
		postTask(what, -1, -1, null, format, type, urlString, -1);
	}

	public void postTask(int what, Object object, Format format, HttpType type,
			String urlString) {
		postTask(what, -1, -1, object, format, type, urlString, -1);
	}

	public void postTask(int what, int arg1, Format format, HttpType type,
			String urlString) {
		postTask(what, arg1, -1, null, format, type, urlString, -1);
	}

	public void postTask(int what, int arg1, Object object, Format format,
			HttpType type, String urlString) {
		System.out.println("object:" + object);
		postTask(what, arg1, -1, object, format, type, urlString, -1);
	}

	public void postTask(int what, int arg1, int arg2, Format format,
			HttpType type, String urlString) {
		postTask(what, arg1, arg2, null, format, type, urlString, -1);
	}

	public void postTask(int what, int arg1, int arg2, Object object,
			Format format, HttpType type, String urlString) {
		postTask(what, arg1, arg2, object, format, type, urlString, -1);
	}

	public void postTask(Format format, HttpType type, String urlString) {
		postTask(-1, -1, -1, null, format, type, urlString, -1);
	}

	/**
	 * Defaults to ParameterCompatible, so staged parts go into a URL-encoded form body.
	 */
	public void postTask(HttpType type, String urlString) {
		postTask(-1, -1, -1, null, Format.ParameterCompatible, type, urlString,
				-1);
	}

	/**
	 * Example: with maxConnection 3 and five queued entries, the first three run together. When
	 * they finish, message 2 calls execute again for the last two.
	 */
	public void execute() {
		if (!isConnection) {
			// This local shadows the field and holds the batch size, capped by the queue length.
			int maxConnection = (_data.size() > this.maxConnection) ? this.maxConnection
					: _data.size();
			if (maxConnection > 0) {
				System.out.println("ConnectionGroup : "
						+ (_data.size() / this.maxConnection));
				_urlTask = new httpUrlTask();
				// The batch is copied into an array, so entries added to _data later do not change
				// what this task runs.
				_urlTask.batch = _data.subList(0, maxConnection).toArray(
						new dataConnect[maxConnection]);
				// The batch length is the single task argument; doInBackground returns it, and
				// onPostExecute uses it to know how many entries to remove.
				_urlTask.execute(maxConnection);
				isConnection = true;
			}
		}
	}

	private void addData(Format format, ReadType r_type, int what, int arg1,
			int arg2, Object object, HttpType type, int timeOut,
			ArrayList<RequestProperty> requestProperty, String parameters,
			String urlString) {
		// New requests join the tail, behind any running batch.
		_data.add(new dataConnect(format, r_type, what, arg1, arg2, object,
				type, timeOut, requestProperty, parameters, urlString));
	}

	private void clear() {
		if (_RequestProperty != null) {
			_RequestProperty.clear();
		}
		if (_parameters != null) {
			_parameters = null;
		}
	}

	/**
	 * One request snapshot that later also holds its outcome in Message, and carries the caller's
	 * what, arg1, arg2 and object back to the listener.
	 */
	private class dataConnect {
		private final static int CONN_TIMEOUT = 15000;
		public Format Format;
		public int what;
		public ReadType r_type;
		public int arg1;
		public int arg2;
		public int TimeOut;
		public HttpType Type;
		public ArrayList<RequestProperty> RequestProperty;
		public String Parameters;
		public Object Message;
		public String UrlString;
		public Object object;
		public boolean canceled;

		public dataConnect(Format format, ReadType r_type, int what, int arg1,
				int arg2, Object object, HttpType type, int timeOut,
				ArrayList<RequestProperty> requestProperty, String parameters,
				String urlString) {
			// -1 maps to 15000 ms; any other value, including 0, is passed to HttpURLConnection,
			// which treats 0 as no timeout.
			TimeOut = (timeOut == -1) ? CONN_TIMEOUT : timeOut;
			this.what = what;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.object = object;
			this.r_type = r_type;
			Type = type;
			// Each entry is copied into a new RequestProperty, so clearing the staging list leaves
			// this request intact; the values are shared, not copied.
			RequestProperty = new ArrayList<RequestProperty>();
			for (RequestProperty request : requestProperty) {
				RequestProperty.add(new RequestProperty(request.type,
						request.key, request.value));
			}
			Parameters = parameters;
			UrlString = urlString;
			Format = format;
		}

		public void setMessage(Object Message) {
			this.Message = Message;
		}

		/**
		 * Frees the payload after dispatch; canceled, UrlString and Format keep their values.
		 */
		public void clear() {
			what = 0;
			arg1 = 0;
			arg2 = 0;
			TimeOut = 0;
			Type = null;
			r_type = null;
			if (RequestProperty != null) {
				RequestProperty.clear();
				RequestProperty = null;
			}
			Parameters = null;
			Message = null;
			object = null;
		}
	}

	private class RequestProperty {
		public PropertyType type;
		public String key;
		public Object value;

		public RequestProperty(PropertyType type, String key, Object value) {
			this.type = type;
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Runs one batch: the UI-thread callbacks report start, progress and finish, while
	 * doInBackground runs the connections.
	 */
	private class httpUrlTask extends AsyncTask<Integer, Integer, Integer> {
		private int _size = 100;
		private Thread[] multiConnect;
		private dataConnect[] batch;

		@Override
		protected Integer doInBackground(Integer... url) {
			// Published once before any connection starts, so listeners see (100, 100) rather than
			// real progress.
			publishProgress(_size);
			multiConnect = new Thread[url[0]];
			for (int i = 0; i < url[0]; i++) {
				// One thread per entry, so a batch of three opens three connections at once.
				multiConnect[i] = new Thread(new runConnect(batch[i]));
				multiConnect[i].start();
			}
			// Waits for every connection thread, so onPostExecute only runs after all results have
			// been posted.
			for (int i = 0; i < url[0]; i++) {
				try {
					multiConnect[i].join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < url[0]; i++) {
				multiConnect[i] = null;
			}
			multiConnect = null;
			return url[0];
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (_ConnectionStatusListener != null) {
				_ConnectionStatusListener.onConnectionStart();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (_ConnectionStatusListener != null) {
				_ConnectionStatusListener.onConnectionFinish();
			}
			// sendToTarget only queues message 2. When the handler runs on this same thread, the
			// loop below has already removed the finished entries before execute picks the next
			// batch.
			handler.obtainMessage(2).sendToTarget();
			// Drops exactly the first result entries. That number is the batch size passed to
			// doInBackground, and the batch handed to runConnect is those same leading entries, so the queue
			// stays in FIFO order.
			for (int i = 0; i < result; i++) {
				// Each entry is cleared before removal to drop its payload.
				_data.get(0).clear();
				_data.remove(0);
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (_ConnectionStatusListener != null) {
				_ConnectionStatusListener.onConnectionLoading(values[0], _size);
			}
		}
	}

	/**
	 * Performs a single request on a worker thread and posts the result to the handler.
	 */
	private class Connection {
		private dataConnect data;
		private URL url;
		private HttpURLConnection conn;

		public Connection(dataConnect data) {
			this.data = data;
		}

		public boolean runConnect() throws SocketTimeoutException, IOException {
			// GET and POST go to their own methods; any other r_type is reported as a failure and
			// returns false.
			if (data.r_type == ReadType.Get) {
				return GetConnect();
			} else if (data.r_type == ReadType.Post) {
				return PostConnect();
			} else {
				data.setMessage("Unable to retrieve web page. URL may be invalid.");
				handler.obtainMessage(-1, _data).sendToTarget();
			}
			return false;
		}

		private boolean GetConnect() throws SocketTimeoutException,
				IOException {
			try {
				url = new URL(data.UrlString);
				conn = (HttpURLConnection) url.openConnection();
				// Both timeouts use the request's value in milliseconds.
				conn.setReadTimeout(data.TimeOut);
				conn.setConnectTimeout(data.TimeOut);
				// Every entry with a String value becomes a header, whether it was staged by
				// setRequestHeader or addRequestProperty.
				if (data.RequestProperty.size() > 0) {
					for (RequestProperty item : data.RequestProperty) {
						if (item.value instanceof String) {
							conn.setRequestProperty(item.key,
									item.value.toString());
						}
					}
				}
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				// set Parameters and send to Server OutputStream
				if (data.Parameters != null) {
					// Staged parameters are written into the request body, not appended to the
					// URL.
					conn.setDoOutput(true);
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(conn.getOutputStream(),
									"UTF-8"));
					writer.write(data.Parameters);
					writer.flush();
					writer.close();
				}
				conn.connect();
				int response = conn.getResponseCode();
				System.out.println("The response is: " + response);
				// Only 200 counts as success; any other code, e.g. 404, is reported as a failure
				// with the server's response message.
				if (response == HttpURLConnection.HTTP_OK) {
					switch (data.Type) {
					case readString:
						data.setMessage(readText(conn.getInputStream()));
						handler.obtainMessage(1, data).sendToTarget();
						return true;
					case readBitmap:
						data.setMessage(readImage(conn.getInputStream()));
						handler.obtainMessage(1, data).sendToTarget();
						return true;
					}
					return true;
				} else {
					data.setMessage(conn.getResponseMessage());
					handler.obtainMessage(-1, data).sendToTarget();
				}
			} finally {
				// Runs even when an exception is thrown; the exception then reaches
				// runConnect.run, which reports it.
				disconnect();
			}
			return false;
		}

		/**
		 * Builds a POST request: setRequest entries become headers, addRequest entries become a
		 * multipart or form body according to Format, and staged parameters are sent as well. The
		 * response is read as text.
		 */
		private boolean PostConnect() throws SocketTimeoutException,
				IOException {
			MultipartEntity reqEntity = null;
			OutputStream os = null;
			boolean hasEntity = false;
			try {
				url = new URL(data.UrlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(data.TimeOut);
				conn.setConnectTimeout(data.TimeOut);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				// Unlike GET, only setRequest entries become headers here.
				if (data.RequestProperty.size() > 0) {
					for (RequestProperty item : data.RequestProperty) {
						if (item.type == PropertyType.setRequest) {
							if (item.value instanceof String) {
								conn.setRequestProperty(item.key,
										item.value.toString());
							}
						}
					}
				}

				if (data.RequestProperty.size() > 0) {
					if (data.Format == Format.BrowserCompatible) {
						for (RequestProperty item : data.RequestProperty) {
							if (item.type == PropertyType.addRequest) {
								hasEntity = true;
								if (reqEntity == null) {
									reqEntity = new MultipartEntity(
											HttpMultipartMode.BROWSER_COMPATIBLE);
								}
								// 設置二進位數據
								if (item.value instanceof String) {
									reqEntity
											.addPart(
													item.key,
													new StringBody(
															item.value
																	.toString(),
															Charset.forName("UTF-8")));
								} else if (item.value instanceof File) {
									reqEntity.addPart(item.key,
											new FileBody((File) item.value));
								}
							}
						}
						// Multipart is used only when at least one addRequest entry exists;
						// otherwise the parameters alone are sent below.
						if (hasEntity) {
							// Parameters are split back into parts. Every pair contains '='
							// because addParameters always writes one. Example: "a+b=x&c=d%26e"
							// becomes parts ("a b","x") and ("c","d&e").
							if (data.Parameters != null && !data.Parameters.equals("")) {
								for (String pair : data.Parameters.split("&")) {
									String[] kv = pair.split("=", 2);
									reqEntity.addPart(URLDecoder.decode(kv[0], "UTF-8"),
											new StringBody(URLDecoder.decode(kv[1], "UTF-8"),
													Charset.forName("UTF-8")));
								}
							}
							// Length and multipart content type (with its boundary) are set before
							// getOutputStream, because headers can no longer change once the
							// request has been sent.
							conn.addRequestProperty("Content-length", reqEntity
									.getContentLength() + "");
							conn.addRequestProperty(reqEntity.getContentType()
									.getName(), reqEntity.getContentType()
									.getValue());
							os = conn.getOutputStream();
							reqEntity.writeTo(os);
						}
					} else if (data.Format == Format.ParameterCompatible) {
						// File values become their path through toString(); every value is
						// appended as a plain query field.
						Uri.Builder builder = null;
						for (RequestProperty item : data.RequestProperty) {
							if (item.type == PropertyType.addRequest) {
								hasEntity = true;
								if (builder == null) {
									builder = new Uri.Builder();
								}
								builder.appendQueryParameter(item.key,
										item.value.toString());
							}
						}
						if (hasEntity) {
							os = conn.getOutputStream();
							BufferedWriter writer = new BufferedWriter(
									new OutputStreamWriter(os, "UTF-8"));
							// Staged parameters go first. Example: Parameters "a=1" plus a part
							// k=v gives the body "a=1&k=v".
							String query = builder.build().getEncodedQuery();
							if (data.Parameters != null && !data.Parameters.equals("")) {
								query = data.Parameters + "&" + query;
							}
							writer.write(query);
							writer.flush();
							writer.close();
						}
					}
				}

				// Applies only when no addRequest part was sent, so parameters are never written
				// twice.
				if (!hasEntity && data.Parameters != null && !data.Parameters.equals("")
						&& data.Parameters != null) {
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(conn.getOutputStream(),
									"UTF-8"));
					writer.write(data.Parameters);
					writer.flush();
					writer.close();
				}

				conn.connect();
				int response = conn.getResponseCode();
				System.out.println("The response is: " + response);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Read with readStream whatever data.Type says, so a readBitmap POST still
					// yields a String.
					data.setMessage(readStream(conn.getInputStream()));
					handler.obtainMessage(1, data).sendToTarget();
					return true;
				} else {
					data.setMessage(conn.getResponseMessage());
					handler.obtainMessage(-1, data).sendToTarget();
				}
			} finally {
				// The stream is closed before the connection is released.
				if (os != null) {
					os.close();
				}
				this.disconnect();
			}
			return false;
		}

		public void disconnect() {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
			if (url != null) {
				url = null;
			}
		}

		/**
		 * Joins lines with no separator, so "a\nb" comes back as "ab". An empty body gives "", and
		 * a read error returns the text read so far.
		 */
		private String readStream(InputStream in) {
			BufferedReader reader = null;
			StringBuilder data = new StringBuilder();
			try {
				reader = new BufferedReader(new InputStreamReader(in));
				String line;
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

		/**
		 * Joins lines with "\n" and drops any trailing line break, e.g. "a\nb\n" gives "a\nb". An
		 * empty body returns null.
		 */
		private String readText(InputStream stream) throws IOException {
			// Build display contents
			StringBuilder contents = null;
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (null == contents) {
					contents = new StringBuilder();
					contents.append(line);
				} else {
					contents.append("\n").append(line);
				}
			}
			return null == contents ? null : contents.toString();
		}

		private Bitmap readImage(InputStream stream) {
			// decodeStream returns null when the data cannot be decoded, and the handler then
			// makes no callback.
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			return bitmap;
		}
	}

	/**
	 * Worker-thread body for one batch entry; I/O exceptions, including timeouts, are turned into
	 * -1 failure messages.
	 */
	private class runConnect implements Runnable {
		private dataConnect data;

		public runConnect(dataConnect data) {
			this.data = data;
		}

		@Override
		public void run() {
			Connection conn = new Connection(data);
			try {
				conn.runConnect();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				data.setMessage(e.getMessage());
				handler.obtainMessage(-1, data).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				data.setMessage(e.getMessage());
				handler.obtainMessage(-1, data).sendToTarget();
			}
		}
	}
}
