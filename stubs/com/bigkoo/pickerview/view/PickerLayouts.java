/* Part of the Android-PickerView stand-in: the default picker layout (button bar over a row of wheels), built in code, and wheel styling. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.options.PickerOptions;
import com.contrarywind.view.WheelView;

/**
 * This helper builds the top bar and the wheel row in code, where the library inflates its own
 * layout resources instead. It also applies the wheel settings from PickerOptions.
 */
final class PickerLayouts {

    private PickerLayouts() {
    }

    /** A vertical layout: cancel / title / submit bar, then a row holding one wheel per id. */
    static LinearLayout build(Context context, PickerOptions options, int rowId, int[] wheelIds,
                              View.OnClickListener onSubmit, View.OnClickListener onCancel) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(options.topBarBgColor);
        int pad = dp(context, 12);
        TextView cancel = text(context, TextUtils.isEmpty(options.cancelText) ? "取消" : options.cancelText,
                options.cancelColor, options.buttonTextSize, pad);
        cancel.setOnClickListener(onCancel);
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(-2, -2);
        left.addRule(RelativeLayout.ALIGN_PARENT_START);
        bar.addView(cancel, left);
        TextView title = text(context, options.titleText == null ? "" : options.titleText,
                options.titleColor, options.titleTextSize, pad);
        RelativeLayout.LayoutParams middle = new RelativeLayout.LayoutParams(-2, -2);
        middle.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, middle);
        TextView submit = text(context, TextUtils.isEmpty(options.submitText) ? "确定" : options.submitText,
                options.submitColor, options.buttonTextSize, pad);
        submit.setOnClickListener(onSubmit);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(-2, -2);
        right.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(submit, right);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout row = new LinearLayout(context);
        row.setId(rowId);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int id : wheelIds) {
            WheelView wheel = new WheelView(context);
            wheel.setId(id);
            row.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        root.addView(row, new LinearLayout.LayoutParams(-1, -2));
        return root;
    }

    static void style(WheelView wheel, PickerOptions options) {
        wheel.setTextSize(options.textSize);
        wheel.setTextColorOut(options.textColorOut);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setDividerColor(options.dividerColor);
        wheel.setDividerType(options.dividerType);
        wheel.setLineSpacingMultiplier(options.lineSpacing);
        wheel.setCyclic(options.cyclic);
        wheel.isCenterLabel(options.centerLabel);
        wheel.setAlphaGradient(options.alphaGradient);
        wheel.setGravity(options.gravity);
    }

    private static TextView text(Context context, String text, int color, int sizeSp, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
