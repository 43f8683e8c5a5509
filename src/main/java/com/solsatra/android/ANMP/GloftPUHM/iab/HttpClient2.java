/*
 * Singleton HTTP helper. sendRequest packs a URL, query data and a JSON header map into a Bundle
 * and runs performRequest on a worker thread through HttpRequestTask, which hands the returned
 * Bundle to the callback. performRequest reuses that Bundle for its output. It writes status a5 (1
 * for HTTP 200, 2 for other codes, -1 on an exception) and the HTTP code in a6, and for 200 also
 * the body in a4 and the response headers as JSON in a7. digest returns the lowercase hex digest
 * of a string's UTF-8 bytes.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient2
{
	private static HttpClient2 instance = null;

	Bundle performRequest(Bundle _params)
	{
		try
		{
			String url = _params.getString("a1");
			String payload = _params.getString("a2");
			String config = _params.getString("a7");
			boolean doPost = _params.getBoolean("a3");

			String spacer = "?";
			if (payload == null)
				payload = "";
			if (url.contains("?"))
				spacer = "&";
			URL urlObj;
			if ((doPost) || (TextUtils.isEmpty(payload))) {
				urlObj = new URL(url);
			} else {
				urlObj = new URL(url + spacer + payload);
			}

			HttpURLConnection connection = openConnection(urlObj, doPost);

			// Each non-empty value in the a7 JSON object becomes a request header. A malformed
			// object stops header setting without failing the request.
			if (!TextUtils.isEmpty(config)) {
				try {
					JSONObject headers = new JSONObject(config);
					String key = null;
					Iterator<?> keys = headers.keys();

					while (keys.hasNext()) {
						key = keys.next().toString();
						String value = headers.getString(key);
						if (!TextUtils.isEmpty(value))
							connection.setRequestProperty(key, value);
					}
				} catch (JSONException e) {

				}
			}
			if ((doPost) && (!TextUtils.isEmpty(payload))) {
				// The length counts the encoded bytes, which is what is written.
				byte[] body = payload.getBytes();
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream output = connection.getOutputStream();
				output.write(body, 0, body.length);
				output.flush();
			}
			int code = connection.getResponseCode();
			// Clearing drops the inputs, and the same Bundle object is returned, so callers must
			// read only the keys written below.
			_params.clear();

			JSONObject headersObj = new JSONObject();

			Map<String,List<String>> headerMap = connection.getHeaderFields();
			if (headerMap != null)
			{
				for(Map.Entry<String, List<String>> entry : headerMap.entrySet())
				{
					try
					{
						// HttpURLConnection reports the status line under a null key, so that
						// entry is skipped. Several values for one name are joined with spaces:
						// two values "a=1" and "b=2" become "a=1 b=2".
						if(entry.getKey() != null)
						{
							Iterator<String> iterator = entry.getValue().iterator();
							StringBuffer sb = new StringBuffer();
							sb.append(iterator.next());
							while(iterator.hasNext())
							{
								sb.append(" ");
								sb.append(iterator.next());
							}
							headersObj.put(entry.getKey().toString(), sb.toString());
						}
					}catch (JSONException e) {}
				}
			}


			_params.putInt("a6", code);
			// Status 2 stays in place for any non-200 response, and such a response carries no
			// body or headers in the result.
			_params.putInt("a5", 2);
			if (code == 200) {
				InputStream inputStream = connection.getInputStream();
				InputStreamReader in = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(in);
				String line = "";
				String result = "";
				// readLine drops line terminators, so a multi-line body is joined without
				// newlines.
				while ((line = reader.readLine()) != null) {
					result = result + line;
				}
				_params.putInt("a5", 1);
				_params.putString("a4", TextUtils.isEmpty(result) ? "" : result);
				if(headersObj != null)
					_params.putString("a7", headersObj.toString());
			}
		}
		catch (Exception e)
		{
			// Any failure, including an unreachable host or a null URL, replaces all content with
			// status -1 and the exception message in a4.
			_params.clear();
			_params.putInt("a5", -1);
			_params.putString("a4", e.getMessage());
		}

		return _params;
	}

	static HttpClient2 getInstance() {
		if (instance == null) {
			instance = new HttpClient2();
		}

		return instance;
	}

	/**
	 * Sets a five-second connect timeout and GET or POST. On an exception it returns null or a
	 * partly configured connection; a null one later fails into the -1 path of performRequest.
	 */
	private HttpURLConnection openConnection(URL url, boolean toPost) {
		HttpURLConnection conn = null;
		try {
			if (isHttps(url.toString()))
				conn = (HttpsURLConnection) url.openConnection();
			else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// setFollowRedirects is static, so it applies to every HttpURLConnection created
			// afterwards in the process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			conn.setRequestProperty("Connection", "Keep-Alive");
			if (toPost) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
			} else {
				conn.setRequestMethod("GET");
			}
		} catch (Exception e) {
		}

		return conn;
	}

	private boolean isHttps(String url) {
		// Only the scheme counts, not "https" elsewhere in the URL.
		return url.startsWith("https:");
	}

	public String digest(String _data)
	{
		StringBuffer hash = new StringBuffer();
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance(InAppBilling.resolveString(0, 121));
			messageDigest.reset();
			byte[] buffer = _data.getBytes("UTF-8");
			messageDigest.update(buffer);
			byte[] digest = messageDigest.digest();

			for (int i = 0; i < digest.length; i++)
			{
				// Adding 256 forces a three-digit hex string whose first digit is dropped, giving
				// two digits per byte. For example, 0x0A gives 266, which is "10a" in hex and
				// becomes "0a".
				hash.append(Integer.toString(256 + (digest[i] & 0x000000FF), 16).substring(1));
			}
		}
		catch (Exception e)
		{

		}
		// If the algorithm is unavailable or the input is null, the result is an empty string.
		return hash.toString();
	}

	public void sendRequest(String _url, String _data, String _headers, ResultCallback2 _callback)
	{
		Bundle bundleInput = new Bundle();
		bundleInput.putString("a1", _url);
		bundleInput.putString("a2", _data);
		bundleInput.putString("a7", _headers);
		// Requests sent this way are always GET. Because the context is null, the callback runs
		// only on the worker thread and no UI-thread step follows.
		bundleInput.putBoolean("a3", false);
		new HttpRequestTask(this, _callback).execute(bundleInput, null);
	}
}
