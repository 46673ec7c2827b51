/*
 * Sends URL-encoded form POSTs through Apache HttpClient, starting one new thread per request, and
 * reports each outcome to a listener. The shared instance from Init() gathers form fields and a
 * timeout through chained setters, and post() hands them to a RunPost worker. The worker builds a
 * client with timeouts derived from that value. It calls onPostSuccess with the raw response for
 * status 200, and otherwise calls onPostFail with the body text or the exception message. Both
 * callbacks run on the worker thread, and the listener is read when the worker runs, not when
 * post() is called.
 */
package frameworks.base.vendors.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyPost {

	private ArrayList<NameValuePair> _nameValuePairs;

	private PostListener _listener;
	private static MyPost _init;
	/**
	 * A value of 0 means the CONN_MGR_TIMEOUT, CONN_TIMEOUT and SO_TIMEOUT constants apply. post()
	 * resets it to 0, so a set timeout covers one request only.
	 */
	private int _timeOut;

	private final static int CONN_TIMEOUT = 50000; // 50 second
	private static final long CONN_MGR_TIMEOUT = 10000; // 10 second
	private static final int SO_TIMEOUT = 50000; // 50 second

	private MyPost() {
		_nameValuePairs = new ArrayList<NameValuePair>();
	}

	public static MyPost Init() {
		if (_init == null) {
			_init = new MyPost();
		}
		return _init;
	}

	/**
	 * Each setter returns the shared instance, which is this object once Init() has run, so calls
	 * can be chained.
	 */
	public MyPost setPostListener(PostListener listener) {
		_listener = listener;
		return _init;
	}

	public MyPost setTimeOut(int timeOut) {
		_timeOut = timeOut;
		return _init;
	}

	public MyPost addEntity(String name, String value) {
		_nameValuePairs.add(new BasicNameValuePair(name, value));
		return _init;
	}

	/**
	 * Fields are handed to the worker thread and reset here, so values added after this call join
	 * the next request.
	 */
	public void post(int id1, int id2, Object object, String urlString) {
		Thread thread = new Thread(new RunPost(id1, id2, object, urlString, _nameValuePairs, _timeOut));
		_nameValuePairs = new ArrayList<NameValuePair>();
		_timeOut = 0;
		thread.start();
	}

	public String getBody(BasicHttpResponse httpResponse) throws ParseException, IOException {
		HttpEntity _httpEntity = httpResponse.getEntity();
		return EntityUtils.toString(_httpEntity);
	}
	
	/**
	 * Returns the value of the first header with that name, or null when the response has none.
	 */
	public String getHeader(BasicHttpResponse httpResponse, String name) {
		return httpResponse.getFirstHeader(name) == null ? null : httpResponse
				.getFirstHeader(name).getValue();		
	}

	private void runPost(int id1, int id2, Object object, String urlString,
			ArrayList<NameValuePair> _nameValuePairs, int _timeOut)
			throws ClientProtocolException, IOException, URISyntaxException,
			UnsupportedEncodingException {

		// Create a new HttpClient
		HttpParams params = new BasicHttpParams();

		// For a _timeOut of 5000, the client waits up to 10000 ms for a pooled connection, 5000 ms
		// to connect and 6000 ms between reads. For 0, the values are 10000, 50000 and 50000.
		ConnManagerParams.setTimeout(params, _timeOut == 0 ? CONN_MGR_TIMEOUT : 2 * _timeOut);
		HttpConnectionParams.setConnectionTimeout(params, _timeOut == 0 ? CONN_TIMEOUT : _timeOut);
		HttpConnectionParams.setSoTimeout(params, _timeOut == 0 ? SO_TIMEOUT : _timeOut + 1000);
		HttpClient httpclient = new DefaultHttpClient(params);

		// A malformed urlString throws URISyntaxException here, and RunPost reports it through
		// onPostFail.
		HttpPost httppost = new HttpPost(new URI(urlString));

		// With no fields, the POST carries no body at all.
		if (_nameValuePairs.size() > 0) {
			// Add your data
			httppost.setEntity(new UrlEncodedFormEntity(_nameValuePairs,
					"UTF-8"));
		}

		// Execute HTTP Post Request
		BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient
				.execute(httppost);

		// Only exactly 200 counts as success. A 201, for example, goes to onPostFail with the
		// response body as the error text.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			if (_listener != null) {
				_listener.onPostSuccess(id1, id2, object, httpResponse);
			}
		} else {
			if (_listener != null) {
				HttpEntity _httpEntity = httpResponse.getEntity();
				_listener.onPostFail(id1, id2, object, EntityUtils
						.toString(_httpEntity));
			}
		}
	}

	/**
	 * Captures the arguments at post() time. The fields list it holds is no longer the one
	 * addEntity appends to, so it stays fixed while the request runs.
	 */
	private class RunPost implements Runnable {
		private String urlString;
		private int id1, id2;
		private Object object;
		private ArrayList<NameValuePair> nameValuePairs;
		private int timeOut;

		public RunPost(int id1, int id2, Object object, String urlString,
				ArrayList<NameValuePair> nameValuePairs, int timeOut) {
			this.nameValuePairs = nameValuePairs;
			this.timeOut = timeOut;
			this.id1 = id1;
			this.id2 = id2;
			this.object = object;
			this.urlString = urlString;
		}

		/**
		 * Each checked failure from runPost is passed to onPostFail with the exception message,
		 * which can be null.
		 */
		public void run() {
			try {
				runPost(id1,id2,object, urlString, nameValuePairs, timeOut);
			} catch (ClientProtocolException e) {
				if (_listener != null) {
					_listener
							.onPostFail(id1, id2, object, e.getMessage());
				}
			} catch (IOException e) {
				if (_listener != null) {
					_listener
							.onPostFail(id1, id2, object, e.getMessage());
				}
			} catch (URISyntaxException e) {
				if (_listener != null) {
					_listener
							.onPostFail(id1, id2, object, e.getMessage());
				}
			}
		}

	}

	public interface PostListener {
		public void onPostSuccess(int id1, int id2, Object object, BasicHttpResponse httpResponse);
		public void onPostFail(int id1, int id2, Object object, String Error);
	}

}
