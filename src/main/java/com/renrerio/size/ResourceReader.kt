/*
 * Reads a raw resource fully into a string when the object is constructed.
 */
package com.renrerio.size

import android.content.Context
import androidx.annotation.RawRes

class ResourceReader(context: Context, @RawRes resId: Int) {

    val text: String

    init {
        text = context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
    }

}
