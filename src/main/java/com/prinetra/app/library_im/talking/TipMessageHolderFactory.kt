/*
 * Factory the common adapter calls to create a new TipMessageHolder for each tip row.
 */
package com.prinetra.app.library_im.talking

import com.prinetra.app.common_util.grouping.CommonAdapter

class TipMessageHolderFactory : CommonAdapter.PresenterFactory() {
    override fun createInstance(): CommonAdapter.CommonAdapterHolder {
        return TipMessageHolder()
    }

}
