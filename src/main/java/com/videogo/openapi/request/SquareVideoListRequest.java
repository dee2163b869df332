/*
 * Builds the square video list call's paging parameters from a CounterRequest. Its start, middle
 * and end values map to pageStart, pageSize and channel, in that order.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.bean.request.CounterRequest;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

/**
 * 广场视频列表请求参数
 */
public class SquareVideoListRequest extends BaseRequest {
    public static final String PATH = "/api/squareDemo/squareVideoList";//广场视频列表
    public static final String PAGE_START_PARAM = "pageStart";//起始页
    public static final String PAGE_SIZE_PARAM = "pageSize";//每页个数
    public static final String CHANNEL_PARAM = "channel";//频道

    private CounterRequest request;


    @Override
    public List<NameValuePair> buildParams(BaseParam baseParam) {
        super.initParams(baseParam);
        request = (CounterRequest) baseParam;
        // Each value is turned into text with String.valueOf, so start 0, middle 20 and end 1 give
        // pageStart=0, pageSize=20 and channel=1.
        params.add(new NameValuePair(PAGE_START_PARAM, String.valueOf(request.getStart())));
        params.add(new NameValuePair(PAGE_SIZE_PARAM, String.valueOf(request.getMiddle())));
        params.add(new NameValuePair(CHANNEL_PARAM, String.valueOf(request.getEnd())));
        return params;
    }

}
