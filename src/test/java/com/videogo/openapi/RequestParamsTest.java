/*
 * Checks how request objects turn beans into HTTP name/value pairs. Each test fills a bean and
 * calls buildParams on a request. It then flattens the pairs with text and compares them to an
 * expected query-like string, so both the values and their order count. Tokens live on the
 * OpenApiManager singleton: the first test sets them, and clearTokens resets them after every
 * test.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.request.AlarmListRequest;
import com.videogo.openapi.bean.request.CameraDetailRequest;
import com.videogo.openapi.bean.request.CameraIdRequest;
import com.videogo.openapi.bean.request.StatusRequest;
import com.videogo.openapi.bean.request.ValueRequest;
import com.videogo.openapi.net.BaseRequest;
import com.videogo.openapi.request.DeviceCameraRequest;
import com.videogo.openapi.request.DeviceDetailRequest;
import com.videogo.openapi.request.UserTokenRequest;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class RequestParamsTest {
    @After
    public void clearTokens() {
        // Resets the singleton's tokens so that a value set by one test cannot show up in the
        // params of the next.
        OpenApiManager.getInstance().setAccessToken(null);
        OpenApiManager.getInstance().setThirdToken(null);
    }

    /**
     * Joins the pairs as name=value with '&' in list order; an empty list gives an empty string.
     */
    private static String text(List<NameValuePair> params) {
        List<String> out = new ArrayList<>();
        for (NameValuePair p : params) out.add(p.getName() + "=" + p.getValue());
        return String.join("&", out);
    }

    @Test
    public void requestsSendTheBaseParamsThenTheirOwn() {
        OpenApiManager.getInstance().setAccessToken("at");
        OpenApiManager.getInstance().setThirdToken("tt");
        StatusRequest status = new StatusRequest();
        status.setNumber(2);
        status.setLabel("SN1");
        // The status bean's number 2 and label SN1 come out as cameraNo and deviceSerial, after
        // the accessToken taken from the manager.
        assertEquals("accessToken=at&cameraNo=2&deviceSerial=SN1", text(new DeviceCameraRequest().buildParams(status)));
        ValueRequest value = new ValueRequest();
        value.setValue(5);
        // Here the third token is sent as well, under the name thridToken as the request builds
        // it, and the bean's value 5 is sent as count.
        assertEquals("accessToken=at&count=5&thridToken=tt", text(new UserTokenRequest().buildParams(value)));
        // the bean's annotated cameraId is sent once, by the request itself
        CameraIdRequest camera = new CameraIdRequest();
        camera.setCameraId("c1");
        assertEquals("accessToken=at&cameraId=c1", text(new DeviceDetailRequest().buildParams(camera)));
    }

    @Test
    public void annotatedFieldsBecomeParamsAndUnsetOnesStayOut() {
        AlarmListRequest alarms = new AlarmListRequest();
        alarms.setDeviceSerial("SN1");
        alarms.setPageSize(20);
        // Only the serial and the page size were set, yet five more pairs appear with the values
        // 0, 1 or 2.0. No accessToken appears from BaseRequest while the tokens are null. Every
        // expected string in this file lists its names alphabetically.
        assertEquals("alarmType=0&cameraNo=1&deviceSerial=SN1&pageSize=20&pageStart=0&status=0&version=2.0",
                text(new BaseRequest().buildParams(alarms)));
        // inherited annotated fields count, fields without @HttpParam don't
        CameraDetailRequest detail = new CameraDetailRequest();
        detail.setCameraId("c1");
        detail.setTitle("t");
        assertEquals("cameraId=c1", text(new BaseRequest().buildParams(detail)));
    }
}
