/*
 * Performs blocking HTTP GET and POST requests and returns the response body as a string inside a
 * PolyvNetRequestResult. Its result type records the outcome: 1 for a 200 response read fully, 2
 * when a context is given and the network check fails, 3 when any exception is thrown, and 4 for a
 * non-200 status or a plain-http domain request refused by SDK strategy. Both request methods
 * follow the same path: check the network, open an HTTP or HTTPS connection, set timeouts and
 * headers, connect, check the status, then copy the input stream through NIO channels into memory.
 * Callers may pass lists that collect exception text and a trace of the URL, response headers,
 * status and body length, and null lists are skipped.
 */
package com.easefun.polyvsdk.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.util.PolyvUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class PolyvNetWorker {
    
    private static final String TAG = "PolyvNetWorker";
    /**
     * Builds a one-line dump of the response headers for the trace list; a null connection or an
     * empty header map gives the empty string. Each entry is appended in its own string form, with
     * no separator between entries.
     */
    private static String getHttpResponseHeader(HttpURLConnection http) {
    	if (http==null) {
    		return "";
    	}
        Map<String, String> header = PolyvSDKUtil.getHttpResponseHeader(http);
        if (header.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry:header.entrySet()) {
            sb.append(entry);
        }    
        return sb.toString();
    }    
    /**
     * Convenience GET that uses the SDK's default user agent from PolyvUtils; all other behaviour
     * is that of the five-argument overload below.
     */
    @NonNull
    public static PolyvNetRequestResult getUrl2String(@Nullable Context context, @NonNull PolyvNetUrlVO urlVO, @Nullable List<String> errMsgs, @Nullable List<String> traceMsgs) {
        return getUrl2String(context, urlVO, PolyvUtils.getUserAgent(), errMsgs, traceMsgs);
    }
    
    /**
     * Sends postData as a form-urlencoded body encoded in UTF-8 and returns the body of a 200
     * response. A null or empty postData still sends the request, with an empty body. Exception
     * text goes only to errMsgs while a non-200 status goes only to traceMsgs, so callers need the
     * result type and both lists to see the full outcome.
     */
    @NonNull
    public static PolyvNetRequestResult postUrl2String(@Nullable Context context, @NonNull PolyvNetUrlVO urlVO, @Nullable String postData, @Nullable ArrayList<String> errMsgs, @Nullable ArrayList<String> traceMsgs) {
        PolyvNetRequestResult result = new PolyvNetRequestResult();
        // The network check runs only when a context is supplied; with a null context the request
        // is attempted directly, and a missing network surfaces as an exception, giving result
        // type 3.
        if (context != null && !PolyvSDKUtil.isOpenNetwork(context)) {
            result.setResultType(2);
            return result;
        }
        String url = urlVO.getUrl();  
        // These are declared outside the try so the finally block can close whichever were opened,
        // including after the early returns inside the try.
        InputStream in = null;
        ReadableByteChannel rbc = null;
        ByteArrayOutputStream out = null;
        WritableByteChannel wbc = null;
        OutputStreamWriter wr = null;
        if (traceMsgs != null) {
            traceMsgs.add(urlVO.toString());
            traceMsgs.add(url);
        }

        PolyvCommonLog.d(TAG, "post request " + url);

        try {
            URL urlObj = new URL(url);  
            HttpURLConnection http = null;        
            // For https, a fresh TLS context built with null key and trust managers (the installed
            // defaults) and a new SecureRandom supplies the socket factory for this connection
            // only.
            if("https".equals(urlObj.getProtocol())) {
                HttpsURLConnection https = (HttpsURLConnection)urlObj.openConnection();  
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                SSLSocketFactory ssl = sslContext.getSocketFactory();
                https.setSSLSocketFactory(ssl);
                http = https;    
            } else {
                http = (HttpURLConnection)urlObj.openConnection();
                // When the URL's host is an IP address, the Host header is set from urlVO so the
                // request carries that host value rather than the bare address.
                if (PolyvSDKUtil.isIpHost(url)) {                
                    http.setRequestProperty("Host", urlVO.getUrlHost());
                } else if (PolyvSDKClient.getInstance().getSDKStrategy()==3 || PolyvSDKClient.getInstance().getSDKStrategy()==2) {
                	// plain http to a domain host is refused under strategies 2 and 3
                	if (traceMsgs!=null) {
                		traceMsgs.add(PolyvSDKClient.getInstance().getSDKStrategy()+"");
                	}
                	result.setResultType(4);
                    return result;
                }
            }
            // Both timeouts are 10 seconds; a timeout throws, and the catch turns it into result
            // type 3.
            http.setConnectTimeout(10000);  
            http.setReadTimeout(10000);  
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setDoInput(true);
            http.setUseCaches(false);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.addRequestProperty("User-Agent", PolyvUtils.getUserAgent());
            http.connect();
            // The writer is flushed here but closed only in finally, after the response has been
            // handled.
            wr = new OutputStreamWriter(http.getOutputStream(), "UTF-8");
            if (!TextUtils.isEmpty(postData)) {
                wr.write(postData);
            }
            wr.flush();

            // The header trace is taken before the status check, so it is recorded for non-200
            // responses too.
            if (traceMsgs != null) {
                traceMsgs.add("header:" + getHttpResponseHeader(http));
            }
            int responseCode = http.getResponseCode();
            // Only exactly 200 counts as success; a 204 or 302, for example, also returns type 4
            // without reading any body.
            if (responseCode != 200) {
                String errMsg = "response code error " + responseCode;
                http.disconnect();
                PolyvCommonLog.e(TAG, errMsg);
                if (traceMsgs != null) {
                    traceMsgs.add(errMsg);
                }
                result.setResultType(4);
                return result;
            }
            in = http.getInputStream();
            rbc = Channels.newChannel(in);
            out = new ByteArrayOutputStream();
            wbc = Channels.newChannel(out);
            // Copies the body in 10 KB chunks: read fills the buffer, flip limits it to the bytes
            // just read, write drains them into memory, and clear readies it for the next read. A
            // 25 KB body typically takes reads of 10, 10 and 5 KB before read returns -1 at end of
            // stream.
            ByteBuffer buffer = ByteBuffer.allocate(10*1024);
            while (rbc.read(buffer) != -1) {
                buffer.flip();
                wbc.write(buffer);
                buffer.clear();
            }
            buffer.clear();
            if (traceMsgs!=null) {
                // The traced length counts characters of the decoded string, not bytes;
                // out.toString() decodes with the platform default charset.
                traceMsgs.add("length="+out.toString().length());
            }

            result.setResultType(1);
            result.setBody(out.toString());

        } catch (Exception e) {
            // Any exception in the try, whether from a malformed URL, TLS setup, a timeout or I/O,
            // ends here; its text goes to errMsgs and the log, and the body stays unset.
            String errMsg = PolyvSDKUtil.getExceptionFullMessage(e, -1);
            if (errMsgs!=null) {
                errMsgs.add(errMsg);
            }
            PolyvCommonLog.exception(e);

            result.setResultType(3);

        } finally {
            // Resources are closed writer first, then the output side, then the input side; each
            // close has its own try so one failing close does not skip the others.
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }
            if (wbc != null) {
                try {
                    wbc.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }
            if (out!= null) {
                try {
                    out.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }
            if (rbc != null) {
                try {
                    rbc.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }
            if (in!= null) {
                try {
                    in.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }
        }
        return result;
    }

    /**
     * Adds the User-Agent header only when userAgent is non-empty, so a null or empty value sends
     * the request without it. The network check, strategy refusal, result types and trace entries
     * follow the same rules as postUrl2String.
     */
    @NonNull
    public static PolyvNetRequestResult getUrl2String(@Nullable Context context, @NonNull PolyvNetUrlVO urlVO, String userAgent, @Nullable List<String> errMsgs, @Nullable List<String> traceMsgs) {
        PolyvNetRequestResult result = new PolyvNetRequestResult();
        if (context != null && !PolyvSDKUtil.isOpenNetwork(context)) {
            result.setResultType(2);
            return result;
        }
        String url = urlVO.getUrl();  
        InputStream in = null;
        ReadableByteChannel rbc = null;
        ByteArrayOutputStream out = null;
        WritableByteChannel wbc = null;
        if (traceMsgs!=null) {
            traceMsgs.add(urlVO.toString());
            traceMsgs.add(url);
        }
        try {
            URL urlObj = new URL(url);  
            HttpURLConnection http = null;        
            // Same TLS setup as the POST path: a new context per request, with default managers.
            if("https".equals(urlObj.getProtocol())) {
                HttpsURLConnection https = (HttpsURLConnection)urlObj.openConnection();  
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                SSLSocketFactory ssl = sslContext.getSocketFactory();
                https.setSSLSocketFactory(ssl);
                http = https;    
            } else {
                http = (HttpURLConnection)urlObj.openConnection();
                if (PolyvSDKUtil.isIpHost(url)) {                
                    http.setRequestProperty("Host", urlVO.getUrlHost());
                } else if (PolyvSDKClient.getInstance().getSDKStrategy()==3 || PolyvSDKClient.getInstance().getSDKStrategy()==2) {
                	// plain http to a domain host is refused under strategies 2 and 3
                	if (traceMsgs!=null) {
                		traceMsgs.add(PolyvSDKClient.getInstance().getSDKStrategy()+"");
                	}                	
                	result.setResultType(4);
                    return result;
                }
                
            }
            http.setConnectTimeout(10000);  
            http.setReadTimeout(10000);  
            http.setRequestMethod("GET");
            http.setDoInput(true);    
            if (!TextUtils.isEmpty(userAgent)) {
                http.addRequestProperty("User-Agent", userAgent);
            }
            http.connect();
            if (traceMsgs!=null) {
                traceMsgs.add("header:"+getHttpResponseHeader(http));
            }
            // The status is read after the header trace; anything but 200 is recorded in traceMsgs
            // only and returns type 4 with no body.
            int responseCode = http.getResponseCode();
            if (responseCode != 200) {
                String errMsg = "response code " + responseCode;
                http.disconnect();
                PolyvCommonLog.e(TAG, errMsg);
                if (traceMsgs!=null) {
                    traceMsgs.add(errMsg);
                }
                
                result.setResultType(4);
                return result;
            }  
            in = http.getInputStream();
            rbc = Channels.newChannel(in);
            out = new ByteArrayOutputStream();
            wbc = Channels.newChannel(out);
            ByteBuffer buffer = ByteBuffer.allocate(10*1024);
            // Same 10 KB flip, write and clear copy loop as the POST path, ending when read
            // returns -1.
            while (rbc.read(buffer) != -1) {
                buffer.flip();
                wbc.write(buffer);
                buffer.clear();
            }
            buffer.clear();
            if (traceMsgs!=null) {
                traceMsgs.add("length="+out.toString().length());
            }
            
            result.setResultType(1);
            // The body is set only on this success path; results of type 2, 3 and 4 carry no body.
            result.setBody(out.toString());
                
        } catch (Exception e) {
            String errMsg = PolyvSDKUtil.getExceptionFullMessage(e, -1);
            if (errMsgs!=null) {
                errMsgs.add(errMsg);
            }
            PolyvCommonLog.exception(e);
        
            result.setResultType(3);
            
        } finally {
            // GET opens no writer, so cleanup starts with the write channel; fields still null
            // after an early return are skipped.
            if (wbc != null) {
                try {
                    wbc.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }          
            if (out!= null) {
                try {
                    out.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }     
            if (rbc != null) {
                try {
                    rbc.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }          
            if (in!= null) {
                try {
                    in.close();
                } catch (IOException e) {
                    PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
            }
            
        }
        // Reached only after the try completed or the catch ran, so the result here is always type
        // 1 or 3.
        return result;    
    }   

}
