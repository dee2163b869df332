/*
 * Requests the students with abnormal attendance for a given day, class id and apm value, then
 * passes the result to ExcStuView. It uses the same activity-bound schedulers and progress
 * observer pattern as the other presenters.
 */
package com.prinetra.kindergarten.component_check_teacher.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_check_teacher.activity.ExceptionListActivity;
import com.prinetra.kindergarten.component_check_teacher.api.CheckApi;
import com.prinetra.kindergarten.component_check_teacher.bean.ExcStuBean;
import com.prinetra.kindergarten.component_check_teacher.view.ExcStuView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExceptionPresenter extends BasePresenter<ExcStuView> {
    public final void loadExceptionList(@NotNull String day, @NotNull String ybid, @NotNull String apm, @NotNull ExceptionListActivity activity) {
        // The three request arguments are concatenated into one string and passed to LogUtils.d before
        // the request is built; the request itself does not use that string.
        LogUtils.d("\u5f02\u5e38\u5217\u8868\u8bf7\u6c42\u53c2\u6570::ybid==" + ybid + ",apm==" + apm + ",day==" + day+",2019-09-17");
        RxHttpUtils.createApi(CheckApi.class).getExcStudents(day, ybid, apm).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<ExcStuBean>(activity,false,false) {
            // Unlike the list presenters, this has no empty fallback, so success may receive null.
            protected void onSuccess(@Nullable ExcStuBean data) {
                ExceptionPresenter.this.getView().success(data);
            }

            // Errors call nothing on the view, so a failed load gives it neither data nor a
            // failure signal.
            protected void onError(int errMsg, @NotNull String errorType) {
            }
        });
    }
}
