/*
 * Stand-in for BaseParam of the EZVIZ open SDK (not served): the type every request bean has,
 * handed to com.videogo.openapi.net.BaseRequest.buildParams.
 */
package com.videogo.openapi.bean;

public class BaseParam {
}
