package com.prinetra.kindergarten.common_work.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten2.R;
import com.prinetra.kindergarten.common_work.bean.PermissionTipBean;
import com.prinetra.kindergarten.common_work.binding.CommonDialogPermissionDeclareBinding;
import com.prinetra.kindergarten.common_work.file.PermissionTipAdapter;
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener;

import java.util.Collections;
import java.util.List;

/**
 * Non-cancellable dialog that greets the user by app name, lists the permission tips and reports
 * agree or refuse through agreeCall. Callers set the app name, tip list and callback before
 * show(), because handle reads them only when DialogCreater.show runs.
 */
public class PermissionDeclareDialog extends DialogCreater {
    private OnAdapterClickListener<Boolean> agreeCall;
    private List<PermissionTipBean> permissionTipBeans = Collections.emptyList();
    private String appName;

    public PermissionDeclareDialog(Context context) {
        super(context);
    }

    @Override
    public int dialogLayoutID() {
        return R.layout.common_dialog_permission_declare;
    }

    @Override
    public void handle(Dialog dialog, ViewDataBinding dataBinding) {
        // Together these block dismissal by an outside touch or the back key, so the only way out
        // is one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setWindowAnimations(R.style.MyDialogAnimation_center);
        CommonDialogPermissionDeclareBinding declareBinding =
                (CommonDialogPermissionDeclareBinding) dataBinding;
        // appName is formatted into the title and tip text when handle runs; a later setAppName
        // leaves the text already shown unchanged.
        declareBinding.permTitle.setText(String.format("欢迎使用%s", appName));
        declareBinding.permTip.setText(String.format("在您使用%s时，部分功能可能需要您自行开启一下权限：",
                appName));

        // setupPermissionList installs a PermissionTipAdapter on permList, which is why the cast
        // that follows holds.
        PermissionTipAdapter.setupPermissionList(declareBinding.permList);
        PermissionTipAdapter permissionTipAdapter = (PermissionTipAdapter) declareBinding
                .permList.getAdapter();
        // Without a setPermissionTipBeans call, the default empty list renders no rows.
        permissionTipAdapter.setPermissionTips(permissionTipBeans);

        declareBinding.forbidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCall != null) {
                    // false reports a refusal; the callback runs before dismiss, and with a null
                    // agreeCall the button only closes the dialog.
                    agreeCall.onClick(false);
                }
                dialog.dismiss();
            }
        });

        declareBinding.agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCall != null) {
                    // true reports agreement, again before the dialog closes.
                    agreeCall.onClick(true);
                }
                dialog.dismiss();
            }
        });

    }

    public void setAgreeCall(OnAdapterClickListener<Boolean> agreeCall) {
        this.agreeCall = agreeCall;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPermissionTipBeans(List<PermissionTipBean>
                                              permissionTipBeans) {
        this.permissionTipBeans = permissionTipBeans;
    }
}
