/*
 * Shows the teacher's class list as a scrollable list in which the user toggles classes on and
 * off, keeping the chosen ones in selectedClasses. The caller builds the argument Bundle with
 * newInstance, which carries the preselected classes. initViews reads them back and installs an
 * empty CommonAdapter on rv_data, and initData later fills that adapter from
 * TeacherSession.getClassList. Each row's highlight comes from membership in selectedClasses, so a
 * click updates the view state and the list together.
 */
package app.condition.classstudent

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import app.condition.presenter.ConditionClassPresenter
import app.condition.view.ConditionClassView
import com.prinetra.app.common_util.grouping.CommonAdapter
import com.prinetra.app.common_util.grouping.GroupItem
import com.prinetra.gardener.common_work_teacher.base.BaseMvpFragment
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.kindergarten.common_work_teacher.R
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.common_fragment_condition_class.*

class ConditionClassFragment : BaseMvpFragment<ConditionClassView, ConditionClassPresenter>(), ConditionClassView {
    override fun createPresenter(): ConditionClassPresenter =ConditionClassPresenter()

    // Replaced in initViews by the list taken from the arguments. Row clicks add and remove entries
    // here, and handle() reads it to decide each row's selected state.
    var selectedClasses:ArrayList<ClassBean> = arrayListOf<ClassBean>()

    override fun getLayoutId(): Int =R.layout.common_fragment_condition_class

    override fun initData(){
        TeacherSession.getClassList(childFragmentManager, context as RxAppCompatActivity,
                object : TeacherSession.TeacherApi.Callback<List<ClassBean>>{
                    override fun data(data: List<ClassBean>) {
                        // Relies on initViews having already set a CommonAdapter on rv_data, since
                        // the cast would fail on any other adapter.
                        val commonAdapter = rv_data.adapter as CommonAdapter
                        // Wraps each class in a GroupItem so the row holders can read it back
                        // through value as a ClassBean.
                        val beans = GroupItem.buildListDefault(data)
                        commonAdapter.setCommonAdapterBeans(beans)
                        commonAdapter.notifyDataSetChanged()
                    }

                    override fun error(e: ApiErrorCode) {

                    }


                })
    }

    override fun initViews(state: Bundle?) {
        val bundle = arguments!!.getSerializable("selectClass")
        selectedClasses = bundle as ArrayList<ClassBean>
        val commonAdapter = CommonAdapter()
        commonAdapter.resId = R.layout.common_item_text_chooser
        commonAdapter.setPresenter( object :CommonAdapter.PresenterFactory(){
            override fun createInstance(): CommonAdapter.CommonAdapterHolder {
                return object :CommonAdapter.CommonAdapterHolder(){
                    override fun handle(commonAdapterBeans: MutableList<GroupItem>, item: GroupItem, position: Int) {
                        super.handle(commonAdapterBeans, item, position)
                        val class_ =item.value as ClassBean
                        val tv_name:TextView=  view.findViewById(R.id.tv_name)
                        tv_name.text = class_.class_name
                        // This must run on every bind, because a recycled row keeps its previous
                        // selected flag. Membership uses ClassBean equality, so a preselected
                        // class matches a fetched one only if equals treats them as equal.
                        view.isSelected = selectedClasses.contains(class_)
                    }

                    override fun init(itemView: View) {
                        super.init(itemView)
                        itemView.setOnClickListener {
                            // commonAdapterBean is the item bound most recently, so the click acts
                            // on whichever class this recycled row currently shows.
                            val class_ =commonAdapterBean.value as ClassBean
                            // The view flag is flipped first and then branched on, which keeps the
                            // list in step with the highlight: a row that becomes selected adds
                            // its class, and one that becomes unselected removes it.
                            it.isSelected = !it.isSelected
                            if(it.isSelected){
                                selectedClasses.add(class_)
                            }else{
                                selectedClasses.remove(class_)
                            }

                        }
                    }

                }
            }

        })
        rv_data.layoutManager=LinearLayoutManager(context!!)
        rv_data.adapter=commonAdapter
    }

    override fun initListeners() {

    }

    companion object {
        /**
         * Returns only the argument Bundle, not a fragment. initViews reads it back under the same
         * "selectClass" key.
         */
        fun  newInstance(selectClass : ArrayList<ClassBean>): Bundle {
            val arguments = Bundle()
            arguments.putSerializable("selectClass", selectClass)
            return arguments
        }
    }
}
