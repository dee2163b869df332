/*
 * Gson type token for IMCustomBean, used by TipMessageHolder to parse tip content.
 */
package com.prinetra.app.library_im.talking

import com.google.gson.reflect.TypeToken
import com.prinetra.app.library_im.bean.IMCustomBean

class CustomBeanTypeTokenHandler : TypeToken<IMCustomBean>() {
}
