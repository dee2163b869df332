/*
 * Stand-in for bean.BaseRequest of the EZVIZ open SDK (not served): base of the request beans in
 * com.videogo.openapi.bean.request.
 */
package com.videogo.openapi.bean;

public class BaseRequest extends BaseParam {
}
