/*
 * Supplies the headers OkHttpConfig puts on every request; asked again for each request.
 */
package com.pridavio.common_http.interfaces;

import java.util.HashMap;

public interface BuildHeadersListener {
    HashMap<String, String> buildHeaders();
}
