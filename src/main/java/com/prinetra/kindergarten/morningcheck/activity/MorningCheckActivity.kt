/*
 * Shows a morning-check dashboard with per-class statistics for a chosen date, plus
 * permission-gated entries to today's check, the records and the temperature-gun screens.
 * initViews seeds mDate from the date view and builds the adapter. initData then asks the
 * presenter for statistics, and the presenter answers through onSuccess, which refills the list.
 * Picking a date updates mDate and calls initData again. The toolbar scan icon starts a scan
 * component, and its result opens one of three flows: an already-checked dialog, a measuring
 * screen when a recently connected gun is stored, or a prompt to connect one.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.security.PermissionController
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.app.common_util.helper.ExtraData
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.MCheckQrBean
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.common_work.widget.date.DateChooseView
import com.prinetra.kindergarten.common_work.widget.dialog.ConfirmDialog
import com.prinetra.kindergarten.common_work.widget.dialog.OnConfirmDialogListener
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableBean
import com.prinetra.kindergarten.morningcheck.bean.MCheckTableInfoBean
import com.prinetra.kindergarten.morningcheck.bluetooth.DeviceRecordStore
import com.prinetra.kindergarten.morningcheck.presenter.MorningCheckTablePresenter
import com.prinetra.kindergarten.morningcheck.view.TableView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter
import kotlinx.android.synthetic.main.activity_morning_check.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class MorningCheckActivity : TeacherMvpActivity<TableView, MorningCheckTablePresenter>(), TableView {
    /**
     * Holds the statistics rows; onSuccess replaces its contents on every load.
     */
    lateinit var adapter: CommonAdapter
    /**
     * Must be set before initData runs: initViews assigns it from time_view, and the date listener
     * overwrites it. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mDate: String
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_morning_check
    }

    override fun initData() {
        // The stored "yid" and the current mDate go to the presenter, which reports back through
        // onSuccess or onFail.
        val yid = SPUtils.getInstance().getString("yid")
        present.loadStatistics(this, yid, mDate)
    }

    override fun initListener() {
        // Every date pick stores the new date and reloads the statistics for it.
        time_view.setCustomDateSelectListener(object : DateChooseView.CustomDateSelectListener {
            override fun onClick(date: String) {
                mDate = date
                initData()
            }

        })
        todayLayout.setThrottledClick {
            // Each entry checks its own PermissionController gate, and nothing is opened when the
            // gate returns false.
            val allowed = PermissionController.qxMorningCheckToday()
            if (allowed) {
                val intent = Intent(mActivity, MorningCheckTodayActivity::class.java)
                // The today screen receives the presenter's statistics rows (infos) under the "DATA" extra.
                intent.putExtra("DATA", present.infos)
                startActivity(intent)
            }
        }
        recordLayout.setThrottledClick {
            val allowed = PermissionController.qxMorningCheckRecord()
            if (allowed) {
                startActivity<MorningCheckRecordActivity>()
            }
        }
        statisticsLayout.setThrottledClick {
            val allowed = PermissionController.qxMorningCheckGun()
            if (allowed) {
                startActivity<MorningCheckGunActivity>()
            }
        }
    }

    override fun initViews(saveInstanceState: Bundle?) {
        // Takes the date view's current time so the first initData call has a date.
        mDate = time_view.time
        adapter = CommonAdapter()
        adapter.resId = R.layout.item_morning_check_statics
        // The factory creates one StatisticsViewHolder per row.
        adapter.presenter = StatisticsAdapterFactory()
        rv_data.layoutManager = LinearLayoutManager(mActivity)
        rv_data.adapter = adapter

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onFail(exception: String) {
        adapter.commonAdapterBeans.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onSuccess(extraData: MCheckTableBean) {
        // Clearing before adding makes a new date replace the rows instead of appending to them.
        adapter.commonAdapterBeans.clear()
        adapter.commonAdapterBeans.addAll((GroupItem.buildListDefault(extraData.info)))
        adapter.notifyDataSetChanged()
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("晨检管理").addRightImage(R.drawable.nav_icon_sacn) {
            startScan()
        }
    }


    private fun startScan() {
        // Runs the "COMPONENT_SCAN" component, and the callback below handles what it returns.
        ComponentRunner.execute(
            ExtraData("COMPONENT_SCAN", null),
            mActivity,
            object : IComponentCallback {
                override fun onResult(cc: CC?, result: CCResult?) {
                    if (result!!.isSuccess) {
                        // The scan's "DATA" entry is read as an MCheckQrBean, and its first
                        // stu_info entry is the student used by every branch below.
                        val qrBean = result.getDataItem<MCheckQrBean>("DATA") as MCheckQrBean
                        // When is_check is "1", the dialog says the student was already checked
                        // today and offers to scan again or open the records.
                        if(qrBean.is_check == "1"){
                            ConfirmDialog.Builder(mActivity)
                                .setOneText("继续扫描", R.color.color_999999, object : OnConfirmDialogListener() {
                                    override fun onClick() {
                                        // Starts a new scan, so scanning can go on one student
                                        // after another.
                                        startScan()
                                    }

                                })
                                .setTwoText("查看晨检记录", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                    override fun onClick() {
                                        // Opens the record screen for the first scanned student
                                        // when one is present, otherwise the unfiltered record
                                        // screen.
                                        if (qrBean.stu_info.isNotEmpty()) {
                                            startActivity<MorningCheckRecordActivity>(
                                                "BEAN" to qrBean.stu_info[0]
                                            )
                                        } else {
                                            startActivity<MorningCheckRecordActivity>()
                                        }
                                    }

                                })
                                .setContent(
                                    "${qrBean.stu_info.firstOrNull()?.name ?: ""}今日已晨检",
                                    R.color.color_333333
                                )
                                .build()
                                .show()
                        }else{
                            // With a latest device stored, the measuring dialog opens for a result
                            // with the student. Without one, the user is asked to connect a gun
                            // first.
                            if(DeviceRecordStore.lastConnected() != null) {
                                if (qrBean.stu_info.isNotEmpty()) {
                                    startActivityForResult<MorningCheckDialog>(274, "DATA" to qrBean.stu_info[0])
                                }
                            }else{
                                ConfirmDialog.Builder(mActivity)
                                    .setOneText("直接返回", R.color.color_999999, DismissClickListener())
                                    .setTwoText("现在连接", R.color.colorPrimary, object : OnConfirmDialogListener() {
                                        override fun onClick() {
                                            // Opens the gun screen for a result so a new gun can
                                            // be connected.
                                            startActivityForResult<MorningCheckGunActivity>(273)
                                        }

                                    })
                                    .setContent(
                                        "没有最近连接的体温枪，是否现在连接新的体温枪?",
                                        R.color.color_333333
                                    )
                                    .build()
                                    .show()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Listener for the "return directly" button; its onClick adds no action of its own.
     */
    class DismissClickListener : OnConfirmDialogListener(){
        override fun onClick() {

        }

    }


    class StatisticsAdapterFactory : CommonAdapter.PresenterFactory() {
        override fun createInstance(): CommonAdapter.CommonAdapterHolder {
            return StatisticsViewHolder()
        }

        internal class StatisticsViewHolder : CommonAdapter.CommonAdapterHolder() {
            override fun handle(list: MutableList<GroupItem>, item: GroupItem, position: Int) {
                super.handle(list, item, position)
                // Each item's value must be an MCheckTableInfoBean, or the cast throws.
                val bean = item.value as MCheckTableInfoBean
                view.findViewById<TextView>(R.id.tv_class).text = bean.name
                view.findViewById<TextView>(R.id.tv_num).text = bean.num
                view.findViewById<TextView>(R.id.tv_real_num).text = bean.realnum
                // The percentage stays "0.0%" unless num from TimeConverter.parseLong is above zero, which avoids
                // dividing by zero.
                var percent = "0.0%"
                val num = TimeConverter.parseLong(bean.num)
                if (num > 0) {
                    val realNum = TimeConverter.parseLong(bean.realnum)
                    // Multiplying by 100 before dividing gives a percentage. For example, num 25
                    // and realnum 23 give 2300 / 25 = 92.0, shown as "92.0%".
                    val p = (realNum * 100).toDouble() / num
                    percent = "${String.format("%.1f", p)}%"
                }
                view.findViewById<TextView>(R.id.tv_percent).text = percent
                // Rows alternate colours: odd positions are white and even ones use color_f1f4f2.
                view.setBackgroundColor(ColorUtils.getColor(if(position %2 ==1)R.color.white else R.color.color_f1f4f2))
            }
        }
    }

    override fun initPresenter(): MorningCheckTablePresenter {
        return MorningCheckTablePresenter()
    }

}
