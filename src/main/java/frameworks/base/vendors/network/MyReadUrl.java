/*
 * Sends HTTP requests through one shared instance. Callers first queue headers with
 * addRequestProperty or onReadTextAndroid, and form-encoded parameters with addParameters, then
 * call readString, readBitmap or readDocument. Each read copies the queued headers and parameters
 * into a new readData and clears the queue, so the next request starts empty. That readData opens
 * the connection, writes any parameters as a UTF-8 body, and turns a 200 response into a string,
 * bitmap or XML Document; any other status gives null. In a finally block the readData closes its
 * connection and removes itself from the list of reads in progress.
 */
package frameworks.base.vendors.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MyReadUrl {
	/**
	 * The single shared instance, created lazily by Init; the builder methods return it so calls
	 * can be chained.
	 */
	private static MyReadUrl _init;
	
	private MyReadUrl(){
		
	}

	/**
	 * The queued form body, such as "a=1&b=2". Null means no body is sent. It is reset to null at
	 * each read.
	 */
	private String _parameters;
	/**
	 * Headers queued for the next read; they are copied into a readData and then cleared.
	 */
	private ArrayList<RequestProperty> _RequestProperty = new ArrayList<MyReadUrl.RequestProperty>();
	/**
	 * Reads in progress. Each readData is added here before it connects and removes itself in
	 * disconnect.
	 */
	private ArrayList<readData> _arrayRead = new ArrayList<MyReadUrl.readData>();
	
	/**
	 * Holds one request's state and is used once: disconnect nulls its parameters and drops its
	 * header list, so each read creates a fresh instance.
	 */
	private class readData {
		private String parameters;
		private HttpURLConnection conn;
		private ArrayList<RequestProperty> requestProperty;
		public readData () {
			
		}
		

		public readData setParameters(String parameters) {
			this.parameters = parameters;
			return this;
		}
		
		/**
		 * Copies each entry into this object's own list instead of keeping the caller's list, so
		 * the caller's later clear() leaves these headers in place.
		 */
		public readData setParameters(ArrayList<RequestProperty> parameters) {					
			if(requestProperty == null){
				requestProperty = new ArrayList<MyReadUrl.RequestProperty>();
			}
						
			for (RequestProperty data : parameters) {
				requestProperty.add(data);
			}
			
			return this;
		}
		// Given a URL, establishes an HttpUrlConnection and retrieves
				// the web page content as a InputStream, which it returns as
				// a string.
				private String readString(int connectedSec, URL url) throws IOException {
					try {
						conn = (HttpURLConnection) url.openConnection();
						// The read timeout is fixed at 10 s; only the connect timeout comes from
						// the caller, which is 15000 ms through the one-argument overloads.
						conn.setReadTimeout(10000 /* milliseconds */);
						conn.setConnectTimeout(connectedSec /* milliseconds */);
						
						// The list is non-null here because each public read method calls
						// setParameters with the queued list first, even when that list is empty.
						if(requestProperty.size() > 0){
							for (RequestProperty readUrl : requestProperty) {
								conn.setRequestProperty(readUrl.key, readUrl.value);
							}
						}
						
				        conn.setRequestMethod("GET");
				        conn.setDoInput(true);
				        // A body is written only when addParameters was called before this read.
				        // The writer is closed before connect, so the whole body is sent first.
				        if(parameters != null){
					        conn.setDoOutput(true);
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
							writer.write(parameters);
							writer.flush();
							writer.close();
				        }
						
						// Starts the query
				        conn.connect();
						int response = conn.getResponseCode();
						System.out.println("The response is: " + response);

						// Lines are rejoined with "\n" and the last line break is dropped, so a
						// body of "a\nb\n" gives "a\nb". An empty 200 body gives "", while any
						// other status gives null, which lets callers tell the two apart.
						if (response == HttpURLConnection.HTTP_OK) {
							InputStreamReader isr = new InputStreamReader(conn.getInputStream());
							BufferedReader br = new BufferedReader(isr);
							String line = null;  
							StringBuilder reporter = null;
							
							while((line = br.readLine()) != null){
								if(reporter == null){
									reporter = new StringBuilder();
									reporter.append(line);
								} else {
									reporter.append("\n").append(line);
								}
							}
							
							return reporter == null ? "" : reporter.toString();
						}
						
						return null;						
					} finally {
				        // Runs on every exit, including exceptions, so the connection is released
				        // and this object leaves _arrayRead.
				        disconnect();
				    }
				}
		// Given a URL, sets up a connection and decodes the
				// response body as a Bitmap.
				private Bitmap readBitmap(int connectedSec, URL url) throws IOException {
					try {
						conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(10000 /* milliseconds */);
						conn.setConnectTimeout(connectedSec /* milliseconds */);
						
						if(requestProperty.size() > 0){
							for (RequestProperty readUrl : requestProperty) {
								conn.setRequestProperty(readUrl.key, readUrl.value);
							}
						}
						
				        conn.setRequestMethod("GET");
				        conn.setDoInput(true);
				        if(parameters != null){
					        conn.setDoOutput(true);
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
							writer.write(parameters);
							writer.flush();
							writer.close();
				        }
						
						// Starts the query
				        conn.connect();
						int response = conn.getResponseCode();
						System.out.println("The response is: " + response);
						
						if (response != HttpURLConnection.HTTP_OK) { return null; }
						// decodeStream reads the whole body before the finally block disconnects.
						// It returns null when the bytes are not a decodable image.
						return BitmapFactory.decodeStream(conn.getInputStream());
					} finally {
				        disconnect();
				    }
				}
		// Given a URL, establishes an HttpUrlConnection and parses
				// the web page content as an XML Document.
				private Document readDocument(int connectedSec, URL url) throws IOException, ParserConfigurationException, SAXException {
					try {
						conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(10000 /* milliseconds */);
						conn.setConnectTimeout(connectedSec /* milliseconds */);
						if(requestProperty.size() > 0){
							for (RequestProperty readUrl : requestProperty) {
								conn.setRequestProperty(readUrl.key, readUrl.value);
							}
						}
						
				        conn.setRequestMethod("GET");
				        conn.setDoInput(true);
				        if(parameters != null){
					        conn.setDoOutput(true);
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
							writer.write(parameters);
							writer.flush();
							writer.close();
				        }
						
						// Starts the query
				        conn.connect();
						int response = conn.getResponseCode();
						System.out.println("The response is: " + response);

						if (response != HttpURLConnection.HTTP_OK) { return null; }
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// Do not resolve external entities from remote content
						try {
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (ParserConfigurationException e) {
							// The parser does not support these features
						}
						// Entity references stay as nodes instead of being replaced by their text.
						dbf.setExpandEntityReferences(false);
			            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			            // parse reads the whole stream before disconnect runs. Malformed XML
			            // throws SAXException to the caller.
			            return docBuilder.parse(conn.getInputStream());
					} finally {
				        // Makes sure that the connection is closed after the app is
				        // finished using it.
						disconnect();
				    }
				}
				// Makes sure that the connection is closed after the app is
			    // finished using it.
				private void disconnect() {
						// Each step checks for null first, and removing an absent element from
						// _arrayRead does nothing, so a second call is harmless.
						if(conn != null){
							conn.disconnect();
							conn = null;
						}
						
						if(parameters != null){
							parameters = null;
						}
						
						if(requestProperty != null){
							requestProperty.clear();
							requestProperty = null;
						}
						
						_arrayRead.remove(this);
				}
	}
	
	/**
	 * Creates the shared instance on the first call and returns the same object on every later
	 * call, so all callers share its queued headers and parameters.
	 */
	public static MyReadUrl Init(){
		if(_init == null){
			_init = new MyReadUrl();
		}
		
		return _init;
	}


	private class RequestProperty {
		public String key;
		public String value;
		public RequestProperty(String key, String value){
			this.key = key;
			this.value = value;
		}		
	}

	/**
	 * Sets the process-wide default on HttpURLConnection, so it affects every connection opened
	 * afterwards, not only those opened by this class.
	 */
	public MyReadUrl setFollowRedirects(boolean isFollow) {
		HttpURLConnection.setFollowRedirects(isFollow);
		return _init;
	}

	/**
	 * Queues three fixed headers for the next read only; they are cleared with the rest of the
	 * queue.
	 */
	public MyReadUrl onReadTextAndroid() {
		_RequestProperty.add(new RequestProperty("Accept", "text/html, text/*"));
		_RequestProperty.add(new RequestProperty("Accept-Charset", "utf-8*"));
		_RequestProperty.add(new RequestProperty("User-Agent", "ZXing (Android)"));
		return _init;
	}

	public MyReadUrl addRequestProperty(String key, String value) {
		_RequestProperty.add(new RequestProperty(key, value));
		return _init;
	}

	/**
	 * Joins pairs with "&" and URL-encodes both key and value. For example, ("a b","x") then
	 * ("c","1&2") gives "a+b=x&c=1%262".
	 */
	public MyReadUrl addParameters(String key, String value)
			throws UnsupportedEncodingException {
		if (_parameters == null) {
			_parameters = "";
		} else {
			_parameters += "&";
		}
		_parameters += URLEncoder.encode(key, "UTF-8");
		_parameters += "=";
		_parameters += URLEncoder.encode(value, "UTF-8");
		return _init;
	}


	public String readString(String UrlString) throws MalformedURLException, IOException {
		return readString(UrlString, 15000);
	}

	/**
	 * The queue is copied into the readData before it is cleared, and the readData is registered
	 * in _arrayRead before it connects. A malformed URL throws only after the queue has been
	 * cleared.
	 */
	public String readString(String UrlString, int connectedSec)throws  MalformedURLException, IOException {
		
		readData data = new readData();
		data.setParameters(_RequestProperty);
		data.setParameters(_parameters);

		_arrayRead.add(data);
		
		_RequestProperty.clear();
		_parameters = null;
		return data.readString(connectedSec, new URL(UrlString));
	}

	public Bitmap readBitmap(String UrlString) throws MalformedURLException,IOException {
		return readBitmap(UrlString, 15000);
	}

	public Bitmap readBitmap(String UrlString, int connectedSec)throws MalformedURLException, IOException {
		
		readData data = new readData();
		data.setParameters(_RequestProperty);
		data.setParameters(_parameters);
		
		_arrayRead.add(data);
		
		_RequestProperty.clear();
		_parameters = null;
		return data.readBitmap(connectedSec, new URL(UrlString));
	}

	public Document readDocument(String UrlString)throws MalformedURLException, IOException, ParserConfigurationException,SAXException{
		return readDocument(UrlString, 15000);
	}

	public Document readDocument(String UrlString, int connectedSec)throws MalformedURLException, IOException,ParserConfigurationException, SAXException {
		
		readData data = new readData();
		data.setParameters(_RequestProperty);
		data.setParameters(_parameters);
		
		_arrayRead.add(data);
		
		_RequestProperty.clear();
		_parameters = null;
		return data.readDocument(connectedSec, new URL(UrlString));
	}

}
