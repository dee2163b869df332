/*
 * Item decoration that puts a dimen_30 gap below every RecyclerView item and sets a left inset
 * from dimension resources. The stored Context is used only to read those sizes on each layout
 * pass.
 */
package com.prinetra.gardener.component_remark_teacher.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinetra.gardener.component_remark_teacher.R;

import org.jetbrains.annotations.NotNull;

public final class MarginDecoration extends RecyclerView.ItemDecoration {
    @NotNull
    private Context context;

    public MarginDecoration(@NotNull Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        // Applied to every item, the last included, so the list also ends with this gap.
        outRect.bottom = (int) context.getResources().getDimension(R.dimen.dimen_30);
        // getDimension returns a float and the cast truncates, so the test is on whole pixels;
        // dimen_20 resolving to 1px or more selects dimen_14 for the left inset.
        if ((int) context.getResources().getDimension(R.dimen.dimen_20) != 0) {
            outRect.left = (int) context.getResources().getDimension(R.dimen.dimen_14);
        } else {
            outRect.left = (int) context.getResources().getDimension(R.dimen.dimen_20);
        }
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * The replacement Context takes effect on the next offset pass.
     */
    public final void setContext(@NotNull Context context) {
        this.context = context;
    }
}
