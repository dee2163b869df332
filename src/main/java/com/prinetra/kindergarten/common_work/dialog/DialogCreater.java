/*
 * Builds and shows a dialog from a data-binding layout picked by a subclass. show() inflates
 * dialogLayoutID(), wraps the binding root in a Dialog styled by themeResId(), and stretches the
 * window to full width with a transparent background when fullWidth() is true. It then hands the
 * dialog and binding to handle() before showing it, so subclasses wire views and window options
 * there and may override the theme or width.
 */
package com.prinetra.kindergarten.common_work.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinetra.kindergarten2.R;

public abstract class DialogCreater {
    private final Context context;

    public DialogCreater(Context context) {
        this.context = context;
    }

    private Dialog create(ViewDataBinding dataBinding) {
        Dialog dialog = new Dialog(context, themeResId());
        View contentView = dataBinding.getRoot();
        dialog.setContentView(contentView);
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    public void show() {
        // Inflating with no parent and attachToRoot false leaves the root free to become the
        // dialog content in create.
        ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                dialogLayoutID(), null, false);
        Dialog dialog = create(dataBinding);
        // Width changes run before handle, so a subclass can still override these window settings.
        if (fullWidth()) {
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            //获得window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置窗口宽度为充满全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //将属性设置给窗口
            window.setAttributes(lp);
            //设置窗口背景为透明色
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        handle(dialog, dataBinding);
        dialog.show();
    }

    public int themeResId() {
        return R.style.SimpleShowDialog;
    }

    public abstract int dialogLayoutID();

    public boolean fullWidth() {
        return true;
    }

    public abstract void handle(Dialog dialog, ViewDataBinding dataBinding);
}
