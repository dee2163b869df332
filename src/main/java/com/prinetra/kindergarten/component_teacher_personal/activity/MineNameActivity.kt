/*
 * Edits one profile field, either nickname or job title, picked by the intent's WorkConstants.TYPE
 * extra. setToolbar reads the extra into mType and mString. The profile callback in initViews then
 * uses both to prefill the field, and the confirm click uses mType to choose between
 * updateNickname and updateJob.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ProfileBean
import com.prinetra.kindergarten.common_work.constants.WorkConstants
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.placeholder.PersonalPlaceholder
import com.prinetra.kindergarten.component_teacher_personal.presenter.ProfileInfoPresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.ActionStatusView
import kotlinx.android.synthetic.main.activity_mine_name.*

class MineNameActivity : TeacherMvpActivity<ActionStatusView, ProfileInfoPresenter>(), ActionStatusView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_mine_name
    }

    override fun initData() {

    }

    // 0 selects the nickname; any other value selects the job field, for the labels, the prefilled
    // value and the update call.
    var mType: Int = 0
    // Label used in the title, the hint, the field's intro and the empty-input toast.
    var mString = "昵称"

    override fun initListener() {
        tv_confirm.setOnClickListener {
            // Empty or null input only shows a toast; no request is sent.
            if (ht_name.contentText == null || ht_name.contentText.isNullOrEmpty()) {
                toast("请输入你想修改的${mString}")
                return@setOnClickListener
            }

            if (mType == 0) {
                present.updateNickname(mActivity, ht_name.contentText.toString())
            } else {
                present.updateJob(mActivity, ht_name.contentText.toString())
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The profile arrives through a callback, so the field stays unfilled until data() runs,
        // and it reads whatever mType holds at that time.
        TeacherSession.getProfile(supportFragmentManager, this, object : TeacherSession.TeacherApi.Callback<ProfileBean> {
            override fun data(bean: ProfileBean) {
                ht_name
                    .canInput(true)
                    .applyHintText("请输入你想修改的${mString}")
                    .applyContentText(if (mType == 0) bean.nickname else bean.zhiwei)
                    .applyIntroText(mString)
                    .showLine(true)
                    .showRight(true)
            }

            override fun error(apiErrorCode: ApiErrorCode) {

            }
        })

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Falls back to the current mType, 0, when the extra is missing, which gives the nickname
        // mode.
        mType = intent.getIntExtra(WorkConstants.TYPE, mType)
        mString = if (mType == 0) "昵称" else "职务"
        return builder.setTitle("修改${mString}")
    }

    override fun initPresenter(): ProfileInfoPresenter {
        return ProfileInfoPresenter()
    }

    // Runs only after the presenter reports a successful update: a PersonalPlaceholder is passed
    // to EventBus.getDefault().post, then finishPost is called.
    override fun onSuccess() {
        org.greenrobot.eventbus.EventBus.getDefault().post(PersonalPlaceholder())
        finishPost()
    }

    override fun onError(errorMsg: String) {

    }
}
