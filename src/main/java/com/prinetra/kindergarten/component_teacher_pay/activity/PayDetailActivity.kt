/*
 * Shows one payment record. It reads the record id from the launching intent, asks
 * PayDetailPresenter to load it, and fills the layout's fixed rows plus one row per fee item when
 * the presenter calls back. initViews must assign id before initData passes it to loadDetail,
 * because id is lateinit and reading it unset throws. Failures reach onFail, which leaves the
 * screen as laid out.
 */
package com.prinetra.kindergarten.component_teacher_pay.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.kindergarten.common_work.widget.HtCommonLabelItemView
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.component_teacher_pay.R
import com.prinetra.kindergarten.component_teacher_pay.bean.PayDetail
import com.prinetra.kindergarten.component_teacher_pay.presenter.PayDetailPresenter
import com.prinetra.kindergarten.component_teacher_pay.view.PayDetailView
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter

class PayDetailActivity : TeacherMvpActivity<PayDetailView, PayDetailPresenter>(), PayDetailView {
    lateinit var id: String

    override fun initPresenter(): PayDetailPresenter {
        return PayDetailPresenter()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_pay_detail
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return builder.setTitle("缴费详情")
    }

    override fun initData() {
        // The detail request uses the id checked in initViews, and the presenter reports back
        // through onSuccess or onFail.
        present.loadDetail(this, id)
    }

    override fun initListener() {}
    override fun initViews(bundle: Bundle?) {
        // A missing extra becomes an empty string, so the single isEmpty check below covers both
        // an absent id and an empty one.
        id = getIntent().getStringExtra("id") ?: ""
        if (id.isEmpty()) {
            toast("缴费信息有误!")
            finishPost()
        }
    }

    /**
     * Every view is looked up by id and filled once per call. Amounts get a ¥ prefix and string
     * fields are shown as received. The two time rows multiply the converted value by 1000, so a
     * stored 60 becomes 60000 ms before TimeUtils formats it.
     */
    public override fun onSuccess(bean: PayDetail) {
        (findViewById<View>(R.id.tv_title) as TextView).text = bean.cf_title.toString() + "-"
        (findViewById<View>(R.id.tv_title) as TextView).append(
            if ("0" == bean.pay_status) "未缴费" else "已缴费")
        (findViewById<View>(R.id.tv_amount) as TextView).text = "¥" + bean.cf_money
        (findViewById<View>(R.id.ht_stu_name) as HtCommonLabelItemView).setPadding()
            .applyIntroText("学生姓名").applyContentText(bean.stu_name)
        (findViewById<View>(R.id.ht_stu_class) as HtCommonLabelItemView).setPadding()
            .applyIntroText("所在班级").applyContentText(bean.class_name)
        (findViewById<View>(R.id.ht_stu_type) as HtCommonLabelItemView).setPadding()
            .applyIntroText("学生类型").applyContentText(bean.stu_type_name)
        // Fee rows are appended to layout_fee after whatever children it already holds, one
        // HtCommonLabelItemView per cf_money_dts entry in list order. An empty list adds no rows.
        for (cf_money_dt in bean.cf_money_dts) {
            val hcliv = HtCommonLabelItemView(this)
            hcliv.setPadding().applyIntroText(cf_money_dt.name)
                .applyContentText("¥" + cf_money_dt.fee)
            (findViewById<View>(R.id.layout_fee) as LinearLayout).addView(hcliv)
        }
        (findViewById<View>(R.id.ht_remark) as HtCommonLabelItemView).setPadding()
            .applyIntroText("备注信息").applyContentText(bean.notice)
        // timestamps arrive in seconds
        (findViewById<View>(R.id.ht_create_time) as HtCommonLabelItemView).setPadding()
            .applyIntroText("创建时间").applyContentColor(R.color.color_999999)
            .applyContentText(
                TimeUtils.millis2String(
                    TimeConverter.parseLong(bean.create_time) * 1000L
                )
            )
            .applyContentColor(R.color.color_999999)
        (findViewById<View>(R.id.ht_creator) as HtCommonLabelItemView).setPadding()
            .applyIntroText("创建者").applyContentColor(R.color.color_999999)
            .applyContentText(bean.teacher_name).applyContentColor(R.color.color_999999)
        (findViewById<View>(R.id.ht_pay_time) as HtCommonLabelItemView).setPadding()
            .applyIntroText("支付时间").applyIntroColor(R.color.color_999999)
            .applyContentText(
                TimeUtils.millis2String(
                    TimeConverter.parseLong(bean.pay_time) * 1000L
                )
            )
            .applyContentColor(R.color.color_999999)
        val payType = bean.pay_type
        // Maps the pay_type code to a label. "1" and "2" each get their own label, and any other
        // value falls through to the 其他支付 label.
        val payTypeStr: String = when (payType) {
            "1" -> {
                "支付宝支付"
            }
            "2" -> {
                "微信支付"
            }
            else -> {
                "其他支付"
            }
        }
        (findViewById<View>(R.id.ht_pay_type) as HtCommonLabelItemView).setPadding()
            .applyIntroText("支付方式").applyIntroColor(R.color.color_999999)
            .applyContentText(payTypeStr).applyContentColor(R.color.color_999999)
        (findViewById<View>(R.id.ht_code) as HtCommonLabelItemView).setPadding()
            .applyIntroText("订单编号").applyIntroColor(R.color.color_999999)
            .applyContentText(bean.pay_order_num).applyContentColor(R.color.color_999999)
    }

    /**
     * Load errors are swallowed here, so the rows keep their layout defaults.
     */
    public override fun onFail(errorMsg: String) {}
}
