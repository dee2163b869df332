/*
 * Lets several callers share one piece of keyed asynchronous work. requestWithRefresh answers from
 * the result map when it can. Otherwise it registers the callback under the key and runs the
 * worker only if that key is not already pending. The worker must later lead to complete or fail
 * for the same key, which caches a non-null result, notifies every waiting callback and
 * unregisters them. Callbacks can also be bound to the fragment obtained from a FragmentManager,
 * and they are dropped when that fragment reports destruction. work() and the callbacks run while
 * the cache's monitor is held.
 */
package com.prinetra.app.common_util.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 描述：用于集中管理一些网络请求，避免多次请求，支持相同的请求多次回调，并且可以将一些网络任务和请求结果随着界面一起销毁，
 * 避免空指针或内存泄漏
 */

public final class KeyedRequestCache<KEY, RESULT, CALLBACK extends KeyedRequestCache.ResultCallback<RESULT>> {

    public interface ResultCallback<RESULT> {
        void result(RESULT result);

        void error(@Nullable Object error);
    }

    public interface Worker {
        void work();
    }

    /**
     * Keys whose worker has run but which have not yet been completed, failed, cancelled or
     * cleared; a second request for such a key only waits.
     */
    private final Set<KEY> pendingKeys = new LinkedHashSet<>();
    /**
     * Together with keyByCallback this forms a two-way index, so a callback waits on at most one
     * key at a time.
     */
    private final Map<KEY, Set<CALLBACK>> callbacksByKey = new LinkedHashMap<>();
    private final Map<CALLBACK, KEY> keyByCallback = new LinkedHashMap<>();
    private final Map<Fragment, Set<CALLBACK>> callbacksByFragment = new LinkedHashMap<>();
    private final Map<KEY, RESULT> results = new LinkedHashMap<>();

    /**
     * Unregisters every callback bound to the destroyed fragment so that none of them is invoked
     * afterwards; other callbacks waiting on the same keys stay registered.
     */
    private final FragmentDestroyListener fragmentListener = new FragmentDestroyListener() {
        @Override
        public void onFragmentDestroyed(@NotNull Fragment fragment) {
            synchronized (KeyedRequestCache.this) {
                Set<CALLBACK> removals = callbacksByFragment.remove(fragment);
                if (removals != null) {
                    for (CALLBACK cb : removals) {
                        removeCallback(cb);
                    }
                }
            }
        }
    };

    private void removeKeyCallbacks(final KEY key) {
        Set<CALLBACK> callbacks = callbacksByKey.remove(key);
        if (callbacks != null) {
            for (CALLBACK cb : callbacks) {
                keyByCallback.remove(cb);
            }
        }
    }

    /**
     * Compares callbacks by identity and drops the key's entry once its set is empty; the key
     * stays pending, so a later complete still caches the result.
     */
    private void removeCallback(final CALLBACK cb) {
        final KEY key = keyByCallback.remove(cb);
        if (key != null) {
            Set<CALLBACK> callbacks = callbacksByKey.get(key);
            if (callbacks != null) {
                for (Iterator<CALLBACK> iterator = callbacks.iterator(); iterator.hasNext(); ) {
                    CALLBACK callback = iterator.next();
                    if (callback == cb) {
                        iterator.remove();
                    }
                }
            }
            if (callbacks == null || callbacks.size() == 0) {
                callbacksByKey.remove(key);
            }
        }
    }

    /**
     * Only the bit value 2 of defaultMask is tested: with mask 2 the error becomes null before
     * fail, and with mask 0 it passes through.
     */
    public static void failDefault(KeyedRequestCache keyedRequestCache, Object key, Object error, int defaultMask, Object marker) {
        if ((defaultMask & 2) != 0) {
            error = null;
        }
        keyedRequestCache.fail(key, error);
    }

    private RESULT getResult(KEY key) {
        return results.get(key);
    }

    /**
     * Bit value 4 clears only the error; the result reaches complete unchanged.
     */
    public static void completeDefault(KeyedRequestCache keyedRequestCache, Object key, Object result, Object error, int defaultMask, Object marker) {
        if ((defaultMask & 4) != 0) {
            error = null;
        }
        keyedRequestCache.complete(key, result, error);
    }

    private void putResult(KEY key, RESULT result) {
        if (result != null) {
            results.put(key, result);
        } else {
            results.remove(key);
        }
    }

    public final synchronized void clear() {
        clearResults();
    }

    /**
     * Forgets pending keys and all callback links but keeps cached results, so later requests for
     * cached keys still answer at once.
     */
    public final synchronized void reset() {
        pendingKeys.clear();
        callbacksByKey.clear();
        keyByCallback.clear();
        callbacksByFragment.clear();
    }

    public final synchronized void clearPendingAndResults() {
        pendingKeys.clear();
        results.clear();
    }

    public final void clearResults() {
        results.clear();
    }

    public final synchronized void fail(KEY key, @Nullable Object error) {
        complete(key, null, error);
    }

    /**
     * Lets the next request run the worker again; callbacks already waiting stay registered and
     * are served by a later complete.
     */
    public final synchronized void cancel(KEY key) {
        pendingKeys.remove(key);
        removeResult(key);
    }

    public final synchronized void removeResult(KEY key) {
        putResult(key, null);
    }

    /**
     * A result wins over an error: each waiting callback gets result(...) when result is non-null,
     * and error(error) otherwise, possibly with null. Callbacks are removed before they are
     * notified, so each hears at most one completion.
     */
    public final synchronized void complete(KEY key, @Nullable RESULT result, @Nullable Object error) {
        pendingKeys.remove(key);
        putResult(key, result);
        Set<CALLBACK> callbacks = callbacksByKey.get(key);
        removeKeyCallbacks(key);
        if (callbacks != null) {
            for (CALLBACK cb : callbacks) {
                if (result != null) {
                    cb.result(result);
                } else {
                    cb.error(error);
                }
            }
        }
    }

    public final synchronized void request(@Nullable FragmentManager fragmentManager, KEY key, @NotNull Worker worker, @NotNull CALLBACK callback) {
        requestWithRefresh(fragmentManager, key, false, worker, callback);
    }

    public final synchronized void requestWithRefresh(@Nullable FragmentManager fragmentManager, KEY key, boolean refresh, @NotNull Worker worker, @NotNull CALLBACK callback) {

        // Dropping the cached result first forces the path below, which runs the worker unless the
        // key is already pending.
        if (refresh) {
            removeResult(key);
        }

        RESULT result = getResult(key);
        // A cache hit answers synchronously; it neither registers the callback nor runs the
        // worker.
        if (result != null) {
            callback.result(result);
        } else {
            // Remove any existing mapping, can add another at the end
            KEY oldKey = keyByCallback.get(callback);
            if (oldKey != null) {
                keyByCallback.remove(callback);
                Set<CALLBACK> oldCallbacks = callbacksByKey.get(oldKey);
                if (oldCallbacks != null) {
                    oldCallbacks.remove(callback);
                }
            }

            Set<CALLBACK> callbacks = callbacksByKey.get(key);
            if (callbacks == null) {
                callbacks = new LinkedHashSet<>();
                callbacksByKey.put(key, callbacks);
            }
            callbacks.add(callback);
            keyByCallback.put(callback, key);

            if (fragmentManager != null) {
                HttpStateFragment httpStateFragment = HttpStateFragment.Companion.getInstance(fragmentManager);
                httpStateFragment.setCallback(fragmentListener);
                Set<CALLBACK> fragmentCallbacks = callbacksByFragment.get(httpStateFragment);
                if (fragmentCallbacks == null) {
                    fragmentCallbacks = new LinkedHashSet<>();
                    callbacksByFragment.put(httpStateFragment, fragmentCallbacks);
                }
                fragmentCallbacks.add(callback);
            }
            // Example: request(k, A) runs the worker, and request(k, B) before completion only
            // registers B. complete(k, r) then sends r to both A and B, and a later request(k, C)
            // gets r at once.
            if (!pendingKeys.contains(key)) {
                pendingKeys.add(key);
                worker.work();
            } else {
                // It is pending, so when it completes it will be handled.
            }
        }
    }
}
