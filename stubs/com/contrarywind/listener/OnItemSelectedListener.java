/* Stand-in for wheelview's OnItemSelectedListener: the item a WheelView came to rest on after a scroll. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
