/*
 * Draws a row of overlapping student avatars for the remark screen and tracks which student is
 * being remarked on in one-by-one mode. setData stores the list and mode, then calls layoutHeads.
 * layoutHeads inflates one avatar in single mode or up to ten in multi mode, shifts each right by
 * i times dimen_40, and restacks them so the first student's avatar is on top. removeFirst drops
 * the head student, fires EmptyCallback once the list is empty, and lays the row out again.
 */
package com.prinetra.gardener.component_remark_teacher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu;

import java.util.ArrayList;
import java.util.List;

public class UserLInearLayout extends RelativeLayout {

    /**
     * Cap on avatars drawn in multi mode; students beyond it still count in getStuNums but get no
     * head view.
     */
    private final int maxShown = 10;
    private Context context;
    private List<RemarkStu> stuList = new ArrayList<>();
    private List<View> childViews = new ArrayList<>();
    private int mode = RemarkMode.MODE_SINGLE;
    private EmptyCallback callback;
    private int shownCount = 0;
    /**
     * Cleared at the start of layoutHeads and set inside createHeadView, so it is null when no head
     * is created; read it after layoutHeads has run.
     */
    private RemarkStu currentStu = null;


    public UserLInearLayout(Context context) {
        this(context, null);
    }

    public UserLInearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public UserLInearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutHeads();
    }

    private View createHeadView(RemarkStu remarkStu) {
        View view = LayoutInflater.from(context).inflate(R.layout.remark_item_head, null);
        ImageView imageView = view.findViewById(R.id.iv_head);
        // Single mode draws only index 0, so this records the first student. Multi mode clears it,
        // so getCurrentOne then returns null.
        if (mode == RemarkMode.MODE_SINGLE) {
            currentStu = remarkStu;
        } else {
            currentStu = null;
        }
        // Sex code "1" picks the man drawable passed to options.placeholder and any other value picks the
        // woman one. getStu_sex() must not be null here, or equals throws.
        if (remarkStu.getStu_sex().equals("1")) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.common_man);
            Glide.with(context).load(remarkStu.getStu_head()).apply(options).into(imageView);
        } else {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.common_woman);
            Glide.with(context).load(remarkStu.getStu_head()).apply(options).into(imageView);
        }
        return view;
    }

    private void layoutHeads() {
        // The row is rebuilt from scratch each time, so every call re-inflates and reloads each
        // shown avatar.
        this.removeAllViews();
        childViews.clear();
        currentStu = null;
        if (mode == RemarkMode.MODE_MULTI) {
            if (stuList.size() > maxShown) {
                shownCount = maxShown;
            } else {
                shownCount = stuList.size();
            }
        } else {
            if (stuList.size() > 0) {
                shownCount = 1;
            } else {
                shownCount = 0;
            }
        }
        for (int i = 0; i < shownCount; i++) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            View view = createHeadView(stuList.get(i));
            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                // Each head shifts right by a fixed step. Example: if dimen_40 resolves to 40px,
                // head 3 gets leftMargin 3 × 40 = 120.
                layoutParams.leftMargin = (int) (i * context.getResources().getDimension(R.dimen.dimen_40));
            }
            view.setLayoutParams(layoutParams);
            this.addView(view);
            childViews.add(view);
        }
        // Iterating from last to first brings the head for stuList index 0 to front last among the
        // attached heads, so it ends on top.
        for (int j = childViews.size() - 1; j >= 0; j--) {
            childViews.get(j).bringToFront();
        }
    }

    /**
     * 单个时点评完毕
     */
    public void removeFirst() {
        if (stuList.size() > 0) {
            stuList.remove(0);
        }
        // onEmpty fires before the re-layout, so the removed student's avatar is still on screen
        // during the callback. On an already empty list nothing is removed, but onEmpty fires
        // again on each call.
        if (stuList.size() == 0 && callback != null) {
            callback.onEmpty();
        }
        layoutHeads();
    }

    /**
     * 设置数据
     */
    public void setData(List<RemarkStu> stuList, int mode) {
        // The list is kept by reference, not copied, so removeFirst also removes from the caller's
        // list.
        this.stuList = stuList;
        this.mode = mode;
        layoutHeads();
    }

    /**
     * Returns the student recorded at the last layout rather than reading stuList now, and logs
     * its name and hid when present.
     */
    public RemarkStu getCurrentOne() {
        if (currentStu != null) {
            LogUtils.d("===逐个点评的对象===" + currentStu.getStu_name() + "??" + currentStu.getHid());
        }
        return currentStu;
    }

    public int getStuNums() {
        return stuList.size();
    }

    /**
     * 数组清空回调
     */
    public void setCallBack(EmptyCallback callback) {
        this.callback = callback;
    }


    /**
     * Set through setCallBack; only removeFirst invokes it, once the list size is zero.
     */
    public interface EmptyCallback {
        void onEmpty();
    }

}
