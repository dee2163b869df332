/*
 * Receives the module settings fetched for a media save and tells the waiting save result whether
 * the Notice module allows saving. An error sends no result at all.
 */
package com.prinetra.kindergarten.component_notice_teacher.activity

import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.prinetra.kindergarten.common_work.bean.ModuleSetBean
import com.prinetra.kindergarten.common_work.widget.HtCommonMediaView

class SaveResultCallback(private val result: HtCommonMediaView.HandleSaveResult) : TeacherSession.TeacherApi.Callback<Map<String, List<ModuleSetBean>>> {
    override fun data(data: Map<String, List<ModuleSetBean>>) {
        result.handleResult(ModuleSetBean.canSave(data, ModuleSetBean.ModuleSetType.Notice))
    }

    override fun error(code: ApiErrorCode) {
    }
}
