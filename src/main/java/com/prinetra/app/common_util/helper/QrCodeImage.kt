/*
 * Shows a QR code of the given text in an ImageView: black modules on white, drawn at the view's
 * width (or 400 px before it is measured) with a quiet zone of margin modules.
 */
package com.prinetra.app.common_util.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

fun ImageView.showQrCode(content: String, margin: Int) {
    val size = if (width > 0) width else 400
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
        mapOf(EncodeHintType.MARGIN to margin, EncodeHintType.CHARACTER_SET to "UTF-8"))
    val pixels = IntArray(matrix.width * matrix.height)
    for (y in 0 until matrix.height) {
        for (x in 0 until matrix.width) {
            pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
        }
    }
    setImageBitmap(Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888))
}
