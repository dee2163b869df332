/*
 * Carries a nullable key and value that are fixed at construction, plus a Bundle and a map that
 * start empty and can be replaced.
 */
package com.prinetra.app.common_util.helper;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtraData {
    @Nullable
    private final String key;
    @Nullable
    private final String value;
    @NotNull
    private Bundle bundle;
    @NotNull

    private Map<String, ? extends Object> map;

    public ExtraData(@Nullable String key, @Nullable String value) {
        this.key = key;
        this.value = value;
        this.bundle = new Bundle();
        this.map = (Map) (new HashMap());
    }

    @Nullable
    public final String getValue() {
        return this.value;
    }

    @NotNull
    public final Bundle getBundle() {
        return this.bundle;
    }

    @Nullable
    public final String getKey() {
        return this.key;
    }

    /**
     * Returns the held map itself, not a copy. The cast only widens its declared value type, so
     * entries added through it are seen by every later reader.
     */
    @NotNull
    public final Map<String, Object> getMap() {
        return (Map) this.map;
    }

    public final void setBundle(@NotNull Bundle bundle) {

        this.bundle = bundle;
    }

    public final void setMap(@NotNull Map<String, ? extends Object> map) {

        this.map = map;
    }
}
