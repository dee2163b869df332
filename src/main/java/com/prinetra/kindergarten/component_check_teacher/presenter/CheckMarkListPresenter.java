/*
 * Loads one day's mark list for a class and sets or cancels a check, reporting to MarkListView.
 * Each method creates a fresh API instance and turns a missing ClassBean or class guid into an
 * empty string. It then subscribes through Transformer.switchSchedulers on the activity. Both
 * write calls end with the view's reset on success and leave their errors unhandled.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter;

import com.blankj.utilcode.util.TimeUtils;
import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.constants.WorkConstants;
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi;
import com.prinetra.kindergarten.component_check_teacher.bean.MarkBean;
import com.prinetra.kindergarten.component_check_teacher.view.MarkListView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CheckMarkListPresenter extends BasePresenter<MarkListView> {
    /**
     * Only the class guid, the formatted date, the mode flag and kaoqinType vary between calls.
     * bdate, edate, key, type and burst are always empty strings.
     */
    public final void loadMarks(@NotNull RxAppCompatActivity activity, @Nullable ClassBean bean, @NotNull Date date, @NotNull String kaoqinType, boolean kw_mode) {
        CheckApi api = RxHttpUtils.createApi(CheckApi.class);
        String bdate = "";
        String edate = "";
        String key = "";
        String type = "";
        String burst = "";
        String class_guid;
        // A null bean and a bean whose getClass_guid returns null both lead to "". For example,
        // bean == null sends ybid as "".
        if (bean == null || (class_guid = bean.getClass_guid()) == null) {
            class_guid = "";
        }
        // Positionally, type goes to the hid key and burst to timetype. The date is passed through
        // TimeUtils.date2String with TIME_FORMAT_23 and sent as day. kw_mode true sends kq_mode "1", and false
        // sends "0".
        api.getMarkList(bdate,edate,class_guid,key,TimeUtils.date2String(date, WorkConstants.Companion.getTIME_FORMAT_23()), kw_mode ? "1" :"0",kaoqinType,type,burst).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<List<MarkBean>>(activity,false,false) {
            protected void onSuccess(@Nullable List<MarkBean> data) {
                // A null list is replaced by an empty ArrayList, so onListSuccess always receives
                // a list.
                if (data != null) {
                    CheckMarkListPresenter.this.getView().onListSuccess(data);
                } else {
                    CheckMarkListPresenter.this.getView().onListSuccess(new ArrayList<MarkBean>());
                }

            }

            // Only onListFailure is called; the error code and type are not forwarded.
            protected void onError(int errMsg, @NotNull String errorType) {
                CheckMarkListPresenter.this.getView().onListFailure();
            }
        });
    }
    /**
     * Sets the check for hid and apm in the resolved class. The observer uses the single-argument
     * constructor, unlike loadMarks' (activity, false, false).
     */
    public final void checkMark(@NotNull RxAppCompatActivity activity,@NotNull String hid, @NotNull String apm, @Nullable ClassBean bean) {
        CheckApi api = RxHttpUtils.createApi(CheckApi.class);
        String class_guid;
        if (bean == null || (class_guid = bean.getClass_guid()) == null) {
            class_guid = "";
        }
        api.checkMark(hid,apm,class_guid).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            protected void onSuccess(@Nullable Void data) {
                    // reset is the view's only signal of success; a failure leaves the view
                    // untouched.
                    CheckMarkListPresenter.this.getView().reset();
            }

            protected void onError(int errMsg, @NotNull String errorType) {

            }
        });
    }
    /**
     * Cancels the check for hid and apm, using the same class-guid fallback as checkMark.
     */
    public final void checkMarkDel(@NotNull RxAppCompatActivity activity,@NotNull String hid, @NotNull String apm, @Nullable ClassBean bean) {
        CheckApi api = RxHttpUtils.createApi(CheckApi.class);
        String class_guid;
        if (bean == null || (class_guid = bean.getClass_guid()) == null) {
            class_guid = "";
        }
        api.cancelCheck(hid,apm,class_guid).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            // Overrides showSuccess to return true, which checkMark's observer does not do.
            protected boolean showSuccess() {
                return true;
            }
            protected void onSuccess(@Nullable Void data) {
                CheckMarkListPresenter.this.getView().reset();
            }

            protected void onError(int errMsg, @NotNull String errorType) {

            }
        });
    }
}
