/*
 * Lets a list ask, position by position, whether an item can be picked.
 */
package com.prinetra.app.library_im.listener;

public interface ItemFilter {

    /**
     * 条目是否能被选中
     *
     * @param index 下标
     * @return 是否能被选中
     */
    boolean isSelectable(int index);
}
