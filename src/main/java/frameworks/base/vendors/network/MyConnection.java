/*
 * Performs blocking HTTP GET downloads and returns the body as a String, an Android Bitmap or a
 * parsed XML Document. All callers get one shared instance from call(). That instance holds the
 * queued request headers, the latest HttpURLConnection and a status field. OpenHttpConnection
 * applies the queued headers, reports WAIT and then CONNECT to the optional callback, and returns
 * a stream only on HTTP 200. The text and image downloads read that stream only when the status is
 * CONNECT, and then report SUCCESS. Queued headers apply to the next request only.
 */
package frameworks.base.vendors.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MyConnection {

	public enum Type {
		WAIT, CONNECT, SUCCESS, FAIL
	}

	/**
	 * Holds the status of the latest request. It stays WAIT when the response code is not 200, so
	 * the text and image downloads skip reading and return an empty or null result.
	 */
	private Type myCall;
	private static MyConnection myWep = null;

	/**
	 * Kept after each request so that getHeaderField can read that response's headers; it is null
	 * until the first request reaches this point.
	 */
	private HttpURLConnection httpConn = null;

	private ArrayList<String> v_Key;
	private ArrayList<String> v_Value;

	private MyConnectionCallBack _call_Back;

	public interface MyConnectionCallBack {
		public void onConnectionType(Type call);
	}

	public static MyConnection call() {

		if (myWep == null) {
			myWep = new MyConnection();
		}
		return myWep;
	}

	private MyConnection() {
		v_Key = new ArrayList<String>();
		v_Value = new ArrayList<String>();
	}

	public void setMyConnectionCallBack(MyConnectionCallBack CallBack) {
		this._call_Back = CallBack;
	}

	/**
	 * A repeated key is set twice, in order, and setRequestProperty replaces the earlier value, so
	 * the later value wins.
	 */
	public void addRequestProperty(String key, String Value) {
		v_Key.add(key);
		v_Value.add(Value);
	}

	private void clearRequestProperty() {
		v_Key.clear();
		v_Value.clear();
	}

	public String getHeaderField(String Header) {
		return httpConn.getHeaderField(Header);
	}

	/**
	 * Uses URL.openStream with none of the queued headers, timeouts or callbacks. readLine drops
	 * line terminators, so a body of "a\nb" comes back as "ab".
	 */
	public String openPageSourceCode(String urlString)
			throws MalformedURLException, IOException {
		URL oracle = new URL(urlString);
		BufferedReader in = new BufferedReader(new InputStreamReader(
				oracle.openStream()));
		String source_code = "";
		String inputLine;
		while ((inputLine = in.readLine()) != null) {
			source_code += inputLine;
		}
		in.close();
		return source_code;
	}

	private InputStream OpenHttpConnection(ConnectionType type, int TimeoutMillis,
			String urlString) throws IOException {
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		// Queued headers go on first. For Text requests, the fixed Accept, Accept-Charset and
		// User-Agent values set later replace any queued values with the same keys.
		for (int i = 0; i < v_Key.size(); i++) {
			conn.setRequestProperty(v_Key.get(i).toString(), v_Value.get(i)
					.toString());
		}

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		myCall = Type.WAIT;
		if (_call_Back != null) {
			_call_Back.onConnectionType(myCall);
		}

		HttpURLConnection.setFollowRedirects(true);
		httpConn = (HttpURLConnection) conn;
		httpConn.setConnectTimeout(TimeoutMillis);
		httpConn.setDoInput(true);
		httpConn.setDoOutput(false);
		httpConn.setUseCaches(false);
		httpConn.setAllowUserInteraction(false);
		httpConn.setRequestMethod("GET");

		if(type==ConnectionType.Text){
			httpConn.setRequestProperty("Accept", "text/html, text/*");
			httpConn.setRequestProperty("Accept-Charset", "utf-8,*");
			httpConn.setRequestProperty("User-Agent", "ZXing (Android)");
		}

		httpConn.connect();
		response = httpConn.getResponseCode();

		// Only exactly 200 yields a stream. Any other code, such as 204 or 404, leaves in null and
		// the status at WAIT, and is only logged to standard output.
		if (response == HttpURLConnection.HTTP_OK) {
			myCall = Type.CONNECT;
			if (_call_Back != null) {
				_call_Back.onConnectionType(myCall);
			}
			in = httpConn.getInputStream();
		} else {
			URL _url = httpConn.getURL();
			String _error = httpConn.getResponseMessage();
			System.out.println("response:" + response);
			System.out.println("Error:" + _error);
			System.out.println("Url:" + _url);
		}

		// This is not reached when connecting throws, and in that case the queued headers stay and
		// join the next request.
		clearRequestProperty();
		return in;
	}

	/**
	 * Uses an 8000 ms connect timeout and 10240-char reads, and decodes with the platform default
	 * charset. It returns "" unless the response was 200.
	 */
	public String DownloadText(String URL) throws IOException {
		int BUFFER_SIZE=10240;
		InputStream in = OpenHttpConnection(ConnectionType.Text, 8000, URL);
		String s = "";
		if (myCall == Type.CONNECT) {
			InputStreamReader isr = new InputStreamReader(in);
			char[] inputBuffer = new char[BUFFER_SIZE];
			int charRead = 0;
			while ((charRead = isr.read(inputBuffer)) > 0) {
				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				s += readString;
			}
			in.close();
			myCall = Type.SUCCESS;
			if (_call_Back != null) {
				_call_Back.onConnectionType(myCall);
			}
		}
		return s;
	}
	
	/**
	 * A BufferSize of 0 makes read return 0 at once, so the loop never runs and the result is ""
	 * even when the response is 200.
	 */
	public String DownloadText(int TimeoutMillis,int BufferSize,String URL) throws IOException {

		InputStream in = OpenHttpConnection(ConnectionType.Text, TimeoutMillis, URL);
		String s = "";
		if (myCall == Type.CONNECT) {
			InputStreamReader isr = new InputStreamReader(in);
			char[] inputBuffer = new char[BufferSize];
			int charRead = 0;
			while ((charRead = isr.read(inputBuffer)) > 0) {

				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				s += readString;
			}
			in.close();
			myCall = Type.SUCCESS;
			if (_call_Back != null) {
				_call_Back.onConnectionType(myCall);
			}
		}
		return s;
	}

	/**
	 * Sends none of the Text headers. decodeStream yields null for data it cannot decode, and
	 * SUCCESS is still reported in that case.
	 */
	public Bitmap DownloadImage(String URL) throws IOException {
		Bitmap bitmap = null;
		InputStream in = OpenHttpConnection(ConnectionType.Image, 8000, URL);
		if (myCall == Type.CONNECT) {
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			myCall = Type.SUCCESS;
			if (_call_Back != null) {
				_call_Back.onConnectionType(myCall);
			}
		}
		return bitmap;
	}

	public Document DownloadDocument(String URL) throws IOException,
			ParserConfigurationException, FactoryConfigurationError,
			SAXException {
		Document xDoc = null;
		// Uses the Image setup, so no Accept headers are sent. Unlike the other downloads, it
		// neither checks nor updates the status.
		InputStream in = OpenHttpConnection(ConnectionType.Image, 8000, URL);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Keep external entities of downloaded documents from being resolved
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// Parser does not support these features
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		xDoc = db.parse(in);
		return xDoc;
	}

}
