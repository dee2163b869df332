/* Stand-in for billy CC's CCResult: success flag, error code and message, and named result data. */
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds success or error results with named data on success. Unlike the library's CCResult, it
 * has no getCode or getErrorMessage: code and message show only through toString.
 */
public class CCResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_BUSINESS = 1;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;
    public static final int CODE_ERROR_TIMEOUT = -9;
    public static final int CODE_ERROR_EXCEPTION_RESULT = -4;
    public static final int CODE_ERROR_UNSUPPORTED_ACTION_NAME = -12;

    private final boolean success;
    private final int code;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(boolean success, int code, String errorMessage) {
        this.success = success;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(true, CODE_SUCCESS, null);
    }

    public static CCResult success(String key, Object value) {
        return success().addData(key, value);
    }

    public static CCResult error(String message) {
        return new CCResult(false, CODE_ERROR_BUSINESS, message);
    }

    public static CCResult errorUnsupportedActionName() {
        return error(CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name");
    }

    static CCResult error(int code, String message) {
        return new CCResult(false, code, message);
    }

    public CCResult addData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "CCResult{success=" + success + ", code=" + code
                + (errorMessage != null ? ", errorMessage='" + errorMessage + "'" : "")
                + ", data=" + data + "}";
    }
}
