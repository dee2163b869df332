/*
 * Keeps a singleton tied to the application context and offers two static HTTP helpers that do not
 * use it. postXml sends a bodiless POST with 20-second connect and read timeouts, and returns the
 * response text or null. buildRequestData joins name/value pairs into name=value text separated by
 * '&' and returns it as bytes.
 */
package app.video.util;

import android.app.Application;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import base.network.http.NameValuePair;

public class HttpUtils {
	private static final String TAG = "HttpUtils";

	private Context appContext = null;
	private static HttpUtils instance;
	private static final String X509_TYPE = "X509";
	private static final String TLS_PROTOCOL = "TLS";
	private static final String CA_ALIAS = "ca";
	private static int TIMEOUT_MS = 20000;

	public static HttpUtils getInstance() {
		return instance;
	}

	/**
	 * init must run before getInstance, which otherwise returns null; later calls keep the first
	 * instance.
	 */
	public static void init(Application app) {
		if (null == instance) {
			instance = new HttpUtils(app);
		}
	}

	private HttpUtils(Application app) {
		appContext = app.getApplicationContext();
	}

		/**
		 * Any exception, including an error status that makes getInputStream throw, is logged and
		 * yields null; the connection is always disconnected.
		 */
		public static String postXml(String sUrl) {
		String result = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) (new URL(sUrl)).openConnection();
			con.setConnectTimeout(TIMEOUT_MS);
			con.setReadTimeout(TIMEOUT_MS);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-type", "text/xml; charset=utf-8");

			BufferedInputStream bin = new BufferedInputStream(
					con.getInputStream());
			result = StreamUtils.inputStreamToString(bin);
		} catch (Exception e) {
			 AppLog.error(TAG, e.fillInStackTrace());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

	/**
	 * Returns null for a null list and an empty array for an empty list. Pairs (a,1),(b,2) give
	 * the bytes of "a=1&b=2", with names and values left unescaped.
	 */
	public static byte[] buildRequestData(List<NameValuePair> parms) {
		if (parms == null)
			return null;
		StringBuilder sb = new StringBuilder();
		String requestData = null;
		if (parms.size() > 0) {
			try {
				for (NameValuePair nv : parms) {
					sb.append(nv.getName());
					sb.append("=");
					sb.append(nv.getValue());
					sb.append("&");
				}
				// Drops the trailing '&' left by the loop.
				sb.deleteCharAt(sb.length() - 1);
				AppLog.debug(TAG, "getRequestData = " + sb.toString());
			} catch (Exception e) {
				 AppLog.error(TAG, e.fillInStackTrace());
			}
		}

		try {
			requestData = URLEncoder.encode(sb.toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// the encoded form is not sent; the raw joined pairs are
		requestData = sb.toString().trim();
		// getBytes uses the platform default charset.
		return requestData.getBytes();
	}

}
