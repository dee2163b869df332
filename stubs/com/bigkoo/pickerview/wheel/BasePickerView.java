/*
 * Stand-in for the Android-PickerView fork's BasePickerView (this fork keeps it beside its wheel
 * classes): a bottom sheet over a dimmed layer, added to the decor view (or shown in a dialog when
 * isDialog()). The picker's views go into contentContainer. A tap on the dimmed layer (when
 * outSideCancelable) or the back key closes it; the OnDismissListener is told.
 */
package com.bigkoo.pickerview.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.options.PickerOptions;

public class BasePickerView {

    protected final Context context;
    protected PickerOptions pickerOptions;
    protected ViewGroup contentContainer;
    protected ViewGroup rootView;
    private Dialog dialog;
    private OnDismissListener onDismissListener;
    private boolean showing;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /** Makes the dialog when the picker shows as one. */
    protected void initDialog() {
        if (isDialog()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(pickerOptions == null || pickerOptions.outSideCancelable);
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface d) {
                    if (showing) {
                        showing = false;
                        notifyDismiss();
                    }
                }
            });
        }
    }

    /** Nothing to prepare here: show() slides the sheet up from the bottom. */
    protected void initAnimation() {
    }

    /** Makes the dimmed root and the sheet container. */
    protected void initLayout() {
        FrameLayout root = new FrameLayout(context);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        FrameLayout container = new FrameLayout(context);
        container.setClickable(true);
        if (isDialog()) {
            root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            root.setBackgroundColor(pickerOptions != null ? pickerOptions.outSideColor : 0x60000000);
            root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            setOutSideCancelable(pickerOptions == null || pickerOptions.outSideCancelable);
        }
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        rootView = root;
        contentContainer = container;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) contentContainer.findViewById(id);
    }

    public BasePickerView setOutSideCancelable(boolean cancelable) {
        if (pickerOptions != null) {
            pickerOptions.outSideCancelable = cancelable;
        }
        if (rootView != null && !isDialog()) {
            rootView.setOnClickListener(cancelable ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            } : null);
            rootView.setClickable(true);
        }
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public BasePickerView setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public boolean isDialog() {
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        if (dialog != null) {
            showing = true;
            dialog.setContentView(rootView);
            dialog.show();
            return;
        }
        ViewGroup decor = pickerOptions != null ? pickerOptions.decorView : null;
        if (decor == null) {
            Activity activity = findActivity(context);
            if (activity == null) {
                return;
            }
            decor = (ViewGroup) activity.getWindow().getDecorView();
        }
        showing = true;
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
        TranslateAnimation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        slide.setDuration(250);
        contentContainer.startAnimation(slide);
    }

    /**
     * The picker is removed at once with no slide-out animation, unlike the library, which plays
     * its out animation before it removes the view.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        notifyDismiss();
    }

    private void notifyDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
