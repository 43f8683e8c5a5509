/*
 * Performs one GET on url when run, adding identification headers from XPlayer, SUtils and Device,
 * and keeps the body as text in responseBody. Callers check failed afterwards: it is set on any
 * status but 200 or on an exception, and socket or unknown-host errors also record code -2 in
 * XPlayer. Each path ends in disconnect, which closes and drops the stream and the connection and
 * clears busy.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab.utils;

import android.os.Build;

import com.solsatra.android.ANMP.GloftPUHM.GLUtils.Device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches a URL with GET and keeps the response body.
 */
public final class HttpFetcher implements Runnable {

	static public String subNumber = null;

	private HttpURLConnection connection;
	private InputStream input;

	private Thread thread;
	private String url;
	boolean busy;

	public boolean failed;

	/**
	 * Holds the whole body decoded with the platform default charset; a failed request leaves the
	 * earlier value in place.
	 */
	public String responseBody;

	private boolean isHttps() {
		return url.indexOf("https") != -1;
	}

	private void onDone() {

	}

	/**
	 * Closes the stream and the connection and clears the busy flag.
	 */
	public void disconnect() {
		// The stream and the connection are closed in separate try blocks, so a failure closing
		// the stream, including a null stream, still lets the connection be disconnected.
		if (connection != null) {
			try {
				synchronized (connection) {
					input.close();
				}
			} catch (Exception e) {

			}

			try {
				synchronized (connection) {

					connection.disconnect();
				}
			} catch (Exception e) {

			}
		}

		input = null;
		connection = null;
		thread = null;

		System.gc();

		busy = false;
	}

	/**
	 * Main routine to access the internet.
	 */
	@Override
	public void run() {
		try {

			failed = false;

			// Turns off connection reuse for the whole process, in line with the Connection: close
			// header below.
			System.setProperty("http.keepAlive", "false");

			URL u = new URL(url);

			if (!isHttps()) {
				connection = (HttpURLConnection) u.openConnection();
			} else {
				connection = (HttpsURLConnection) u.openConnection();
			}

			connection.setRequestMethod("GET");
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("User-Agent",
					XPlayer.getDevice().getUserAgent());

			if (subNumber != null) {
				connection.setRequestProperty("x-up-subno", subNumber);
			}

			connection.setRequestProperty("x-gl-d", SUtils.GetSerialKey());

			connection.setRequestProperty("x-android-os-build-model", Build.MODEL);
			 connection.setRequestProperty("x-up-gl-subno", XPlayer.getDevice().getSubscriberNumber());
			connection.setRequestProperty("x-up-gl-hdidfv", Device.getHDIDFV());
			connection.setRequestProperty("x-up-gl-gldid", Device.getGLDID());
			connection.setRequestProperty("x-up-gl-ggi", "59257");
			connection.setRequestProperty("x-up-gl-gamecode  ", XPlayer.getDevice().getGameCode());
			 
			if (XPlayer.accountNumber != null) {
				connection.setRequestProperty("x-up-gl-acnum",
						XPlayer.accountNumber);

			}
			if (XPlayer.fedCredentials != null) {
				connection.setRequestProperty("x-up-gl-fed-credentials",
						XPlayer.fedCredentials);
				connection.setRequestProperty("x-up-gl-fed-client-id",
						"trivialpursuit:"+2055+":"+59257
								+ ":"+"1.0.4d"+":android:googleplay");
			}
			if (XPlayer.purchaseId != "") {

				connection.setRequestProperty("x-up-gl-purchaseid",
						XPlayer.purchaseId);
			}
			// getResponseCode sends the request, so every header must be set before this line; any
			// status but 200, including other 2xx codes, counts as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

				disconnect();

				failed = true;

				busy = false;

				onDone();

				return;
			}

			synchronized (connection) {
				input = connection.getInputStream();
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Each read yields at most 16 bytes, so a 40-byte body needs at least three reads
			// before read returns -1 and the loop stops.
			int size = 16;
			byte buffer[] = new byte[size];

			int count = 0;

			while (count != -1) {
				count = input.read(buffer, 0, size);

				if (count != -1) {
					baos.write(buffer, 0, count);
				}
			}

			responseBody = baos.toString();

			String lines[] = responseBody.split("\n");

			int i = 0;

			while (i < lines.length) {
				i++;
			}

		} catch (SocketException e) {
			failed = true;
			busy = false;
			XPlayer.setLastErrorMessage(-2);
		} catch (UnknownHostException e) {
			failed = true;
			busy = false;
			XPlayer.setLastErrorMessage(-2);
		} catch (Exception e) {
			failed = true;
			busy = false;
		}


		// Reached after success and after each caught exception; the non-200 path returned earlier
		// after its own disconnect.
		disconnect();

		busy = false;

		onDone();

		return;
	}
}
