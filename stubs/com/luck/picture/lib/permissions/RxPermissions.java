/*
 * Stand-in for the RxPermissions that old PictureSelector versions carried
 * (com.luck.picture.lib.permissions); hands on to the tbruyelle RxPermissions stand-in.
 */
package com.luck.picture.lib.permissions;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {

    private final com.tbruyelle.rxpermissions2.RxPermissions delegate;

    public RxPermissions(FragmentActivity activity) {
        delegate = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
    }

    public Observable<Boolean> request(String... permissions) {
        return delegate.request(permissions);
    }
}
