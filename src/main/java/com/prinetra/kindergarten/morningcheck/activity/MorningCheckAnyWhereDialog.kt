/*
 * Shows, in a dialog-styled activity, a temperature reading for the student matching a card id,
 * coloured by range, and saves a morning-check record for that student. start() puts the "id" and
 * "value" extras. Both onCreate and onNewIntent read them and call showTemperature, so a reused
 * instance handles each new reading the same way. showTemperature colours the value, then fetches
 * the student by card. Only when that succeeds does submitRecord pass the student's fields and the
 * normal flag to the presenter's saveCheck.
 */
package com.prinetra.kindergarten.morningcheck.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.config2.TeacherApiService
import com.blankj.utilcode.util.ColorUtils
import com.prinetra.app.common_util.helper.ImageLoader
import com.prinetra.gardener.common_work_teacher.base.TeacherMvpActivity
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo
import com.prinetra.kindergarten.common_work.widget.HtToolbar
import com.prinetra.kindergarten.morningcheck.R
import com.prinetra.kindergarten.morningcheck.presenter.SaveCheckPresenter
import com.prinetra.kindergarten.morningcheck.view.CheckView
import com.pridavio.common_http.RxHttpUtils
import com.pridavio.common_http.interceptor.Transformer
import com.pridavio.common_http.observer.ProgressDataObserver
import kotlinx.android.synthetic.main.activity_dialog_measure_anywhere_tem.*

class MorningCheckAnyWhereDialog : TeacherMvpActivity<CheckView, SaveCheckPresenter>(), CheckView {

    // Replaced by every incoming intent; a missing extra leaves 0.0.
    private var temperature: Double = 0.0
    // Card id sent to getStudentInfoByCard; a missing extra becomes "".
    private var studentId = ""
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance gets the new reading here instead of in onCreate, so the same extras
        // are reread.
        if (intent != null) {
            studentId = intent.getStringExtra("id") ?: ""
            temperature = intent.getDoubleExtra("value", 0.0)
            showTemperature()
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_dialog_measure_anywhere_tem
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside the dialog finishes the activity.
        setFinishOnTouchOutside(true)
        studentId = intent.getStringExtra("id") ?: ""
        temperature = intent.getDoubleExtra("value", 0.0)
        showTemperature()
    }

    private fun showTemperature() {
        tv_tem.text = temperature.toString()
        // Only the middle band counts as normal, so low readings are saved as abnormal too.
        var isNormal = false
        // Bands: below 36 uses color_22C9FF, 36 to 37.3 inclusive uses colorPrimary, and above
        // 37.3 uses color_f85959. For example, 37.3 is normal, while 37.4 and 35.9 are not.
        if (temperature < 36) {
            tv_tem.setTextColor(ColorUtils.getColor(R.color.color_22C9FF))
        } else if (temperature <= 37.3) {
            isNormal = true
            tv_tem.setTextColor(ColorUtils.getColor(R.color.colorPrimary))
        } else {
            tv_tem.setTextColor(ColorUtils.getColor(R.color.color_f85959))
        }
        // The lookup runs on every showTemperature call, so each new reading triggers a fresh
        // request and a fresh save.
        RxHttpUtils.createApi(TeacherApiService::class.java)
            .getStudentInfoByCard(studentId)
            .compose(Transformer.switchSchedulers(this))
            .subscribe(object : ProgressDataObserver<StudentInfo>(this) {
                override fun onError(code: Int, message: String) {
                }

                override fun onSuccess(data: StudentInfo?) {
                    // When data is null, no student is shown and no record is saved.
                    data?.let {
                        ImageLoader.loadImage(iv_head, it.head, it.defaultIcon)
                        tv_name.text = it.name
                        tv_class.text = it.class_name
                        // Saving waits for the student info because saveCheck needs its sch_guid,
                        // ybid and hid.
                        submitRecord(it,isNormal)
                    }
                }

            })
    }

    private fun submitRecord(data: StudentInfo, normal: Boolean) {
        // The temperature is sent as its Double text (36.5 gives "36.5"). The status is sent as
        // "正常" with "1" when normal, or "异常" with "2" otherwise.
        present.saveCheck(this,"",data.sch_guid,data.ybid,data.hid,temperature.toString(),"",if(normal) "正常" else "异常",if(normal) "1" else "2")
    }

    override fun initPresenter(): SaveCheckPresenter {
        return SaveCheckPresenter()
    }

    override fun initListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun setToolbar(builder: HtToolbar.Builder): HtToolbar.Builder? {
        return null
    }

    companion object {
        /**
         * Builds the intent carrying the card id and the reading, then starts this activity.
         */
        fun start(context: Context, studentId: String, temperature: Double) {
            val intent = Intent(context, MorningCheckAnyWhereDialog::class.java)
            intent.putExtra("id", studentId)
            intent.putExtra("value", temperature)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Reuse a running instance so that onNewIntent receives the new reading
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)


            context.startActivity(intent)
        }
    }

}
