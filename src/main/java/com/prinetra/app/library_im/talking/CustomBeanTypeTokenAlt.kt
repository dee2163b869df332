/*
 * Gson type token for IMCustomBean, for generic-aware JSON parsing.
 */
package com.prinetra.app.library_im.talking

import com.google.gson.reflect.TypeToken
import com.prinetra.app.library_im.bean.IMCustomBean

class CustomBeanTypeTokenAlt : TypeToken<IMCustomBean>() {
}
