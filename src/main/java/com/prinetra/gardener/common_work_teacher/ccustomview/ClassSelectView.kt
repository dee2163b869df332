/*
 * Shows the current class name in a row and lets the teacher pick another class from a bottom
 * popup. On construction it reads three styleable flags, inflates the row, builds the popup and,
 * when automatic loading is on, asks TeacherSession for the class list using a fragment manager
 * taken from the hosting context. A non-empty list goes to onClassesLoaded, which picks the
 * current class, reports it through callBack and only then makes the row clickable. Each click
 * runs beforeClickCallBack and then showPopup; a choice in the popup updates currentClass and the
 * label and reports again.
 */
package com.prinetra.gardener.common_work_teacher.ccustomview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.ApiErrorCode
import app.config2.TeacherSession
import com.blankj.utilcode.util.LogUtils
import com.prinetra.app.common_util.click.setThrottledClick
import com.prinetra.gardener.common_work_teacher.bean.ClassBean
import com.prinetra.kindergarten.common_work.util.DimensionUtils
import com.prinetra.kindergarten.common_work_teacher.R
import com.lxj.xpopup.XPopup
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class ClassSelectView @JvmOverloads constructor(
    var contexts: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(contexts, attrs, defStyleAttr) {

    /**
     * 是否显示全部班级
     */
    var showAll = false

    var load_all_class = true

    /**
     * When true, loadClasses sends no request, so the caller must pass the list to onClassesLoaded
     * itself; the init block overwrites this initial true with the attribute value, whose default
     * is false.
     */
    var use_custom_class_list = true

    /**
     * 当前的班级
     */
    var currentClass: ClassBean? = null
    var classSelectedPop: ClassSelectedPop? = null

    /** 点击之前的回调 */
    var beforeClickCallBack: BeforeClickCallBack? = null

    /**
     * 默认的班级
     */
    var default_class: ClassBean? = null
    /**
     * When set, the popup anchors to this view instead of the row's ll_class layout.
     */
    var showView: View? = null
    /**
     * Scrolled back to its first item every time the popup opens.
     */
    var rcv_pop: RecyclerView? = null

    init {
        //自定义属性初始化
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.ClassSelectView
        )
        val autoLoadClasses = array.getBoolean(R.styleable.ClassSelectView_automatic_load_class, true)
        load_all_class = array.getBoolean(R.styleable.ClassSelectView_load_all_class, true)
        use_custom_class_list = array.getBoolean(R.styleable.ClassSelectView_use_custom_class_list, false)
        array.recycle()

        // Must come before loadClasses: the popup and the txt_class label that onClassesLoaded
        // uses are created here.
        inflateView()
        if (autoLoadClasses) {
            loadClasses()
        }
    }

    private fun loadClasses() {
        // The hosting context must be an RxAppCompatActivity or a Fragment, or the cast fails;
        // requestClasses also casts it to RxAppCompatActivity.
        val fragmentManager = if (contexts is RxAppCompatActivity) {
            (contexts as RxAppCompatActivity).supportFragmentManager
        } else {
            (contexts as Fragment).childFragmentManager
        }
        if (!use_custom_class_list) {
            requestClasses(fragmentManager, object : TeacherSession.TeacherApi.Callback<List<ClassBean>> {
                override fun data(list: List<ClassBean>) {
                    LogUtils.d("==班级列表:${list.size}")
                    // An empty list leaves currentClass null and the row unclickable, because
                    // onClassesLoaded reads list[0].
                    if (list.isNotEmpty()) {
                        onClassesLoaded(list)
                    }
                }

                override fun error(apiErrorCode: ApiErrorCode) {
                    LogUtils.d("==班级列表:接口出错")
                }
            })
        }
    }

    var callBack: ClassSelectListener? = null
    var xPopBuilder: XPopup.Builder? = null

    private fun initPop() {
        classSelectedPop = ClassSelectedPop(context)
        classSelectedPop?.callBack = object : ThreeArgCallback {
            override fun onResult(t: Any, t1: Any, t2: Any) {
                // The popup passes the chosen ClassBean as the first argument; the other two are
                // ignored.
                val classBean = t as ClassBean
                currentClass = classBean
                val txtClass = findViewById<TextView>(R.id.txt_class)
                txtClass.text = classBean.class_name
                callBack?.onClassSelected(classBean)
            }
        }
        xPopBuilder = XPopup.Builder(context).dismissOnTouchOutside(true).autoDismiss(true)
    }

    private fun inflateView() {
        val view = LayoutInflater.from(contexts).inflate(R.layout.common_view_class_select, this, false)
        // The row is fixed at the dimen_88 pixel height, wraps its width and is centered;
        // setViewHeight can change the height later.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtils.getPixelSize(R.dimen.dimen_88))
        layoutParams.gravity = Gravity.CENTER
        addView(view, layoutParams)
        initPop()
    }

    private fun requestClasses(
        manager: FragmentManager,
        callback: TeacherSession.TeacherApi.Callback<List<ClassBean>>
    ) {
        TeacherSession.getClassList(
            manager, context as RxAppCompatActivity,
            callback
        )
    }

    private fun showPopup(list: List<ClassBean>) {
        rcv_pop?.scrollToPosition(0)
        if (!showAll) {
            // An entry is dropped only if both guid and name match the current class, and a fresh
            // copy is then put first. Example: list [A, B, C] with current B gives [B, A, C]. If
            // the current name or guid is null, nothing is reinserted.
            val modelsClone = list.filterNot { it.class_guid == currentClass?.class_guid&&it.class_name == currentClass?.class_name}
            val beanList = modelsClone.toMutableList()
            val className = currentClass?.class_name
            if (className != null) {
                val classGuid = currentClass?.class_guid
                if (classGuid != null) {
                    beanList.add(0, ClassBean(classGuid, className))
                }
            }
            classSelectedPop?.updateData(beanList, currentClass)
        } else {
            val beanList = list.toMutableList()
            // A synthetic entry with guid "0" is put in front; the loaded entries stay in their
            // order.
            beanList.add(0, ClassBean("0", "全部班级"))
            classSelectedPop?.updateData(beanList, currentClass)
        }
        xPopBuilder?.also {
            it.atView(
                showView ?: findViewById<LinearLayout>(R.id.ll_class)
            ).asCustom(classSelectedPop).show()

        }
    }

    fun resetTextStyle() {
        if (childCount > 0) {
            getChildAt(0).findViewById<TextView>(R.id.txt_class).setTypeface(null)
        }
    }

    fun reloadClasses() {
        loadClasses()
    }

    fun onClassesLoaded(list: List<ClassBean>) {
        // Outside showAll it takes the first entry matching default_class on both name and guid,
        // otherwise list[0]. Example: default C and list [A, B, C] gives C; a default missing from
        // the list gives A.
        currentClass = if (showAll) {
            ClassBean("0", "全部班级")
        } else {
            val matchingClasses = if (default_class != null) {
                list.filter { it.class_name == default_class?.class_name && it.class_guid == default_class?.class_guid }
            } else emptyList()
            if (matchingClasses.isNotEmpty()) matchingClasses[0] else list[0]
        }
        callBack?.onClassSelected(currentClass!!)
        findViewById<TextView>(R.id.txt_class).text = currentClass!!.class_name
        // Each call installs a new handler holding this list, so the popup always shows the list
        // from the latest load.
        setThrottledClick {
            beforeClickCallBack?.onBeforeClick()
            showPopup(list)
        }
    }

    /**
     * 显示全部班级
     */
    fun showAllClasses() {
        // Only sets the flag; it takes effect on the next onClassesLoaded or popup opening.
        showAll = true
    }

    fun setViewHeight(height: Int) {
        // Does nothing until the row has been inflated.
        if (childCount > 0) {
            val childView = getChildAt(0)
            val layoutParams = childView.layoutParams
            layoutParams.height = height
            childView.layoutParams = layoutParams
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    interface ClassSelectListener {
        fun onClassSelected(classBean: ClassBean)
    }

    interface BeforeClickCallBack {
        fun onBeforeClick()
    }
}
