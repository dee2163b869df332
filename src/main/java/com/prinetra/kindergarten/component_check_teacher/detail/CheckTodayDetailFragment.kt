/*
 * Shows one of two lists of students' check-in marks for the class, date and type currently chosen
 * in the host activity, with the list picked by the boolean "status" argument. The host must
 * implement MarkView: it supplies the filters for every load and receives the item count and
 * mark-success notices. A pull-to-refresh calls presenter.loadMarks, and the presenter's answer
 * arrives through onListSuccess or onListFailure. Tapping a row opens a dialog whose first option
 * either removes the mark or marks the student, depending on status, and whose other options open
 * the parent phone chooser.
 */
package com.prinetra.kindergarten.component_check_teacher.detail

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.dialog.DialogMarkContact
import com.prinetra.gardener.common_work_teacher.dialog.DialogMarkContactDone
import com.prinetra.kindergarten.common_work.application.BaseApplication
import com.prinetra.kindergarten.common_work.dialog.DialogDelKq
import com.prinetra.kindergarten.common_work.widget.CommonRefreshLayout
import com.prinetra.kindergarten.component_check_teacher.R
import com.prinetra.kindergarten.component_check_teacher.adapter.MarkAdapter
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean
import com.prinetra.kindergarten.component_check_teacher.bean.ParantInfo
import com.prinetra.kindergarten.component_check_teacher.dialog.DialogPhoneChooser
import com.prinetra.kindergarten.component_check_teacher.presenter.CheckMarkListPresenter
import com.prinetra.kindergarten.component_check_teacher.view.MarkView
import com.prinetra.kindergarten.component_check_teacher.view.MarkListView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnItemClickListener
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class CheckTodayDetailFragment :
    BaseMvpFragment<MarkListView, CheckMarkListPresenter>(), MarkListView {

    /**
     * Assigned in onAttach, so every later callback can read the host's current class, date and
     * type from it.
     */
    private lateinit var checkTodayView: MarkView
    /**
     * Read once from the arguments; it selects which list loadMarks fetches, which dialog a row
     * tap opens, and is echoed back in markNumCall.
     */
    private var status = false
    /**
     * Builds one PhoneMsg from each ParantInfo's title and telPhone, in list order, and gives them
     * to DialogPhoneChooser as its textList.
     */
    private fun showParentPhoneChooser(list: List<ParantInfo>) {
        if (list.isNotEmpty()) {
            XPopup.Builder(context)
                .asCustom(context?.let { DialogPhoneChooser(it) }.also { d ->
                    val textList = ArrayList<DialogPhoneChooser.PhoneMsg>()
                    list.forEach {
                        textList.add(
                            DialogPhoneChooser.PhoneMsg(
                                it.title,
                                it.telPhone
                            )
                        )
                    }
                    d?.textList = textList
                })
                .show()
        } else {
            // For an empty list no dialog is built; only the message saying no parent number was
            // found is passed to ToastUtils.showShort.
            ToastUtils.showShort("找不到家长号码")
        }

    }

    override fun createPresenter() = CheckMarkListPresenter()

    /**
     * Nothing in this fragment is cleared here; the call is only forwarded to the host through
     * markSuccess.
     */
    override fun reset() {
        checkTodayView.markSuccess()
    }

    companion object {
        /**
         * Returns only the argument Bundle, not a fragment; onAttach reads the same "status" key,
         * so the caller must set this bundle as the fragment's arguments before attaching it.
         */
        fun newInstance(status: Boolean) = Bundle().apply {
            putBoolean("status", status)
        }
    }

    override fun getLayoutId() = R.layout.check_fragment_check_today_detail

    override fun onAttach(context: Context) {

        super.onAttach(context)
        // The host activity has to implement MarkView; it is cast here so it is ready before
        // any list or refresh callback runs.
        checkTodayView = activity as MarkView
        status = arguments!!.getBoolean("status")
    }

    /**
     * The adapter is left untouched, so rows from an earlier load stay visible; itemCount == 0
     * tells the layout whether only the empty view remains.
     */
    override fun onListFailure() {
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishFailure(
            requireView().findViewById(R.id.rv_data),
            requireView().findViewById(R.id.layout_empty),
            requireView().findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount == 0,
            false
        )
    }

    override fun onListSuccess(list: List<MarkBean>) {
        with(requireView().findViewById<RecyclerView>(R.id.rv_data).adapter as CommonAdapter) {
            // Each load replaces the whole list (clear, then addAll, then notifyDataSetChanged)
            // instead of appending, so a refresh never duplicates rows.
            commonAdapterBeans.clear()
            commonAdapterBeans.addAll(GroupItem.buildListDefault(list))
            requireView().findViewById<RecyclerView>(R.id.rv_data).adapter?.notifyDataSetChanged()

            // Passes both whether the adapter ended up with no rows and whether the returned list
            // itself was empty.
            requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).finishSuccess(
                requireView().findViewById(R.id.rv_data),
                requireView().findViewById(R.id.layout_empty),
                requireView().findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount == 0,
                list.isEmpty(),
                false
            )
            // Reports the raw list size together with status, so the host can tell which of the
            // two lists the count belongs to.
            checkTodayView.markNumCall(list.size, status)
        }
    }

    override fun initListeners() {
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).run {
            // Class, date and type are read from the host at the moment of each refresh, so a
            // change made in the host applies from the next load.
            setOnRefreshListener {
                presenter.loadMarks(
                    this@CheckTodayDetailFragment.context as RxAppCompatActivity,
                    checkTodayView.currClass(),
                    checkTodayView.currDate(),
                    checkTodayView.currType(),
                    status
                )
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        MarkAdapter.install(requireView().findViewById(R.id.rv_data), listener = object : OnItemClickListener<MarkBean> {

            // The tapped MarkBean supplies stu_guid for the presenter calls and parant_info for
            // the phone chooser.
            override fun onItemClick(bean: MarkBean, position: Int) {
                if (status) {
                    XPopup.Builder(context)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(DialogMarkContactDone(requireContext()).also { d ->
                            d.setAdapterClick(object : OnAdapterClickListener<Int> {
                                override fun onClick(integer: Int?) {
                                    // Only index 0 leads to removing the mark; any other value,
                                    // null included, opens the parent phone chooser.
                                    if (integer == 0) {
                                        // Removal goes through a confirmation dialog, and
                                        // checkMarkDel is sent only from its onCallback, so
                                        // closing that dialog any other way sends nothing.
                                        XPopup.Builder(BaseApplication.getInstance().getTopActivity())
                                            .dismissOnTouchOutside(false)
                                            .asCustom(DialogDelKq(requireContext(), object : DialogDelKq.Callback {
                                                override fun onCallback() {
                                                    presenter.checkMarkDel(
                                                        context as RxAppCompatActivity,
                                                        bean.stu_guid,
                                                        checkTodayView.currType(),
                                                        checkTodayView.currClass()
                                                    )
                                                }
                                            }))
                                            .show()
                                    } else {
                                        showParentPhoneChooser(bean.parant_info)
                                    }

                                }
                            })
                        })
                        .show()

                } else {
                    XPopup.Builder(context)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(DialogMarkContact(requireContext()).also { d ->
                            d.setAdapterClick(object : OnAdapterClickListener<Int> {
                                override fun onClick(integer: Int?) {
                                    if (integer == 0) {
                                        // When this check on the host's current date fails, the
                                        // message saying only same-day sign-in can be marked is
                                        // shown and checkMark is not called.
                                        if (!TimeUtils.isToday(checkTodayView.currDate())) {
                                            ToastUtils.showShort("只能标记当天签到")
                                            return
                                        }
                                        // Marks the tapped student using the host's current type
                                        // and class; how the list is updated afterwards is left to
                                        // the presenter's callbacks.
                                        presenter.checkMark(
                                            context as RxAppCompatActivity,
                                            bean.stu_guid,
                                            checkTodayView.currType(),
                                            checkTodayView.currClass()
                                        )
                                    } else {
                                        showParentPhoneChooser(bean.parant_info)
                                    }

                                }
                            })
                        })
                        .show()

                }
            }

        })
    }

    override fun loadData() {
        requireView().findViewById<CommonRefreshLayout>(R.id.layout_refresh).autoRefresh()
    }
}
