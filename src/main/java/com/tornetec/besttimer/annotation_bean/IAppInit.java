/*
 * A module's start-up step; AppInitRegister runs each one when the application starts.
 */
package com.tornetec.besttimer.annotation_bean;

import android.content.Context;

public interface IAppInit {
    void init(Context context);
}
