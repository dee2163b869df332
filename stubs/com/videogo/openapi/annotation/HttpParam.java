/*
 * Stand-in for @HttpParam of the EZVIZ open SDK (not served): marks a request bean field as the
 * form parameter `name` (read by com.videogo.openapi.net.BaseRequest and
 * app.video.util.JsonBinder.toNameValueList).
 */
package com.videogo.openapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpParam {
    String name();
}
