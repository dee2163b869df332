/*
 * An empty interface, passed as the service type when HttpGlideModule calls RxHttpUtils.createApi.
 */
package com.prinetra.app.common_util.glide;

public interface HttpApi {
}
