/*
 * Sends one request to the web service on a pooled background thread and reports the outcome
 * through a ConnectListener. Callers set it up through the constructor and setters, then call
 * doConnect, which submits the instance to a shared static executor. run checks that a network is
 * connected, and initConn POSTs params, or sends a GET when there are none, and reads a 2xx body.
 * run then calls the listener's byte[] or Exception overload and closes the connection. A
 * Set-Cookie value is kept in a static field and sent with every later request from any instance.
 */
package com.alsatia.mobile.words.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsatia.mobile.words.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HttpConnector implements Runnable
{
	private static String tag = "URLConnector";
	private Context context = null;
	/**
	 * Created lazily by the first doConnect and shared by all instances; a cached pool reuses idle
	 * threads and creates new ones when all are busy.
	 */
	protected static Executor executor = null;
	/**
	 * Shared across instances, so the cookie from one response goes out with the next request made
	 * by any connector.
	 */
	private static String sessionCookie = null;

	protected URL url;
	protected String name;
	protected String userAgent;
	protected int timeout;
	protected String params;
	protected String contentType = "application/json; charset=utf-8";
	protected Map headers = null;
	private HttpURLConnection connection = null;
	protected ConnectListener listener = null;
	
	private int responseCode;
	protected byte[] response;
	private Exception error = null;

	/**
	 * context stays null with this constructor, so run treats the network as unavailable and
	 * reports failure without sending anything.
	 */
	public HttpConnector()
	{
		setUrl("https://api.vocab.example/webservices/mobile/ws_mobilewordbookex.asmx");

		//30s
		setTimeout(30000);
	}

	public HttpConnector(Context ctx, String portName, ConnectListener listener)
	{
		context = ctx;
		name = portName;

		setListener(listener);

		setUrl("https://api.vocab.example/webservices/mobile/ws_mobilewordbookex.asmx");

		//30s
		setTimeout(30000);
	}
	
	public final void closeConn()
	{
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * Returns at once, and the listener is called on an executor thread rather than the UI thread;
	 * this app's listeners forward results through a Handler.
	 */
	public final void doConnect()
	{
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		executor.execute(this);
	}

	/**
	 * Returns true only for a 2xx response whose body was fully read into response. Otherwise it
	 * returns false and leaves the cause in error, except when url is null or openConnection
	 * returns null.
	 */
	public final boolean initConn()
	{
		if (url == null) {
			return false;
		}

		try
		{
			// This static setting applies to every HttpURLConnection created afterwards in the
			// process, not only this one.
			HttpURLConnection.setFollowRedirects(true);
			connection = (HttpURLConnection)url.openConnection();
			if (connection == null) {
				return false;
			}
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}

			if (sessionCookie != null) {
				connection.addRequestProperty("cookie", sessionCookie);
			}

			// Keys and values must be Strings: a null key or value is skipped, and any other type
			// throws ClassCastException, which the catch turns into a failed request.
			if (headers != null)
			{
				String key;
				for (Iterator ite = headers.keySet().iterator(); ite.hasNext();)
				{
					key = (String)ite.next();
					if (key != null) {
						String item = (String)headers.get(key);
						if (item != null) {
							connection.addRequestProperty(key, item);
						}
					}
				}
			}

			if (params != null)
			{
				final String charSet = "UTF-8";

				// Content-Length counts the UTF-8 bytes of params, so the body must be written in
				// the same encoding; OutputStreamWriter uses the platform default charset, which
				// is UTF-8 on Android.
				byte[] paramByte = params.getBytes(charSet);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				connection.setRequestProperty("Content-Length", String.valueOf(paramByte.length));

				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os), 1024 * 4);
				writer.write(params);
				// Closing the writer closes the request stream too, which completes the body
				// before the response code is read.
				writer.close();
			}
			else {
				// Without params the request stays a GET, the default method.
				connection.connect();
			}

			responseCode = connection.getResponseCode();
			// getHeaderField yields a single Set-Cookie value, and it replaces any earlier session
			// cookie for all instances.
			String cookie = connection.getHeaderField("Set-Cookie");
			if (cookie != null) {
				sessionCookie = cookie;
				AppLog.debug(tag, "Cookie received");
			}

			AppLog.debug(tag, "mRspCode:" + responseCode);

			// A 200 or 204 has its body read into response; a 404 produces error "HTTP 404" and
			// false.
			if (responseCode >= 200 && responseCode < 300) {
				BufferedInputStream is = new BufferedInputStream(connection.getInputStream(), 1024 * 4);
				byte[] buff = new byte[1024 * 4];
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1024 * 4);
				int len = 0;

				while ((len = is.read(buff)) != -1) {
					bos.write(buff, 0, len);
				}

				response = bos.toByteArray();
				is.close();
				bos.close();
			}
			else {
				error = new IOException("HTTP " + responseCode);
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			error = e;
			return false;
		}

		return true;
	}

	@Override
	public final void run()
	{
		// Stays false when context is null or no network is active; initConn is then skipped, and
		// the Exception overload gets a null error and the old responseCode, 0 on a fresh
		// instance.
		boolean netWorkOK = false;

		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null)
			{
				AppLog.debug(tag, "isAvailable:" + info.isAvailable() + " | isConnected:" + info.isConnected());
				netWorkOK = info.isConnected();
			}
		}

		// The && skips initConn entirely when the network check fails.
		if (netWorkOK && initConn()) {
			if (listener != null) {
				listener.onConnectListener(name, responseCode, response);
			}
		}
		else {
			if (listener != null) {
				listener.onConnectListener(name, responseCode, error);
			}
		}

		// Runs after the callback, so the connection is still open while the listener runs; it
		// does nothing when no connection was made.
		closeConn();
	}

	public final void setHeaders(Map headers)
	{
		this.headers = headers;
	}

	public final void setListener(ConnectListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Any non-null value makes the request a POST with this text as its body; null keeps it a GET.
	 */
	public final void setParams(String params)
	{
		this.params = params;
	}

	public final void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public final void setUA(String userAgent)
	{
		this.userAgent = userAgent;
	}

	/**
	 * A malformed URL leaves url null, which makes initConn return false at once without setting
	 * error.
	 */
	public final void setUrl(String url)
	{
		try {
			this.url = new URL(url);
		} catch (Exception e) {
			this.url = null;
			e.printStackTrace();
		}
	}
}
