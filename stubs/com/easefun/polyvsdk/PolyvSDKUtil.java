// Stand-in for the Polyv VOD SDK's network helpers (vendor video SDK, not served).
package com.easefun.polyvsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PolyvSDKUtil {

    /** The response headers, several values of one name joined by commas; the status line is left out. */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : http.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                header.put(entry.getKey(), TextUtils.join(",", entry.getValue()));
            }
        }
        return header;
    }

    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the URL's host is an IPv4 or IPv6 address rather than a name. */
    public static boolean isIpHost(String url) {
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            return false;
        }
        return host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || host.contains(":");
    }

    /** The exception with its stack trace; maxLength below 0 keeps all of it. */
    public static String getExceptionFullMessage(Throwable e, int maxLength) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        String message = out.toString();
        return maxLength < 0 || message.length() <= maxLength ? message : message.substring(0, maxLength);
    }
}
