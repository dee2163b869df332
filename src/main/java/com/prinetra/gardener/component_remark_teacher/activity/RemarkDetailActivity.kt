/*
 * Runs the screen where a teacher fills in a remark form, either for one student at a time (type
 * 0) or for a group at once (type 1), and sends it. setToolbar parses the "bundle_data" extra into
 * type, classList and list_stuSelected, and initData and initViews depend on those fields already
 * being set. initData asks the presenter for the form configuration, and success stores the JSON
 * model and fills configAdapter. The toolbar action validates the form and sends it, and
 * sendRemarkSuccess records the send and then either moves to the next student or returns to the
 * list. onPause saves an unsent form as a draft in RemarkLocalStore unless isRemarkSuccess is set.
 */
package com.prinetra.gardener.component_remark_teacher.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.RemarkMessages
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.gardener.common_work_teacher.bean.greendao.RemarkLocal
import com.prinetra.gardener.component_remark_teacher.R
import com.prinetra.gardener.component_remark_teacher.UserLInearLayout
import com.prinetra.gardener.component_remark_teacher.adapter.RemarkAdapter
import com.prinetra.gardener.component_remark_teacher.bean.RemarkC
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu
import com.prinetra.gardener.component_remark_teacher.db.RemarkLocalStore
import com.prinetra.kindergarten.common_work.bean.eventbus.BaseEvent
import com.prinetra.kindergarten.common_work.util.EventBusHolder
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.remark.RemarkPresenter
import com.prinetra.kindergarten.remark.view.RemarkListView
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class RemarkDetailActivity : TeacherMvpActivity<RemarkListView, RemarkPresenter>(),
    RemarkListView {
    /** 0单独点评 1统一点评  */
    private var type = 0
    /**
     * Holds the "bundle_data" extra, which is also forwarded unchanged to StuListActivity.
     */
    private var bundleExtra: Bundle? = null
    /**
     * If the bundle or key is missing, calling toString on the null yields the text "null", not an
     * empty string.
     */
    private var bdate: String = ""
    private var edate: String = ""

    /**
     * While this stays null, initData loads nothing.
     */
    private var list_stuSelected: ArrayList<RemarkStu>? = null     //点评对象列表
    private var classList: ArrayList<ClassBean>? = null       //点评班级列表
    var configAdapter = RemarkAdapter(arrayListOf<RemarkC>())     //点评表格的Adapter
    /**
     * Filled by success; while it is still empty, onPause saves no draft.
     */
    var currentJsonModel = ""
    /**
     * Set to true after a send succeeds or when the student layout reports empty. It is reset to
     * false when the next student's form is shown, so that form can be drafted again.
     */
    private var isRemarkSuccess = false // 控制保存点评草稿的

    override fun getCreateViewLayoutId() = R.layout.remark_activity_remark_detail

    /**
     * Shows the single-name TextView in type 0, or in type 1 when only one student is selected.
     * The multi-student layout is shown only for a group of two or more.
     */
    override fun initData() {
        bdate = bundleExtra?.getString("bdate").toString()
        edate = bundleExtra?.getString("edate").toString()
        list_stuSelected?.let{
            if (type == 0) {  //单独点评只有一个点评对象
                findViewById<UserLInearLayout>(R.id.users).visibility = View.GONE
                findViewById<TextView>(R.id.tv_users).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_users).text = it[0]?.stu_name
            } else {
                if (it.size > 1) {  //统一点评 有多个点评对象
                    findViewById<UserLInearLayout>(R.id.users).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_users).visibility = View.GONE
                } else {
                    findViewById<UserLInearLayout>(R.id.users).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_users).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_users).text = it[0]?.stu_name
                }
            }
            // Receives the whole list even in type 0, because later sends read currentOne from it
            // and call removeFirst on it.
            findViewById<UserLInearLayout>(R.id.users).setData(list_stuSelected, type)
            var hids = ArrayList<String?>(it.size)
            it.forEach {
                hids.add(it.hid)
            }
            if (type == 1) {
                // Group mode requests one form for all students, with ids comma-joined: hids a, b,
                // c become "a,b,c".
                present.loadRemarkConfig(this, type, hids.joinToString(","), bdate, edate, classList)
            } else {
                // Single mode requests the form only for the layout's current student.
                present.loadRemarkConfig(this, type, findViewById<UserLInearLayout>(R.id.users).currentOne.hid, bdate, edate, classList)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).updateEmpty(
            R.drawable.null_all, "暂无评语评分设置"
        )
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_config).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_config).adapter = configAdapter
        // Tapping the student area opens StuListActivity only in group mode, passing the same
        // bundle along.
        findViewById<LinearLayout>(R.id.ll_stu_detail).setOnClickListener {
            if (type != 0) {
                startActivity(Intent(this, StuListActivity::class.java).apply {
                    putExtra("bundle_data", bundleExtra)
                })
            }
        }
        // In single mode, once the layout reports no students left, the flag stops onPause from
        // saving a draft before returning to the list.
        if (type == 0) {  //打通数据链接通知Activity，点评成功
            findViewById<UserLInearLayout>(R.id.users).setCallBack(object : UserLInearLayout.EmptyCallback {
                override fun onEmpty() {
                    isRemarkSuccess = true
                    navigateToRemarkList()
                }
            })
        }
    }

    /**
     * Asks for confirmation before leaving. Cancel uses the no-op listener, and confirm goes back
     * to the list. The message reuses the same string as the title.
     */
    override fun onBackPressed() {
        LogUtils.d("====返回键触发====")
        ConfirmDialog.Builder(this)
                .setOneText("取消", R.color.color_999999, CancelDialogListener())
                .setTwoText(
                    "确定",
                    R.color.colorPrimary,
                    object : OnConfirmDialogListener() {
                        override fun onClick() {
                            navigateToRemarkList()
                        }

                    }
                )
                .setContent("确定要退出" + resources.getString(if (type == 0) R.string.remark_detail_send_once else R.string.remark_detail_send_all) + "？", R.color.color_333333)
                .build().show()


    }

    /**
     * Shows the failure state over the content area; the message text is not displayed.
     */
    override fun onError(errorMsg: String) {
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishFailure(
                findViewById<FrameLayout>(R.id.layout_content), findViewById<View>(R.id.layout_empty), true, false
        )
    }


    override fun onPause() {
        super.onPause()
        LogUtils.d("填写每周评语的页面销毁222")
        // A sent form is never drafted. Otherwise the draft key is "bdate-edate", so bdate A and
        // edate B give "A-B", and only the first class in classList is recorded.
        if (!isRemarkSuccess) {   //如果点评成功，则不用缓存
            when (type) {
                0 -> {  //单独点评
                    // Single mode drafts only the student currently being edited, with the mode
                    // stored as "0".
                    findViewById<UserLInearLayout>(R.id.users).currentOne.let {
                        // Returns early when there is no class or no form model has loaded yet.
                        if (classList.isNullOrEmpty() || currentJsonModel.isEmpty()) {
                            return
                        }

                        RemarkLocalStore.saveRemark(
                            RemarkLocal(
                                bdate + "-" + edate,
                                classList?.get(0)?.class_guid,
                                classList?.get(0)?.class_name,
                                it.stu_name,
                                it.hid,
                                "0",
                                Gson().toJson(configAdapter.getScoreItems()),
                                SPUtils.getInstance().getString("tid").toString(),
                                SPUtils.getInstance().getString("yid"),
                                currentJsonModel
                            )
                        )
                    }
                }
                1 -> {  //统一点评
                    if (classList.isNullOrEmpty() || currentJsonModel.isEmpty()) {
                        return
                    }
                    // Names and ids are joined in the same list order, so the n-th name matches
                    // the n-th id in the draft.
                    list_stuSelected!!.let {
                        var hids = ArrayList<String?>(it.size)
                        it.forEach {
                            hids.add(it.hid)
                        }
                        var stuNames = ArrayList<String?>(it.size)
                        it.forEach {
                            stuNames.add(it.stu_name)
                        }

                        RemarkLocalStore.saveRemark(
                            RemarkLocal(
                                bdate + "-" + edate,
                                classList?.get(0)?.class_guid,
                                classList?.get(0)?.class_name,
                                stuNames.joinToString(","),
                                hids.joinToString(","),
                                "1",
                                Gson().toJson(configAdapter.getScoreItems()),
                                SPUtils.getInstance().getString("tid").toString(),
                                SPUtils.getInstance().getString("yid"),
                                currentJsonModel
                            )
                        )
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Marks success first, so a pause during this step saves no draft.
     */
    override fun sendRemarkSuccess() {
        isRemarkSuccess = true
        when (type) {
            0 -> {
                findViewById<UserLInearLayout>(R.id.users).let{
                    ToastUtils.showLong("点评" + it.currentOne.stu_name + "成功")

                    // Records the sent student locally against the first class before that student
                    // is removed.
                    present.saveLocalRemark(
                        type,
                        it.currentOne.hid,
                        bdate, edate,
                        classList!![0].class_guid
                    )

                    // Advances the layout to the next student.
                    it.removeFirst()
                    // When no students remain, it returns with the flag still true.
                    if (it.stuNums == 0) {
                        return
                    }
                    if (it.currentOne != null) {   //删除之后可能取不到当前点评对象
                        findViewById<TextView>(R.id.tv_users).text = it.currentOne.stu_name
                    }
                    // With one student left there is no "next", so the button label switches to
                    // plain send.
                    if (it.stuNums == 1) {
                        setRightText("发送")
                    }
                    // The next student's form is unsent, so drafting is allowed again.
                    isRemarkSuccess = false
                    // Builds the next student's form from the stored currentJsonModel instead of
                    // calling loadRemarkConfig again.
                    var remarkArr = present.buildRemarkList(
                        type, it.currentOne.hid, bdate, edate,
                            classList, currentJsonModel
                    )
                    configAdapter.setNewData(remarkArr)
                    findViewById<RecyclerView>(R.id.rv_config).scrollToPosition(0)

                }
            }
            // Group mode records every selected id as one comma-joined entry, then always leaves
            // the screen.
            1 -> {
                ToastUtils.showLong("统一点评成功")
                list_stuSelected!!.let {
                    var hids = ArrayList<String?>(it.size)
                    it.forEach {
                        hids.add(it.hid)
                    }
                    present.saveLocalRemark(
                        type,
                        hids.joinToString(","),
                        bdate, edate,
                        classList!![0].class_guid
                    )
                    navigateToRemarkList()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Scheduled with a 500 ms argument before the callback runs.
     */
    private fun navigateToRemarkList() {
        Flowable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Consumer<Long> {
                        override fun accept(aLong: Long) {

                            // Hands a BaseEvent carrying successRefreshKey to the event bus before
                            // navigating.
                            EventBusHolder.getInstance().eventBus.post(
                                BaseEvent(RemarkMessages.successRefreshKey)
                            )
                            var intent = Intent(this@RemarkDetailActivity, RemarkListActivity::class.java)
                            // CLEAR_TOP with SINGLE_TOP brings an existing RemarkListActivity to
                            // the front and finishes the activities above it, instead of stacking
                            // a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent)
                        }
                    }
                )
    }

    override fun initListener() {}

    /**
     * 用于设置标题栏
     */
    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        // Bundle.getInt returns 0 for a missing key, so a bundle without "type" opens in single
        // mode. The lists are cast without checking their element types.
        bundleExtra = intent.getBundleExtra("bundle_data")
        bundleExtra?.let{
            type = it.getInt("type")
            val class_list = it.getSerializable("class_list")
            val stu_list = it.getSerializable("stu_list")
            if (null != class_list) {
                classList = class_list as ArrayList<ClassBean>
            }
            if (null != stu_list) {
                list_stuSelected = stu_list as ArrayList<RemarkStu>
            }
        }
        return builder.setTitle(if (type == 0) R.string.remark_detail_send_once else R.string.remark_detail_send_all)
                .addRightText(
                        if (type == 0) {
                            // Single mode with more than one student shows "send next"; every
                            // other case shows plain send.
                            if (list_stuSelected != null && list_stuSelected!!.size > 1) R.string.remark_send_next else R.string.remark_detail_send
                        } else {
                            R.string.remark_detail_send
                        }
                ) {
                    when (type) {
                        // Nothing is sent until every form row passes checkAllFilled. Single mode
                        // wraps the current student in a one-item list.
                        0 -> if (configAdapter.checkAllFilled()) {
                            val alOne = arrayListOf(findViewById<UserLInearLayout>(R.id.users).currentOne)
                            present.sendRemark(configAdapter, alOne, this@RemarkDetailActivity, bdate, edate)
                        }
                        else -> if (configAdapter.checkAllFilled()) {
                            // Group mode sends the full selected list.
                            present.sendRemark(configAdapter, list_stuSelected, this@RemarkDetailActivity, bdate, edate)
                        }
                    }
                }
    }

    private fun setRightText(content: String) {

        // Changes only the first right-hand toolbar view, and only when it is a TextView.
        val right = mBaseToolbar.getRightView(0)
        if (right is TextView) {
            right.text = content
        }
    }

    override fun success(alRemarkConfigs: ArrayList<RemarkC>, jsonModel: String) {
        // The model is stored before the adapter is filled, because onPause and the next-student
        // rebuild both read it.
        this.currentJsonModel = jsonModel
        configAdapter.setNewData(alRemarkConfigs)
        // Shows the empty view when the configuration has no items.
        findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(
                findViewById<FrameLayout>(R.id.layout_content), findViewById<View>(R.id.layout_empty), configAdapter.itemCount == 0, true, false
        )
    }

    override fun initPresenter()= RemarkPresenter()

    /**
     * Its click does nothing, so cancelling the back dialog keeps the user on this screen.
     */
    class CancelDialogListener : OnConfirmDialogListener() {
        override fun onClick() {}
    }
}
