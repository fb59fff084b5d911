/*
 * Sends one POST request per call. It opens a connection with 30-second connect and read timeouts,
 * copies the given headers, lets the callback write the body, then reads the reply. The caller
 * learns the outcome both through callback.onResult and through the returned HttpResult. Its code
 * is 0 only for a 200 reply whose body was read; any other status or exception leaves it at -1.
 * Once a connection is opened, finally disconnects it.
 */
package com.leo.post.upload;

import android.text.TextUtils;

import com.leo.post.util.AppLogger;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.UserManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

	private static final String logTag = HttpClient.class.getSimpleName();

	/**
	 * Holds the result that post fills in; body is set only on success.
	 */
	public final static class HttpResult {
		int code;
		String message = "";
		String body = "";
	}

	public interface ResponseCallback {
		void writeBody(OutputStream out) throws IOException;

		void onResult(int code, String message);
	}

	public static HttpResult post(String urlString, int length,
			HashMap<String, String> headers, ResponseCallback callback) {

		HttpURLConnection conn = null;
		HttpResult httpResult = new HttpResult();
		httpResult.code = -1;

		try {
			URL url = new URL(urlString);
			// https (the server) and plain http (a local stand-in) both give an HttpURLConnection.
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);

			String date = String.valueOf(System.currentTimeMillis());
			String sid = UserManager.Instance.getUser().getSid();

			Iterator<String> keys = headers.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = headers.get(key);
				conn.setRequestProperty(key, value);
				AppLogger.verbose(logTag, "Header: " + key);
			}
			conn.connect();

			OutputStream out = conn.getOutputStream();

			callback.writeBody(out);
			MediaScanner.closeQuietly(conn.getOutputStream());
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is treated as failure, passes
			// -1 to the callback and leaves the body empty.
			if (code != 200) {
				callback.onResult(-1, "http code = " + code);
				httpResult.message = "http code = " + code;
				return httpResult;
			}

			String response = MediaScanner.readString(conn.getInputStream());
			AppLogger.debug(logTag, "code: " + code + ", response: " + response);
			callback.onResult(0, response);
			httpResult.code = 0;
			httpResult.message = "http request success";
			httpResult.body = response;
			return httpResult;
		} catch (Exception e) {
			String message = e.getMessage();
			if (!TextUtils.isEmpty(message)) {
				AppLogger.verbose(logTag, message);
			}
			// This may be null when the exception carries no message.
			httpResult.message = e.getLocalizedMessage();
			callback.onResult(-1, e.getLocalizedMessage());
			return httpResult;
		} finally {
			if (null != conn)
				conn.disconnect();
		}
	}
}
