/*
 * Feature-code check call that sends only what initParams places in the inherited params list; the
 * bean's own fields add nothing.
 */
package com.videogo.openapi.request;

import base.network.http.NameValuePair;
import com.videogo.openapi.bean.BaseParam;
import com.videogo.openapi.net.BaseRequest;

import java.util.List;

public class FeatureCodeCheckRequest extends BaseRequest {
	public static final String PATH = "/api/camera/featureCode/check";

	@Override
	public List<NameValuePair> buildParams(BaseParam baseParam) {
		super.initParams(baseParam);
		return params;
	}

}
