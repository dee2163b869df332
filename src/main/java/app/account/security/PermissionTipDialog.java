/*
 * Shows the permission declaration dialog, titled with the app name from resources and listing
 * seven permissions, each with a short Chinese label and the reason it is needed. The agree
 * callback is handed to the dialog, which decides when to call it.
 */
package app.account.security;

import android.content.Context;

import com.prinetra.kindergarten.common_work.bean.PermissionTipBean;
import com.prinetra.kindergarten.common_work.dialog.PermissionDeclareDialog;
import com.prinetra.kindergarten.common_work_teacher.R;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener;

import java.util.Arrays;

public class PermissionTipDialog {
    public static void showPermissionDeclare(Context context, OnAdapterClickListener<Boolean> agreeCall) {
        PermissionDeclareDialog dialog = new PermissionDeclareDialog(context);

        dialog.setAppName(context.getString(R.string.app_name));
        // Each PermissionTipBean takes 0 first, then the permission's label, then its purpose
        // text.
        dialog.setPermissionTipBeans(Arrays.asList(new PermissionTipBean(0, "写入存储", "向您提供存储功能，以便保存图片，视频，录音等"),
                new PermissionTipBean(0, "读取存储", "向您提供读取照片，视频和录取功能，以便修改头像，发布照片等"),
                new PermissionTipBean(0, "相机", "向您提供图片和视频拍摄功能，以便上传视频和照片"),
                new PermissionTipBean(0, "手机状态", "向您提供判断信号是否稳定功能，以便提升用户体验"),
                new PermissionTipBean(0, "录音", "向您提供录音功能，以便发布语音"),
                new PermissionTipBean(0, "定位", "向你提供定位功能，以便进行音视频通话"),
                new PermissionTipBean(0, "打电话", "向您提供拨打电话功能，以便拨打电话")
        ));
        // Set before show(), so the callback is already attached by the time the dialog appears.
        dialog.setAgreeCall(agreeCall);
        dialog.show();
    }
}
