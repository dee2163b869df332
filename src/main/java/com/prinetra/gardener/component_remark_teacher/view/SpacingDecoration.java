/*
 * Item decoration that adds a fixed top gap before every RecyclerView item except the first, so
 * the gap appears only between items.
 */
package com.prinetra.gardener.component_remark_teacher.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        // Position 0 gets no offset, leaving the list flush with its top edge.
        int viewPosition = parent.getChildPosition(view);
        if (viewPosition != 0) {
            outRect.top = this.spacing;
        }
    }

    public final int getSpacing() {
        return this.spacing;
    }

    /**
     * The new value applies on the next offset pass and does not trigger one.
     */
    public final void setSpacing(int value) {
        this.spacing = value;
    }
}
