/*
 * Immutable pairing of a format string with the TextView it targets, both fixed in the
 * constructor.
 */
package com.prinetra.kindergarten.common_work.bean;

import android.widget.TextView;

public class TextFormat {

    private final String format;
    private final TextView textView;

    public TextFormat(String format, TextView textView) {
        this.format = format;
        this.textView = textView;
    }

    public String getFormat() {
        return format;
    }

    public TextView getTextView() {
        return textView;
    }
}
