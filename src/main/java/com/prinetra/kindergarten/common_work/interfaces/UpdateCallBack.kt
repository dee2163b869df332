package com.prinetra.kindergarten.common_work.interfaces

import com.prinetra.kindergarten.common_work.bean.UpdateBean

interface UpdateCallBack {
    fun onUpdateCallBack(bean: UpdateBean?)
}
