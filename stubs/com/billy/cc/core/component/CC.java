/*
 * Stand-in for billy CC (com.billy.cc.core.component.CC), the in-process component router.
 * Components are registered by name (registerComponent); a call built with obtainBuilder(name)
 * finds its component, runs onCall on the calling thread and hands back the result that the
 * component sends with sendCCResult: returned by call(), or passed to the callback of
 * callAsync(cb) on the thread that sends it.
 */
package com.billy.cc.core.component;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {

    private static final String TAG = "CC";
    /** How long call() waits for a component that answers later. */
    private static final long SYNC_TIMEOUT_MS = 2000;

    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger CALL_COUNT = new AtomicInteger();
    private static volatile boolean verboseLog;
    private static volatile boolean debug;
    private static volatile boolean remoteCC;

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId;
    private IComponentCallback callback;
    private CCResult result;
    private boolean finished;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
        params = builder.params;
        callId = componentName + ":" + CALL_COUNT.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** Makes a component reachable under its getName(); a later one with the same name replaces it. */
    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
        if (verboseLog) {
            Log.i(TAG, "registered component " + component.getName());
        }
    }

    public static void enableVerboseLog(boolean enable) {
        verboseLog = enable;
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    /** Calls to other apps are not routed here; the flag is only kept. */
    public static void enableRemoteCC(boolean enable) {
        remoteCC = enable;
    }

    /** Delivers the result of the call with this id; later results for the same call are dropped. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = callId == null ? null : RUNNING.get(callId);
        if (cc == null) {
            if (debug || verboseLog) {
                Log.w(TAG, "no running call " + callId + " for result " + result);
            }
            return;
        }
        cc.finish(result);
    }

    /** Runs the call and waits for its result (at most 2 s for a component that answers later). */
    public CCResult call() {
        if (start()) {
            synchronized (this) {
                long end = System.currentTimeMillis() + SYNC_TIMEOUT_MS;
                long left;
                while (!finished && (left = end - System.currentTimeMillis()) > 0) {
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            finish(CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout"));
        }
        synchronized (this) {
            return result;
        }
    }

    /** Runs the call; the callback gets the result once the component sends it. Returns the call id. */
    public String callAsync(IComponentCallback callback) {
        synchronized (this) {
            this.callback = callback;
        }
        start();
        return callId;
    }

    /** Runs onCall; true when the component will send its result later. */
    private boolean start() {
        if (verboseLog) {
            Log.i(TAG, "call " + callId + " action=" + actionName + " params=" + params);
        }
        IComponent component = componentName == null ? null : COMPONENTS.get(componentName);
        if (component == null) {
            finish(CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND,
                    "no component named " + componentName));
            return false;
        }
        RUNNING.put(callId, this);
        boolean later;
        try {
            later = component.onCall(this);
        } catch (RuntimeException e) {
            if (debug) {
                Log.e(TAG, "component " + componentName + " failed", e);
            }
            finish(CCResult.error(CCResult.CODE_ERROR_EXCEPTION_RESULT, String.valueOf(e)));
            return false;
        }
        if (!later) {
            finish(CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED,
                    "component " + componentName + " sent no result"));
        }
        return later && !isFinished();
    }

    private synchronized boolean isFinished() {
        return finished;
    }

    private void finish(CCResult ccResult) {
        IComponentCallback target;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            result = ccResult != null ? ccResult : CCResult.error("null result");
            RUNNING.remove(callId);
            notifyAll();
            target = callback;
        }
        if (verboseLog) {
            Log.i(TAG, "result of " + callId + ": " + result);
        }
        if (target != null) {
            target.onResult(this, result);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Map<String, Object> getParams() {
        return Collections.unmodifiableMap(params);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;
        private final Map<String, Object> params = new HashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, ?> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
