/*
 * Appends the same device and app parameters (dev, app, appver, osver, devstr, userip) to outgoing
 * OkHttp requests. A POST with a form body is rebuilt from its encoded fields plus the extras. A
 * POST with a multipart body is rebuilt from its parts plus extra form-data parts, and any other
 * POST body goes out unchanged. A GET gets the extras as query parameters, and other methods pass
 * straight through. appFlag is the only per-instance state, and it picks the value sent as "app".
 */
package com.prinetra.kindergarten.common_work.network

import android.os.Build
import android.text.TextUtils

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.kindergarten.common_work.bean.CommonIpBean

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

/**
 * 功能描述：统一公共请求参数设置拦截器  dev  app  appver  osver  devstr  用户的ip
 */
class CommonParamsInterceptor : Interceptor {
    /**
     * true sends app=1 and false sends app=2, for every request intercepted after it is set.
     */
    var appFlag = true

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (TextUtils.equals(originalRequest.method(), "POST")) {
            val request: Request
            val requestBuilder = originalRequest.newBuilder()
            if (originalRequest.body() is FormBody) {
                val bodyBuilder = FormBody.Builder()
                val formBody = originalRequest.body() as FormBody?
                for (i in 0 until formBody!!.size()) {
                    // addEncoded keeps the already-encoded names and values, so they are not
                    // percent-encoded a second time.
                    bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                }
                // The extras are appended after the original fields, so a field the caller already
                // sent under one of these names goes out twice.
                bodyBuilder.add("dev","2")
                bodyBuilder.add("app",if (appFlag) "1" else "2")
                bodyBuilder.add("appver",AppUtils.getAppVersionName())
                // osver joins manufacturer, model and release with underscores; e.g. manufacturer
                // A, model B and release 12 give "A_B_12".
                bodyBuilder.add("osver",Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE)
                bodyBuilder.add("devstr",SPUtils.getInstance().getString("SP_IMEI"))
                bodyBuilder.add("userip",CommonIpBean.currIp)
                requestBuilder.method(originalRequest.method(), bodyBuilder.build())
                //new对象
                request = requestBuilder.build()
            } else if (originalRequest.body() is MultipartBody) {
                val multiBodyBuilder = MultipartBody.Builder()
                // MultipartBody.Builder defaults to multipart/mixed, so the type is set
                // explicitly; the original body's subtype is not carried over.
                multiBodyBuilder.setType(MediaType.parse("multipart/form-data"))
                val multiBody = originalRequest.body() as MultipartBody?
                for (i in 0 until multiBody!!.size()) {
                    // addPart copies each original part together with its own headers, in its
                    // original order.
                    multiBodyBuilder.addPart(multiBody.part(i))
                }
                multiBodyBuilder.addFormDataPart("dev","2")
                multiBodyBuilder.addFormDataPart("app",if (appFlag) "1" else "2")
                multiBodyBuilder.addFormDataPart("appver",AppUtils.getAppVersionName())
                multiBodyBuilder.addFormDataPart("osver",Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE)
                multiBodyBuilder.addFormDataPart("devstr",SPUtils.getInstance().getString("SP_IMEI"))
                multiBodyBuilder.addFormDataPart("userip",CommonIpBean.currIp)
                requestBuilder.method(originalRequest.method(), multiBodyBuilder.build())

                //new对象
                request = requestBuilder.build()
            } else {
                // Other POST bodies, such as JSON, are sent as they are, with no extras added.
                request = requestBuilder.build()
            }
            return chain.proceed(request)

        }else if(TextUtils.equals(originalRequest.method(), "GET")){
            // addQueryParameter encodes each value and appends it after any existing query
            // parameters.
            val originalHttpUrl = originalRequest.url()

            //通过httpurl的newBuilder().addQueryParameter()给url添加公共参数，再创建一个新的url
            val url = originalHttpUrl.newBuilder()
                    .addQueryParameter("dev","2")
                    .addQueryParameter("app",if (appFlag) "1" else "2")
                    .addQueryParameter("appver",AppUtils.getAppVersionName())
                    .addQueryParameter("osver",Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE)
                    .addQueryParameter("devstr",SPUtils.getInstance().getString("SP_IMEI"))
                    .addQueryParameter("userip",CommonIpBean.currIp)
                    .build()
            val request = originalRequest.newBuilder().url(url).build()
            return chain.proceed(request)
        }else{
            // Methods are compared by exact string, so anything other than "POST" or "GET" is
            // forwarded untouched.
            return chain.proceed(originalRequest)
        }
    }
}
