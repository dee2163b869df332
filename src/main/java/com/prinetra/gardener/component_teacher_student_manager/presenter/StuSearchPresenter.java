/*
 * Runs student search and deletion for the search screen, sending requests through StuApi and
 * passing results to the attached StuSearchView. Search reuses the same fetchStudents endpoint as the
 * list screen, so it is a filtered list query with keyword, class, type and page. Each request
 * switches schedulers with the activity and uses a ProgressDataObserver bound to it.
 */
package com.prinetra.gardener.component_teacher_student_manager.presenter;

import com.prinetra.gardener.component_teacher_student_manager.activity.StuSearchActivity;
import com.prinetra.gardener.component_teacher_student_manager.api.StuApi;
import com.prinetra.gardener.component_teacher_student_manager.bean.StuBean;
import com.prinetra.gardener.component_teacher_student_manager.bean.StuInfo;
import com.prinetra.gardener.component_teacher_student_manager.view.StuSearchView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.bean.BaseData;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StuSearchPresenter extends BasePresenter<StuSearchView> {
    /*
        删除学生
     */
    public final void deleteStu(@NotNull final StuInfo stuInfo, @NotNull StuSearchActivity activity, final int position) {
        Observable<BaseData<String>> delObservable = RxHttpUtils.createApi(StuApi.class)
                .deleteStudent(stuInfo.getStu_guid())
                .compose(Transformer.switchSchedulers(activity));
        // Success ignores the returned string and echoes the caller's StuInfo and position back to
        // the view. Error passes only the message, not the code.
        delObservable.subscribe(new ProgressDataObserver<String>(activity) {
            @Override
            protected void onSuccess(@Nullable String result) {
                getView().deleteStuSuccess(stuInfo, position);
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
                getView().deleteStuError(msg);
            }
        });
    }
    /*
        搜索学生信息
     */
    public static /* synthetic */ void searchStu$default(StuSearchPresenter presenter, String yid, String classGuid, String keyword, String stuType, String page, StuSearchActivity activity, int mask, Object marker) {
        String yidValue;
        // Mask bits mark omitted arguments: 1 for yid, 2 for classGuid, 4 for keyword, 8 for
        // stuType and 16 for page. Each omitted argument becomes the empty string held in
        // pageValue.
        if ((mask & 1) != 0) {
            yidValue = "";
        } else {
            yidValue = yid;
        }
        String pageValue = "";
        String classGuidValue = (mask & 2) != 0 ? pageValue : classGuid;
        String keywordValue = (mask & 4) != 0 ? pageValue : keyword;
        String stuTypeValue = (mask & 8) != 0 ? pageValue : stuType;
        // Unlike the list presenter's helper, an omitted page is left as the empty string rather
        // than "1". For example, mask 20 (4 + 16) sends an empty keyword and an empty page.
        if ((mask & 16) == 0) {
            pageValue = page;
        }
        presenter.searchStu(yidValue, classGuidValue, keywordValue, stuTypeValue, pageValue, activity);
    }
    public final void searchStu(@NotNull String yid, @NotNull String classGuid, @NotNull String keyword, @NotNull String stuType, @NotNull String page, @NotNull StuSearchActivity activity) {
        // The fields go out in StuApi's order: class_guid, stu_type_guid, kt_status, page, kw.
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
