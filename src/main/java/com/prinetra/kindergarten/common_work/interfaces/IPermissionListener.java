/*
 * Callbacks for the three outcomes of a permission request: granted (with a flag), failed, or
 * lacking without a check.
 */
package com.prinetra.kindergarten.common_work.interfaces;

public interface IPermissionListener {
    void success(boolean isSpecial);

    void failure();

    void lackAndNoCheck();
}
