/*
 * Stand-in for XPopup's BasePopupView. The popup is a full-size layer added to its activity's
 * content frame: a dimmed (or clear) background that takes all touches, with the popup's content
 * (the layout of getImplLayoutId) placed by the kind of popup: centred, at the bottom, beside or
 * below the anchor view, or filling the screen. A touch outside the content or the back key
 * dismisses it when the PopupInfo allows.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.PartShadowPopupView;

public class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();

    private final FrameLayout contentContainer;
    private final View partShadow;
    private View implView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        partShadow = new View(context);
        partShadow.setBackgroundColor(SHADOW_COLOR);
        partShadow.setVisibility(GONE);
        addView(partShadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The layout inflated as the popup's content; 0 when a subclass builds its content itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the content is inflated. */
    protected void initPopupContent() {
    }

    /** Runs once, after initPopupContent. */
    protected void onCreate() {
    }

    /** Runs after each dismiss. */
    protected void doAfterDismiss() {
    }

    /** The frame that holds the popup's content. */
    public ViewGroup getPopupContentView() {
        return contentContainer;
    }

    /** The inflated content (the root of getImplLayoutId). */
    public View getPopupImplView() {
        if (implView == null && contentContainer.getChildCount() > 0) {
            return contentContainer.getChildAt(0);
        }
        return implView;
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.getWindow() == null) {
            Log.w("XPopup", "popup needs an Activity context to show: " + getContext());
            return this;
        }
        ViewGroup host = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (host == null) {
            return this;
        }
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                implView = LayoutInflater.from(getContext()).inflate(layoutId, contentContainer, false);
                contentContainer.addView(implView);
            }
            initPopupContent();
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated(this);
            }
        }
        applyPlacement();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeShow(this);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        // Only ScaleAlphaFromCenter is animated, and only when it was set on the Builder, so other
        // popups appear at once; XPopup's popups animate in by default.
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            contentContainer.setScaleX(0.85f);
            contentContainer.setScaleY(0.85f);
            contentContainer.setAlpha(0f);
            contentContainer.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        return this;
    }

    /**
     * Removes the popup at once, with no exit animation, and then calls onDismiss and
     * doAfterDismiss; XPopup animates the content out first and calls them after the animation
     * ends.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        contentContainer.animate().cancel();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        doAfterDismiss();
    }

    private void applyPlacement() {
        boolean shadow = popupInfo.hasShadowBg == null || popupInfo.hasShadowBg;
        LayoutParams lp = (LayoutParams) contentContainer.getLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        setBackgroundColor(shadow ? SHADOW_COLOR : Color.TRANSPARENT);
        partShadow.setVisibility(GONE);
        if (this instanceof BottomPopupView) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        } else if (this instanceof HorizontalAttachPopupView) {
            lp.gravity = Gravity.TOP | Gravity.START;
        } else if (this instanceof PartShadowPopupView) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            setBackgroundColor(Color.TRANSPARENT);
            partShadow.setVisibility(shadow ? VISIBLE : GONE);
        } else if (this instanceof ImageViewerPopupView) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            setBackgroundColor(Color.BLACK);
        } else {
            lp.gravity = Gravity.CENTER;
        }
        contentContainer.setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        boolean attach = this instanceof HorizontalAttachPopupView;
        boolean part = this instanceof PartShadowPopupView;
        if (anchor == null || !(attach || part)) {
            contentContainer.setTranslationX(popupInfo.offsetX);
            contentContainer.setTranslationY(popupInfo.offsetY);
            return;
        }
        int[] mine = new int[2];
        int[] at = new int[2];
        getLocationInWindow(mine);
        anchor.getLocationInWindow(at);
        int anchorLeft = at[0] - mine[0];
        int anchorTop = at[1] - mine[1];
        int width = right - left;
        int contentWidth = contentContainer.getWidth();
        int contentHeight = contentContainer.getHeight();
        if (part) {
            boolean above = popupInfo.popupPosition == PopupPosition.Top;
            float y = above ? anchorTop - contentHeight : anchorTop + anchor.getHeight();
            contentContainer.setTranslationY(y + popupInfo.offsetY);
            partShadow.setTranslationY(above ? anchorTop - (bottom - top) : anchorTop + anchor.getHeight());
            return;
        }
        boolean toLeft = popupInfo.popupPosition == PopupPosition.Left
                || (popupInfo.popupPosition != PopupPosition.Right
                && anchorLeft + anchor.getWidth() + contentWidth > width);
        float x = toLeft ? anchorLeft - contentWidth - popupInfo.offsetX
                : anchorLeft + anchor.getWidth() + popupInfo.offsetX;
        float y = anchorTop + (anchor.getHeight() - contentHeight) / 2f + popupInfo.offsetY;
        contentContainer.setTranslationX(Math.max(0, x));
        contentContainer.setTranslationY(y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !insideContent(event)
                && (popupInfo.isDismissOnTouchOutside == null || popupInfo.isDismissOnTouchOutside)) {
            dismiss();
        }
        return true;
    }

    private boolean insideContent(MotionEvent event) {
        float x = event.getX() - contentContainer.getLeft() - contentContainer.getTranslationX();
        float y = event.getY() - contentContainer.getTop() - contentContainer.getTranslationY();
        return x >= 0 && y >= 0 && x < contentContainer.getWidth() && y < contentContainer.getHeight();
    }

    /** Takes the focus back (e.g. from a picker shown above), so the back key reaches this popup again. */
    public void focusAndProcessBackPress() {
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                boolean consumed = popupInfo.xPopupCallback != null
                        && popupInfo.xPopupCallback.onBackPressed(this);
                if (!consumed && (popupInfo.isDismissOnBackPressed == null
                        || popupInfo.isDismissOnBackPressed)) {
                    dismiss();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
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
