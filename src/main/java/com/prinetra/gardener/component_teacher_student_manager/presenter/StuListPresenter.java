/*
 * Sends the student list and delete-student requests through StuApi and reports each outcome to
 * the attached StuListView. Each call builds the API, switches schedulers with the activity, and
 * subscribes a ProgressDataObserver tied to that activity. The success and error callbacks forward
 * to matching view methods. The $default helper fills in omitted arguments before delegating to
 * loadStuList.
 */
package com.prinetra.gardener.component_teacher_student_manager.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.prinetra.gardener.component_teacher_student_manager.activity.StuListActivity;
import com.prinetra.gardener.component_teacher_student_manager.api.StuApi;
import com.prinetra.gardener.component_teacher_student_manager.bean.StuBean;
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo;
import com.prinetra.gardener.component_teacher_student_manager.view.StuListView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.bean.BaseData;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StuListPresenter extends BasePresenter<StuListView> {
    /*
        删除学生
     */
    public final void deleteStu(@NotNull final StuInfo stuInfo, @NotNull StuListActivity activity, final int position) {
        Observable<BaseData<String>> delObservable = RxHttpUtils.createApi(StuApi.class)
                .deleteStudent(stuInfo.getStu_guid())
                .compose(Transformer.switchSchedulers(activity));
        // The server's result string is ignored. On success the presenter hands back the same
        // StuInfo and position the caller passed, so the view can drop that row.
        delObservable.subscribe(new ProgressDataObserver<String>(activity) {
            @Override
            protected void onSuccess(@Nullable String result) {
                getView().deleteStuSuccess(stuInfo, position);
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
                // Only the message reaches the view; the error code is discarded.
                getView().deleteStuError(msg);
            }
        });
    }

    /*
        学生列表
     */
    public static /* synthetic */ void loadStuList$default(StuListPresenter presenter, String yid, String classGuid, String keyword, String stuType, String page, StuListActivity activity, int mask, Object marker) {
        String yidValue;
        // Each mask bit marks an omitted argument: 1 for yid, 2 for classGuid, 4 for keyword, 8
        // for stuType and 16 for page.
        if ((mask & 1) != 0) {
            yidValue = "";
        } else {
            yidValue = yid;
        }
        // pageValue starts as the empty string, so it doubles as the default for classGuid,
        // keyword and stuType before it is set to the real page.
        String pageValue = "";
        String classGuidValue = (mask & 2) != 0 ? pageValue : classGuid;
        String keywordValue = (mask & 4) != 0 ? pageValue : keyword;
        String stuTypeValue = (mask & 8) != 0 ? pageValue : stuType;
        // An omitted page becomes "1". For example, mask 18 (2 + 16) sends an empty classGuid and
        // page "1", and keeps the given yid, keyword and stuType.
        if ((mask & 16) != 0) {
            pageValue = "1";
        } else {
            pageValue = page;
        }
        presenter.loadStuList(yidValue, classGuidValue, keywordValue, stuTypeValue, pageValue, activity);
    }

    public final void loadStuList(@NotNull String yid, @NotNull String classGuid, @NotNull String keyword, @NotNull String stuType, @NotNull String page, @NotNull StuListActivity activity) {
        LogUtils.d("正在加载学生管理第" + page + "页的数据");
        RxHttpUtils.createApi(StuApi.class).fetchStudents(classGuid, stuType, "", page, keyword).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<StuBean>(activity) {
            @Override
            protected void onSuccess(@Nullable StuBean bean) {
                getView().success(bean);
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
                getView().error(msg);
            }
        });
    }
}
