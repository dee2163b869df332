// Stand-in for BGAQRCode's barcode type (camera scanner library, not served).
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL
}
