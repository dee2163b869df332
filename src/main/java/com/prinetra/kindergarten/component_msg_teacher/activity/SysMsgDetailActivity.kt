/*
 * Shows one system notice's title and content and signals that a message has been read. start puts
 * the SysMsgBean into the intent as a Serializable under "DATA". initViews copies its title and
 * content into two TextViews, and initData passes a new MsgReadEvent to EventBus.getDefault().post. The
 * MsgDetailPresenter is created but not called here.
 */
package com.prinetra.kindergarten.component_msg_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.eventbus.MsgReadEvent
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_msg_teacher.R
import com.prinetra.kindergarten.component_msg_teacher.bean.SysMsgBean
import com.prinetra.kindergarten.component_msg_teacher.chat.MsgDetailPresenter
import com.prinetra.kindergarten.component_msg_teacher.view.MsgDetailView
import org.greenrobot.eventbus.EventBus

class SysMsgDetailActivity : TeacherMvpActivity<MsgDetailView, MsgDetailPresenter>(), MsgDetailView {

    override fun getCreateViewLayoutId(): Int {
        return R.layout.msg_activity_sys_msg_detail
    }

    override fun initPresenter(): MsgDetailPresenter = MsgDetailPresenter()

    override fun initData() {
        // The MsgReadEvent is built with no arguments, so it carries nothing that names this
        // message.
        EventBus.getDefault().post(MsgReadEvent())
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("系统通知")
    }

    override fun initListener() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The cast throws if the activity was started without a SysMsgBean under "DATA", so it
        // should be launched through start.
        val bean = intent.getSerializableExtra("DATA") as SysMsgBean
        findViewById<TextView>(R.id.tv_title).text = bean.title
        findViewById<TextView>(R.id.tv_content).text = bean.content
    }

    companion object {
        fun start(activity: Context, msgBean: SysMsgBean) {
            val intent = Intent(activity, SysMsgDetailActivity::class.java)
            intent.putExtra("DATA", msgBean)
            activity.startActivity(intent)
        }
    }
}
