/*
 * Shows, in a four-column grid, the teachers on a notice's read or unread list, loaded through
 * FiguresListPresenter. initData derives the read flag from the type argument and registers the
 * click handler. It then requests the list only when a CONTENT_ID is present. onFiguresSaved puts
 * the result into the adapter, and tapping an unread teacher opens a ContactDialog that can start
 * a chat.
 */
package com.prinetra.kindergarten.component_notice_teacher.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.dialog.ContactDialog
import com.prinetra.kindergarten.component_notice_teacher.R
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.component_notice_teacher.adapter.FiguresAdapter
import com.prinetra.kindergarten.component_notice_teacher.presenter.FiguresListPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeFiguresListView
import app.config.AppConstants
import app.component.ComponentLinks
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.lxj.xpopup.XPopup
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.lxj.xpopup.enums.PopupAnimation

class TeacherFiguresFragment : BaseMvpFragment<NoticeFiguresListView, FiguresListPresenter>(), NoticeFiguresListView {


    /**
     * Each result replaces the adapter's whole list through setNewData.
     */
    override fun onFiguresSaved(figures: MutableList<StudentInfo>?) = figuresAdapter.setNewData(figures)



    override fun getLayoutId(): Int = R.layout.notice_fragment_figures

    /**
     * The adapter lives as long as the fragment object. initViews attaches it to rv_main, and
     * click positions read from its data.
     */
    var figuresAdapter = FiguresAdapter(mutableListOf())

    override fun initListeners() {
    }

    override fun initData() {
        LogUtils.d("通知管理:::老师")
        val contentId = arguments?.getString(AppConstants.TONGZHI_ID_KEY)
        // type 为 TYPE_HAS_READ 时 2是已读，否则 1是未读


        val isHasRead = if (arguments?.getString("type") == "TYPE_HAS_READ") "2" else "1"
        LogUtils.d("YYYY::"+isHasRead)

        // The handler is set only for the unread list. Read entries stay inert.
        if (isHasRead == "1") figuresAdapter.setOnItemClickListener { _, _, position ->
            showContactDialog(figuresAdapter.data[position])
        }

        // A missing CONTENT_ID skips the request entirely, so the grid stays empty.
        if (contentId != null) presenter.loadFiguresList(contentId, isHasRead,mActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }
    override fun createPresenter(): FiguresListPresenter = FiguresListPresenter()

    override fun initViews(bundle: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.rv_main).apply {

            layoutManager = GridLayoutManager(activity, 4)
            adapter=figuresAdapter
            // Both spacings are pixel floats truncated by toInt(). activity!! throws when the
            // fragment is detached.
            val topSpace = activity!!.resources!!.getDimension(R.dimen.dimen_27)
            val leftSpace = activity!!.resources!!.getDimension(R.dimen.dimen_34)

            addItemDecoration(SpaceItemDecoration(0, 0, topSpace.toInt(), leftSpace.toInt(), null))
        }

    }

    /**
     * Builds a ContactDialog from the teacher's phone and hid. Its adapter click runs a
     * MessageTalking link with an IMUserInfo whose string slot is "1", where
     * StudentFiguresFragment passes "0". context!! throws if the fragment is detached.
     */
    fun showContactDialog(bean: StudentInfo) {

        val dialog = ContactDialog(context!!, bean.phone, bean.hid)
        dialog.adapterClick = OnAdapterClickListener {
            ComponentRunner.execute(ComponentLinks.MessageTalking(
                    false,
                    IMUserInfo(bean.head,
                            bean.name,
                            bean.hid,
                            bean.sex, null, null, null, "1", bean.is_gd)
            ), context!!, null)
        }

        // The dialog opens through XPopup as a custom popup with a scale-and-fade animation from
        // the centre.
        XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()

    }
}
