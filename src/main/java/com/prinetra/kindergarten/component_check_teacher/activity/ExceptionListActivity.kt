/*
 * Shows one day's attendance exceptions for a class as four four-column grids, each with its own
 * empty-list message. start packs the day, class id and apm value into the intent. initData reads
 * them back and asks ExceptionPresenter to load the lists, and success builds one ExcStuAdapter
 * per list. initViews has to run before success, since it creates the progress dialog and the four
 * empty views that success hands to the adapters.
 */
package com.prinetra.kindergarten.component_check_teacher.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.adapter.ExcStuAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.ExcStuBean
import com.prinetra.kindergarten.component_check_teacher.presenter.ExceptionPresenter
import com.prinetra.kindergarten.component_check_teacher.view.ExcStuView
import com.pridavio.common_http.interceptor.DefaultProgressDialog
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.check_activity_exception_list.*
import kotlinx.android.synthetic.main.check_exception_list_empty.view.*

class ExceptionListActivity : TeacherMvpActivity<ExcStuView, ExceptionPresenter>(), ExcStuView {


    override fun getCreateViewLayoutId(): Int {
        return R.layout.check_activity_exception_list
    }

    override fun initListener() {
    }

    override fun initData() {
        // Missing extras become empty strings, so the presenter never receives null. The keys must
        // match the ones written in start.
        val day = intent.getStringExtra("day") ?: ""
        val stuclassybid = intent.getStringExtra("ybid") ?: ""
        val apm = intent.getStringExtra("apm") ?: ""
        // The safe call skips the dialog if initViews has not created it yet.
        progressDialog?.show()
        present.loadExceptionList(day, stuclassybid, apm, this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        progressDialog = DefaultProgressDialog(this)
        // One decoration instance is shared by all four lists. Its arguments are passed as they
        // stand, with the last spacing value read from dimen_25.
        val ditemDecoration = SpaceItemDecoration(0, 0, 0, resources.getDimension(R.dimen.dimen_25).toInt(), null)

        // Each empty view is inflated without a parent so its adapter can attach it. Each list
        // gets its own view because one View can have only one parent at a time.
        emptyView_chidao = LayoutInflater.from(this@ExceptionListActivity).inflate(R.layout.check_exception_list_empty, null, false)
        emptyView_chidao!!.tv_empty.text = "今天没有宝宝迟到~"

        // Every list lays out four items per row.
        rv_chidao.layoutManager = GridLayoutManager(this, 4)
        rv_chidao.addItemDecoration(ditemDecoration)

        emptyView_zaotui = LayoutInflater.from(this@ExceptionListActivity).inflate(R.layout.check_exception_list_empty, null, false)
        emptyView_zaotui!!.tv_empty.text = "今天没有宝宝早退~"

        rv_zaotui.layoutManager = GridLayoutManager(this, 4)
        rv_zaotui.addItemDecoration(ditemDecoration)

        emptyView_qingjia = LayoutInflater.from(this@ExceptionListActivity).inflate(R.layout.check_exception_list_empty, null, false)
        emptyView_qingjia!!.tv_empty.text = "今天没有宝宝请假~"
        rv_qingjia.layoutManager = GridLayoutManager(this, 4)
        rv_qingjia.addItemDecoration(ditemDecoration)

        emptyView_queqin = LayoutInflater.from(this@ExceptionListActivity).inflate(R.layout.check_exception_list_empty, null, false)
        emptyView_queqin!!.tv_empty.text = "今天没有宝宝缺勤~"
        rv_queqin.layoutManager = GridLayoutManager(this, 4)
        rv_queqin.addItemDecoration(ditemDecoration)
    }

    // These views are created in initViews and handed to the adapters in success; they stay null
    // until initViews runs.
    var emptyView_chidao: View? = null
    var emptyView_zaotui: View? = null
    var emptyView_qingjia: View? = null
    var emptyView_queqin: View? = null
    private var progressDialog: DefaultProgressDialog? = null

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder
                .setTitle("异常名单")
    }

    // A null response still builds all four adapters, each from a null list.
    override fun success(data: ExcStuBean?) {

        val chidaoAdapter = ExcStuAdapter(data?.chidao)
        val zaotuiAdapter = ExcStuAdapter(data?.zaotui)
        val qingjiaAdapter = ExcStuAdapter(data?.qingjia)
        val queqinAdapter = ExcStuAdapter(data?.queqin)

        rv_chidao.adapter = chidaoAdapter
        rv_zaotui.adapter = zaotuiAdapter
        rv_qingjia.adapter = qingjiaAdapter
        rv_queqin.adapter = queqinAdapter

        // The empty views are attached only after each adapter is set on its RecyclerView.
        chidaoAdapter.emptyView = emptyView_chidao
        zaotuiAdapter.emptyView = emptyView_zaotui
        qingjiaAdapter.emptyView = emptyView_qingjia
        queqinAdapter.emptyView = emptyView_queqin

        // The dialog is closed only here, on the path where data arrives.
        progressDialog?.dismiss()
    }

    override fun initPresenter(): ExceptionPresenter {
        return ExceptionPresenter()
    }

    companion object {
        /**
         * Every argument defaults to an empty string, which matches what initData falls back to.
         * stuclassybid is stored under the key ybid.
         */
        fun start(context: Context, day: String = "",stuclassybid: String = "", apm: String = "") {
            var intent = Intent(context, ExceptionListActivity::class.java)
            intent.putExtra("day", day)
            intent.putExtra("ybid", stuclassybid)
            intent.putExtra("apm", apm)
            context.startActivity(intent)
        }
    }


}
