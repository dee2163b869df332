// Stand-in for BGAQRCode-zbar's barcode format (camera scanner library, not served): only the element type of setType's list, as no decoder is here.
package cn.bingoogolapple.qrcode.zbar;

public final class BarcodeFormat {

    private BarcodeFormat() {
    }
}
