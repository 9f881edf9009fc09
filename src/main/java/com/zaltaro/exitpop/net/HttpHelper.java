package com.zaltaro.exitpop.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
	/**
	 * GETs url with params in the query on a new thread, and hands the body parsed by AdRequest to
	 * callback on that thread. No answer, a status other than 200 or bad JSON give an
	 * ErrorResponse.
	 */
	public static void get(final Context context, String url, Map<String, String> params,
			final AdCallback callback) {
		final StringBuilder query = new StringBuilder(url);
		char sep = '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			query.append(sep).append(URLEncoder.encode(e.getKey())).append('=')
					.append(URLEncoder.encode(e.getValue()));
			sep = '&';
		}
		new Thread() {
			@Override
			public void run() {
				Object result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						result = new ErrorResponse("HTTP " + conn.getResponseCode());
					} else {
						result = new AdRequest().load(context, new String(readAll(conn.getInputStream()), "UTF-8"));
					}
					conn.disconnect();
				} catch (Exception e) {
					result = new ErrorResponse(e.toString());
				}
				callback.onResult(result);
			}
		}.start();
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
