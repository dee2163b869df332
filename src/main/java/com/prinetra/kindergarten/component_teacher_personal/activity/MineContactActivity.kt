/*
 * Static contact screen: initData fills tv_contact through AccountSecurity.applyTextFormats, and tapping
 * layout_map opens a BaiduMapDialog popup built with fixed values. ProfileHomePresenter is created
 * only because the base class needs one; no calls to it are made here.
 */
package com.prinetra.kindergarten.component_teacher_personal.activity

import android.os.Bundle
import app.account.security.AccountSecurity
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.bean.TextFormat
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.BaiduMapDialog
import com.prinetra.kindergarten.component_teacher_personal.R
import com.prinetra.kindergarten.component_teacher_personal.presenter.ProfileHomePresenter
import com.prinetra.kindergarten.component_teacher_personal.profile.EmptyPersonalView
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_mine_contact.*

class MineContactActivity : TeacherMvpActivity<EmptyPersonalView, ProfileHomePresenter>(), EmptyPersonalView {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_mine_contact
    }

    override fun initData() {
        // The template carries a %s slot, which applyTextFormat works on together with the target
        // view tv_contact.
        AccountSecurity.applyTextFormats(
            TextFormat(
                "示例机构\n" +
                        "热线：%s\n" +
                        "网址：www.company.example\n" +
                        "地址：示例市示例路1号",
                tv_contact
            )
        )
    }

    override fun initListener() {
        layout_map.setOnClickListener {
            // A new dialog is built on every tap, so each opening starts from the same fixed
            // values.
            XPopup
                .Builder(this)
                .asCustom(BaiduMapDialog(this, 113.460226, 23.162427))
                .show()
        }
        layout_contact.setOnClickListener {

        }
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder?{
        return builder.setTitle("联系我们")
    }

    override fun initPresenter(): ProfileHomePresenter {
        return ProfileHomePresenter()
    }
}
