// Stand-in for BGAQRCode-zbar's ZBarView (camera scanner library, not served): see QRCodeView.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import java.util.List;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No decoder here, so the chosen formats are not kept. */
    public void setType(BarcodeType type, List<BarcodeFormat> formats) {
    }
}
