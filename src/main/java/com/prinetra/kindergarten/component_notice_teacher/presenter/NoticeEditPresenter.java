/*
 * Backs the notice compose screen. It loads the SMS settings and an existing notice, checks the
 * SMS text length, turns the chosen grades, classes and students into comma-joined id strings, and
 * submits them. Both submit methods read the length limit from messageSet, which only
 * loadMessageSet fills, so before that succeeds the limit is TimeConverter.parseInt(null). sendNotice
 * submits through NoticeApi.editNotice and updateNotice through NoticeApi.publishNotice; apart
 * from that and the vid argument they build the same request. Results reach NoticeEditView through
 * onMsgSet, onDetailSuccess and onSubmitSuccess.
 */
package com.prinetra.kindergarten.component_notice_teacher.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.gardener.common_work_teacher.bean.MessageSetBean;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.constants.WorkConstants;
import com.prinetra.kindergarten.component_notice_teacher.api.NoticeApi;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean;
import com.prinetra.kindergarten.component_notice_teacher.view.NoticeEditView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.config2.AuthUploadHelper;
import app.config2.TeacherApiService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NoticeEditPresenter extends BasePresenter<NoticeEditView> {

    /**
     * Set on a successful settings load, possibly to null, and read for the SMS length limit.
     */
    @Nullable
    private MessageSetBean messageSet;

    public final void sendNotice(
            @NotNull final RxAppCompatActivity activity,
            @Nullable String title,
            @Nullable String content,
            boolean time,
            @NotNull Date date,
            boolean grade,
            @NotNull List<ClassBean> classGrades,
            @NotNull List<ClassBean> classes,
            @NotNull List<StudentInfo> students,
            boolean isDispaly,
            @NotNull List<String> sourceList,
            @NotNull final String vid,
            final int len,
            @NotNull String vtitle,
            boolean sms,
            @NotNull String content2
    ) {
        // With sms on, the length is checked before any request. If the limit is 70, a
        // 71-character content2 shows the over-limit toast and returns without submitting, while
        // 70 characters pass.
        if (sms) {
            int limit = TimeConverter.parseInt(messageSet != null ? messageSet.getTxtlimit() : null);
            if (content2.length() > limit) {
                ToastUtils.showShort("短信字数超出限制");
                return;
            }
        }
        // Grade guids are used only in grade mode, where they become the sendto value.
        List<String> grades = new ArrayList<>();
        for (ClassBean bean : classGrades) {
            grades.add(bean.getClass_guid());
        }
        List<String> studentIds = new ArrayList<>();
        // A set, so a class chosen directly and again through one of its students is sent once;
        // its iteration order fixes the id order in ybid. Example: classes [A] plus students in A
        // and B give the set {A, B}, while studentIds holds both hids.
        Set<String> classes2 = new HashSet<>();
        for (ClassBean bean : classes) {
            classes2.add(bean.getClass_guid());
        }
        for (StudentInfo info : students) {
            studentIds.add(info.getHid());
            classes2.add(info.getYbid());
        }
        // stype is "1" in grade mode and "2" otherwise; grade mode sends an empty ybid with grade
        // ids as sendto, otherwise ybid is the class set and sendto the student hids. btime is
        // empty unless time is true, daping is "1" or "0", type_img is always empty, and send_type
        // is "3" only with sms. The vid argument fills the id field and vtitle fills the vid
        // field.
        RxHttpUtils.createApi(NoticeApi.class).editNotice(SPUtils.getInstance().getString("yid"), title, content, time ? TimeUtils.date2String(date, WorkConstants.Companion.getTIME_FORMAT_2()) : "", grade ? "1" : "2", grade ? "" : AuthUploadHelper.INSTANCE.joinWithComma(classes2), grade ? AuthUploadHelper.INSTANCE.joinWithComma(grades) : AuthUploadHelper.INSTANCE.joinWithComma(studentIds), isDispaly ? "1" : "0", AuthUploadHelper.INSTANCE.joinWithComma(sourceList), vid, "", len, vtitle, sms ? "3" : "", content2).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }

            @Override
            protected void onSuccess(@Nullable Void data) {
                NoticeEditPresenter.this.getView().onSubmitSuccess();
            }
        });
    }

    @Nullable
    public final MessageSetBean getMessageSet() {
        return this.messageSet;
    }

    public final void loadMessageSet(@NotNull final RxAppCompatActivity activity) {
        // The result is stored before onMsgSet fires, so the view can already read getMessageSet
        // inside that callback.
        RxHttpUtils.createApi(TeacherApiService.class).isSmsShownForAdd("2").compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<MessageSetBean>(activity) {
            @Override
            protected void onError(int code, @NotNull String msg) {
                // Code 9003 is the only failure that shows no toast; every other code asks the
                // user to open the screen again.
                if (code != 9003) {
                    ToastUtils.showShort("请重新进入");
                }
            }

            @Override
            protected void onSuccess(@Nullable MessageSetBean data) {
                NoticeEditPresenter.this.setMessageSet(data);
                NoticeEditPresenter.this.getView().onMsgSet();
            }
        });
    }

    public final void loadNoticeEdit(@NotNull final RxAppCompatActivity activity, @NotNull String id) {
        RxHttpUtils.createApi(NoticeApi.class).getNoticeEditData(SPUtils.getInstance().getString("yid"), id).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<HwkEditBean>(activity) {
            @Override
            protected void onError(int code, @NotNull String msg) {
            }

            @Override
            protected void onSuccess(@Nullable HwkEditBean data) {
                // Null data is ignored, and the view then gets no onDetailSuccess.
                if (data != null) {
                    NoticeEditPresenter.this.getView().onDetailSuccess(data);
                }
            }
        });
    }

    public final void deleteAttachment(@NotNull RxAppCompatActivity activity, @Nullable String fid, @Nullable String sid) {
        // The activity serves as both the lifecycle activity and the Context; DeleteFileObserver's
        // handlers do nothing, so the view is not told the outcome.
        RxHttpUtils.createApi(NoticeApi.class).deleteAttachment(fid, sid).compose(Transformer.switchSchedulers(activity)).subscribe(new DeleteFileObserver(activity, activity));
    }

    public final void setMessageSet(@Nullable MessageSetBean messageSetBean) {
        this.messageSet = messageSetBean;
    }

    public final void updateNotice(
            @NotNull final RxAppCompatActivity activity,
            @Nullable String title,
            @Nullable String content,
            boolean time,
            @NotNull Date date,
            boolean grade,
            @NotNull List<ClassBean> classGrades,
            @NotNull List<ClassBean> classes,
            @NotNull List<StudentInfo> students,
            boolean isDispaly,
            @NotNull List<String> sourceList,
            final int len,
            @NotNull String vtitle,
            boolean sms,
            @NotNull String content2
    ) {
        // Same length check as sendNotice, against the same stored limit.
        if (sms) {
            int limit = TimeConverter.parseInt(messageSet != null ? messageSet.getTxtlimit() : null);
            if (content2.length() > limit) {
                ToastUtils.showShort("短信字数超出限制");
                return;
            }
        }
        List<String> grades = new ArrayList<>();
        for (ClassBean bean : classGrades) {
            grades.add(bean.getClass_guid());
        }
        List<String> studentIds = new ArrayList<>();
        Set<String> classes2 = new HashSet<>();
        for (ClassBean bean : classes) {
            classes2.add(bean.getClass_guid());
        }
        for (StudentInfo info : students) {
            studentIds.add(info.getHid());
            classes2.add(info.getYbid());
        }
        // Built like sendNotice's request but through publishNotice, which takes no id field;
        // vtitle again fills the vid field.
        RxHttpUtils.createApi(NoticeApi.class).publishNotice(SPUtils.getInstance().getString("yid"), title, content, time ? TimeUtils.date2String(date, WorkConstants.Companion.getTIME_FORMAT_2()) : "", grade ? "1" : "2", grade ? "" : AuthUploadHelper.INSTANCE.joinWithComma(classes2), grade ? AuthUploadHelper.INSTANCE.joinWithComma(grades) : AuthUploadHelper.INSTANCE.joinWithComma(studentIds), isDispaly ? "1" : "0", AuthUploadHelper.INSTANCE.joinWithComma(sourceList), "", len, vtitle, sms ? "3" : "", content2).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }

            @Override
            protected void onSuccess(@Nullable Void data) {
                NoticeEditPresenter.this.getView().onSubmitSuccess();
            }
        });
    }
}
