/*
 * Shows the same figures grid as OfficeFiguresFragment but loads through OfficeFiguresAltPresenter
 * with type "2" and lets each cell open a contact popup. Tapping a cell looks up its bean by
 * position and builds a ContactDialog from its phone and tid. Choosing any option in that dialog
 * starts an IM chat, built from the bean's fields, through ComponentRunner.
 */
package com.prinetra.kindergarten.component_office_teacher.office_list

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import app.component.ComponentLinks
import app.config.AppConstants
import com.prinetra.app.library_im.bean.IMUserInfo
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.kindergarten.common_work.util.ComponentRunner
import com.prinetra.kindergarten.common_work.widget.dialog.ContactDialog
import com.prinetra.kindergarten.component_office_teacher.R
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeFiguresBean
import com.prinetra.kindergarten.component_office_teacher.adapter.FiguresAdapter
import com.prinetra.kindergarten.component_office_teacher.view.OfficeFiguresCallback
import com.prinetra.kindergarten.component_office_teacher.office.OfficeFiguresAltPresenter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.tornetec.besttimer.pluginwidget.view.recyclerview.listener.OnAdapterClickListener
import com.tornetec.besttimer.pluginwidget.view.recyclerview.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.office_fragment_figures.*

class ContactFiguresFragment : BaseMvpFragment<OfficeFiguresCallback, OfficeFiguresAltPresenter>(),
        OfficeFiguresCallback {
    var figuresAdapter: FiguresAdapter = FiguresAdapter(ArrayList())

    override fun createPresenter() = OfficeFiguresAltPresenter()

    override fun onLazyLoad() {
    }

    override fun getLayoutId() = R.layout.office_fragment_figures

    override fun success(list: List<OfficeFiguresBean>?) {
        // Replaces the adapter's whole list, so a later response discards the earlier one rather
        // than appending to it.
        figuresAdapter.setNewData(list)
    }

    override fun loadData() {
        arguments?.getString(AppConstants.TONGZHI_ID_KEY)?.let {
            presenter.loadFigures(it, "2", mActivity)
        }
        // The click listener is set here rather than in initView; position indexes the adapter's
        // current data, so it yields the bean the tapped cell shows.
        figuresAdapter.setOnItemClickListener { adapter, view, position ->
            var b: OfficeFiguresBean = figuresAdapter.data[position]
            showContactDialog(b)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rv_main.layoutManager = GridLayoutManager(activity, 4)
        rv_main.adapter = figuresAdapter
        rv_main.addItemDecoration(SpaceItemDecoration(0, 0,
                activity!!.resources.getDimension(R.dimen.dimen_27).toInt(),
                activity!!.resources.getDimension(R.dimen.dimen_34).toInt(), null))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showContactDialog(b: OfficeFiguresBean) {
        // context is force-unwrapped, so this is valid only while the fragment is attached.
        val contactDialog = ContactDialog(context!!, b.phone, b.tid)

        // Any chosen contact option opens an IM chat with the selected member
        contactDialog.adapterClick = object : OnAdapterClickListener<String> {
            override fun onClick(t: String?) {
                // The option string t is not read; the chat always targets b, and its IMUserInfo
                // carries the literal "1" together with b.is_gd.
                ComponentRunner.execute(ComponentLinks.MessageTalking(false,
                        IMUserInfo(b.head, b.name, b.tid, b.gender, null, null, null, "1", b.is_gd)),
                        context!!, null)
            }
        }
        // XPopup shows the dialog with a scale-and-fade animation from the centre.
        XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(contactDialog).show()
    }
}
