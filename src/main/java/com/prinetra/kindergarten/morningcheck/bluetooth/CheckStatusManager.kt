/*
 * Lazily builds one shared BluetoothClient from the application context and returns that same
 * instance to every caller.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth

import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.inuker.bluetooth.library.BluetoothClient

object CheckStatusManager {
    private var instance: BluetoothClient? = null

    //对外获取单例类的接口
    fun getClient(): BluetoothClient {
        if (instance == null) {
            synchronized(CheckStatusManager::class.java) {
                // The null check is repeated under the lock, so threads racing on the first call
                // build only one client.
                if (instance == null) {
                    instance = BluetoothClient(BaseApplication.getContext())
                }
            }
        }
        return instance!!
    }
}
