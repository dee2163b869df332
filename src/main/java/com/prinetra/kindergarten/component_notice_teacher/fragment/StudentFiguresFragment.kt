/*
 * Shows, in a four-column grid, the students on a notice's read or unread list, loaded through
 * FiguresDetailPresenter. initData reads CONTENT_ID and type from the arguments and asks the
 * presenter for the list. The presenter's onFiguresLoaded callback then replaces the adapter data.
 * On the unread list, tapping a student opens a ContactDialog whose action starts a chat through
 * ComponentRunner.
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
import com.prinetra.kindergarten.component_notice_teacher.presenter.FiguresDetailPresenter
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeFiguresView
import app.config.AppConstants
import app.component.ComponentLinks
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import com.lxj.xpopup.XPopup
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.lxj.xpopup.enums.PopupAnimation

class StudentFiguresFragment : BaseMvpFragment<NoticeFiguresView, FiguresDetailPresenter>(), NoticeFiguresView {


    /**
     * setNewData replaces the whole list on each load rather than appending to it.
     */
    override fun onFiguresLoaded(sps: MutableList<StudentInfo>?) = figuresAdapter.setNewData(sps)
    override fun onDestroyView() {
        super.onDestroyView()


    }

    override fun getLayoutId(): Int = R.layout.notice_fragment_figures

    /**
     * The adapter is created with the fragment, not its view, and is attached to the RecyclerView
     * in initViews. Click positions index straight into its data.
     */
    var figuresAdapter = FiguresAdapter(mutableListOf())

    override fun initListeners() {
    }

    override fun initData() {
        val contentId = arguments?.getString(AppConstants.TONGZHI_ID_KEY)
        // type 为 TYPE_HAS_READ 时 2是已读，否则 1是未读


        val isHasRead = if (arguments?.getString("type") == "TYPE_HAS_READ") "2" else "1"

        LogUtils.d("YYYY>>>::"+isHasRead)

        // Without a CONTENT_ID no request is made and the grid stays empty.
        if (contentId != null) {
        presenter.loadFiguresByClass(contentId, isHasRead,mActivity)
        }

        // Only the unread list gets a click handler, so entries on the read list ("2") never open
        // the contact dialog.
        if (isHasRead == "1") figuresAdapter.setOnItemClickListener { _, _, position ->
            showContactDialog(figuresAdapter.data[position])
        }
    }

    override fun createPresenter(): FiguresDetailPresenter = FiguresDetailPresenter()

    override fun initViews(bundle: Bundle?) {


        requireView().findViewById<RecyclerView>(R.id.rv_main).apply {

            layoutManager = GridLayoutManager(activity, 4)
            adapter = figuresAdapter

            // getDimension returns pixel floats, which toInt() truncates. activity!! throws if the
            // fragment is not attached.
            val topSpace = activity!!.resources!!.getDimension(R.dimen.dimen_27)
            val leftSpace = activity!!.resources!!.getDimension(R.dimen.dimen_34)

            addItemDecoration(SpaceItemDecoration(0, 0, topSpace.toInt(), leftSpace.toInt(), null))
        }
    }

    /**
     * The dialog gets the student's phone and hid. Its adapter click opens a MessageTalking chat
     * with an IMUserInfo built from the bean, with "0" in the slot where TeacherFiguresFragment
     * passes "1".
     */
    fun showContactDialog(bean: StudentInfo) {

        val dialog = ContactDialog(context!!, bean.phone, bean.hid)
        dialog.adapterClick = OnAdapterClickListener {
            ComponentRunner.execute(ComponentLinks.MessageTalking(
                    false,
                    IMUserInfo(bean.head,
                            bean.name,
                            bean.hid,
                            bean.sex, null, null, null, "0", bean.is_gd)
            ), context!!, null)
        }

        // XPopup shows the dialog as a custom popup that scales and fades in from the centre.
        XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()

    }

}
