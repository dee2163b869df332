/*
 * Loads the students of one class for a StudentListView. loadStudents logs the class guid,
 * requests students through TeacherApiService with that guid as the middle argument and empty
 * strings for the other two, then hands the view either a mutable copy of the list or the error
 * message.
 */
package com.prinetra.kindergarten.remark;

import app.condition.view.StudentListView;
import app.config2.TeacherApiService;

import com.blankj.utilcode.util.LogUtils;
import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StudentListPresenter extends BasePresenter<StudentListView> {
    public final void loadStudents(@NotNull final ClassBean classBean, @NotNull final RxAppCompatActivity context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("===根据班级id获取学生==ybid=");
        stringBuilder.append(classBean.getClass_guid());
        LogUtils.d(stringBuilder.toString());
        // The transformer and the progress observer both receive the same activity that the caller
        // passes in.
        RxHttpUtils.createApi(TeacherApiService.class)
                .getStudentsByIds("", classBean.getClass_guid(), "")
                .compose(Transformer.switchSchedulers(context))
                .subscribe(new ProgressDataObserver<List<StudentInfo>>(context) {
                    @Override
                    protected void onSuccess(@Nullable List<StudentInfo> data) {
                        // A null response reaches success as null rather than an empty list; a
                        // non-null one is copied into a new mutable list, so the view can change
                        // it without altering the response.
                        List students = data != null ? CollectionsKt.toMutableList(data) : null;
                        StudentListPresenter.this.getView().success(students);
                    }

                    @Override
                    protected void onError(int code, @NotNull String message) {
                        // The int code is dropped; only the message reaches the view.
                        StudentListPresenter.this.getView().onError(message);
                    }
                });
    }
}
