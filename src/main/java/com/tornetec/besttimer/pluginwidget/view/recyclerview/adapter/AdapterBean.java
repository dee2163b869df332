/*
 * One row of a DataBindingAdapter: the item it shows.
 */
package com.tornetec.besttimer.pluginwidget.view.recyclerview.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so rows come only from wrapList.
 */
public class AdapterBean {
    private final Object data;

    private AdapterBean(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Wraps the items in order, one bean per item, nulls included; an empty list gives an empty
     * list.
     */
    public static List<AdapterBean> wrapList(List<?> items) {
        List<AdapterBean> beans = new ArrayList<>();
        for (Object item : items) {
            beans.add(new AdapterBean(item));
        }
        return beans;
    }
}
