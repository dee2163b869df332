/*
 * Loads a class's students for a date range through RemarkApi and restores their selection flags
 * from a caller-supplied list. It then prepends a type-2 row whose checked state reflects the
 * type-0 students and hands the list to StudentRemarkView. The activity drives scheduler switching
 * and the progress observer, and errors reach the view as a message only.
 */
package com.prinetra.gardener.component_remark_teacher.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.gardener.component_remark_teacher.api.RemarkApi;
import com.prinetra.gardener.component_remark_teacher.bean.RemarkStu;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.remark.view.StudentRemarkView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RemarkStuPresenter extends BasePresenter<StudentRemarkView> {

    /**
     * classId is sent as yid and the class_guid of classBean as ybid; selected may be null, which
     * leaves every student's flag as returned.
     */
    public final void loadStudents(@NotNull ClassBean classBean, @NotNull RxAppCompatActivity act,@NotNull String classId, @NotNull String start, @NotNull String end, @Nullable final ArrayList<RemarkStu> selected) {
        LogUtils.d("===根据班级id获取学生==yid="+classId+"==bdate=="+start+"===edate="+end);
        RxHttpUtils.createApi(RemarkApi.class)
                .fetchStudents(classId, classBean.getClass_guid(), start, end, "").compose(Transformer.switchSchedulers(act))
                .subscribe(new ProgressDataObserver<List<RemarkStu>>(act) {
                    @Override
                    public void onSuccess(@Nullable List<RemarkStu> data) {
                        List list = null;
                        if (data != null) {
                            // Kotlin's toMutableList copies the response into a new list, so a row
                            // can be inserted at index 0.
                            list = CollectionsKt.toMutableList(data);
                        }
                        List temp = list;
                        // A null or empty response skips the flags and the extra row, and the view
                        // receives null or an empty list as it stands.
                        if (list != null && temp.size() != 0) {
                            if (selected != null) {
                                Iterator iterator = temp.iterator();
                                while (iterator.hasNext()) {
                                    RemarkStu stu = (RemarkStu) iterator.next();
                                    // Membership goes through contains and so through
                                    // RemarkStu.equals; every student is set, so unmatched ones
                                    // become unselected.
                                    stu.setSeleted(selected.contains(stu));
                                }
                            }
                            // Only the count matters: with three type-0 students of which two are
                            // selected the size is 1, so the row is added unchecked; students of
                            // other types never count.
                            ArrayList unSelected = new ArrayList();
                            Iterator stuIterator = temp.iterator();
                            while (stuIterator.hasNext()) {
                                Object element = stuIterator.next();
                                RemarkStu stu = (RemarkStu) element;
                                if (stu.getType() == 0 && !stu.isSeleted()) {
                                    unSelected.add(element);
                                }
                            }

                            // Prepend a type-2 entry that is checked only when no type-0 student is left unselected
                            if (unSelected.size() != 0) {
                                temp.add(0, new RemarkStu(2, false, "", "", "", "", ""));
                            } else {
                                temp.add(0, new RemarkStu(2, true, "", "", "", "", ""));
                            }


                        }


                        // temp is null when data was null, so the view must accept null.
                        getView().success(temp);
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        // The error code is dropped and only the message reaches the view.
                        getView().onError(msg);
                    }
                });
    }
}
