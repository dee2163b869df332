/*
 * What ScanFragment reports to its host: a decoded code, or that the camera could not be opened.
 */
package com.prinetra.kindergarten.component_scan_teacher.fragment

interface ScanCallback {
    fun onScanQRCodeSuccess(result: String?)

    fun onScanQRCodeOpenCameraError()
}
