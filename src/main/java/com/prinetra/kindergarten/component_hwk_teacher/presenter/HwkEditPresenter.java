/*
 * Builds and sends the publish and edit homework forms, loads an existing homework for editing,
 * removes images during editing and fetches the SMS settings. loadMessageSet stores its result in
 * messageSet. publishHwk and editHwk read messageSet when canMsg is set, so if it has not arrived
 * yet the limit is computed from null. Both submit methods turn the selected classes and students
 * into comma-joined id lists. Both report success to the HwkEditView through onSubmitSuccess.
 */
package com.prinetra.kindergarten.component_hwk_teacher.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.gardener.common_work_teacher.bean.MessageSetBean;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.constants.WorkConstants;
import com.prinetra.kindergarten.component_hwk_teacher.api.HwkApi;
import com.prinetra.kindergarten.component_hwk_teacher.bean.HwkEditBean;
import com.prinetra.kindergarten.component_hwk_teacher.view.HwkEditView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.config2.AuthUploadHelper;
import app.config2.TeacherApiService;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public final class HwkEditPresenter extends BasePresenter<HwkEditView> {
    /**
     * Set only through setMessageSet, which loadMessageSet calls with whatever the reply held,
     * including null.
     */
    @Nullable
    private MessageSetBean messageSet;

    /**
     * Returns early without any request when the SMS length check fails. The code argument fills
     * the content field and the time argument fills the type field, while btime comes from date.
     */
    public final void publishHwk(@NotNull RxAppCompatActivity activity, @Nullable String title,
                                 @Nullable String code, @Nullable String time, boolean sendTime,
                                 @NotNull Date date, boolean allStu, @NotNull List<ClassBean> clicked, @NotNull List<ClassBean> allClass,
                                 @NotNull List<StudentInfo> clickedStu, @NotNull List<String> imgIdList, int videoLength, @NotNull String videoId,
                                 boolean canMsg, @NotNull String smsContentStr) {
        if (canMsg) {
            // The limit is whatever TimeConverter.parseInt returns for messageSet's txtlimit, or for null when
            // messageSet is not set.
            int txtlimit = TimeConverter.parseInt(messageSet == null ? null : messageSet.getTxtlimit());
            if (smsContentStr.length() > txtlimit) {
                ToastUtils.showShort("\u77ed\u4fe1\u5b57\u6570\u8d85\u51fa\u9650\u5236");
                return;
            }
        }

        // classIds keeps the order of clicked and is sent only when allStu is true.
        ArrayList<String> classIds = new ArrayList<>();
        for (ClassBean bean : clicked) {
            classIds.add(bean.getClass_guid());
        }
        ArrayList<String> stuIds = new ArrayList<>();
        // Because sendTo is a HashSet, duplicates collapse: it holds every class in allClass plus
        // each chosen student's ybid. With allClass A and B and students whose ybid are A and C,
        // sendTo is {A, B, C} in no fixed order.
        HashSet<String> sendTo = new HashSet<>();
        for (ClassBean b : allClass) {
            sendTo.add(b.getClass_guid());
        }
        for (StudentInfo stu : clickedStu) {
            // stuIds keeps one hid per chosen student, and repeats stay because it is a list.
            stuIds.add(stu.getHid());
            sendTo.add(stu.getYbid());
        }
        // When allStu is true, stype is "1", ybid is empty and sendto lists the clicked class
        // guids. Otherwise stype is "2", ybid is the joined sendTo and sendto lists the student
        // hids. send_type is "3" only with canMsg, yet smscontent is sent either way.
        RxHttpUtils.createApi(HwkApi.class).publishHwk(
                SPUtils.getInstance().getString("yid"),
                title, code, time,
                sendTime ? TimeUtils.date2String(date, WorkConstants.Companion.getTIME_FORMAT_2()) : "",
                allStu ? "1" : "2",
                allStu ? "" : AuthUploadHelper.instance.joinWithComma(sendTo),
                allStu ? AuthUploadHelper.instance.joinWithComma(classIds) : AuthUploadHelper.instance.joinWithComma(stuIds),
                AuthUploadHelper.instance.joinWithComma(imgIdList), videoLength, videoId,
                canMsg ? "3" : "",
                smsContentStr
        )
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Void>(activity) {
                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        getView().onSubmitSuccess();
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {

                    }

                    // Overrides showSuccess to return true, as editHwk does.
                    @Override
                    protected boolean showSuccess() {
                        return true;
                    }
                });
    }

    @Nullable
    public final MessageSetBean getMessageSet() {
        return this.messageSet;
    }

    /**
     * A null HwkEditBean is dropped, so the view hears nothing for an empty reply.
     */
    public final void loadEditDetail(@NotNull RxAppCompatActivity activity, @NotNull String id) {
        RxHttpUtils.createApi(HwkApi.class)
                .getEditInfo(SPUtils.getInstance().getString("yid"), id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<HwkEditBean>(activity) {
                    @Override
                    protected void onSuccess(@Nullable HwkEditBean data) {
                        if (data != null) {
                            getView().onDetailSuccess(data);
                        }
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                    }
                });
    }

    /**
     * Sends no yid. The result goes to DeleteImageObserver, whose handlers are empty, so the view
     * is never told of the outcome.
     */
    public final void deleteEditImage(@NotNull RxAppCompatActivity activity,
                                      @Nullable String imgId, @Nullable String id) {
        RxHttpUtils.createApi(HwkApi.class)
                .deleteEditImage(imgId, id)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new DeleteImageObserver(activity, activity));
    }

    /**
     * Stores the reply before calling onMsgSet, so getMessageSet already returns it inside that
     * callback. On failure it calls ToastUtils.showShort and leaves any earlier messageSet in place.
     */
    public final void loadMessageSet(@NotNull RxAppCompatActivity activity) {
        RxHttpUtils.createApi(TeacherApiService.class)
                .isSmsShownForAdd("1")
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<MessageSetBean>(activity) {
                    @Override
                    protected void onSuccess(@Nullable MessageSetBean data) {
                        setMessageSet(data);
                        getView().onMsgSet();
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        ToastUtils.showShort("请重新进入");
                    }
                });
    }

    public final void setMessageSet(@Nullable MessageSetBean messageSet) {
        this.messageSet = messageSet;
    }

    /**
     * Does the same SMS check and list building as publishHwk and sends the same fields, plus id
     * as the homework being edited.
     */
    public final void editHwk(@NotNull RxAppCompatActivity activity, @Nullable String title,
                              @Nullable String code, @Nullable String time, boolean sendTime,
                              @NotNull Date date, boolean allStu, @NotNull List<ClassBean> clicked, @NotNull List<ClassBean> allClass,
                              @NotNull List<StudentInfo> clickedStu, @NotNull List<String> imgIdList, @NotNull String id, int videoLength, @NotNull String videoId,
                              boolean canMsg, @NotNull String smsContentStr) {

        if (canMsg) {
            int txtlimit = TimeConverter.parseInt(messageSet == null ? null : messageSet.getTxtlimit());
            if (smsContentStr.length() > txtlimit) {
                ToastUtils.showShort("\u77ed\u4fe1\u5b57\u6570\u8d85\u51fa\u9650\u5236");
                return;
            }
        }

        ArrayList<String> classIds = new ArrayList<>();

        for (ClassBean bean : clicked) {
            classIds.add(bean.getClass_guid());
        }

        ArrayList<String> stuIds = new ArrayList<>();
        HashSet<String> sendTo = new HashSet<>();
        for (ClassBean c : allClass) {
            sendTo.add(c.getClass_guid());
        }

        for (StudentInfo s : clickedStu) {
            stuIds.add(s.getHid());
            sendTo.add(s.getYbid());
        }

        // The argument order differs from publishHwk only in that id sits between imgstr and vlen.
        RxHttpUtils.createApi(HwkApi.class).editHwk(
                SPUtils.getInstance().getString("yid"),
                title, code, time,
                sendTime ? TimeUtils.date2String(date, WorkConstants.Companion.getTIME_FORMAT_2()) : "",
                allStu ? "1" : "2",
                allStu ? "" : AuthUploadHelper.instance.joinWithComma(sendTo),
                allStu ? AuthUploadHelper.instance.joinWithComma(classIds) : AuthUploadHelper.instance.joinWithComma(stuIds),
                AuthUploadHelper.instance.joinWithComma(imgIdList),
                id, videoLength, videoId,
                canMsg ? "3" : "",
                smsContentStr)
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<Void>(activity) {
                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        getView().onSubmitSuccess();
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                    }

                    @Override
                    protected boolean showSuccess() {
                        return true;
                    }
                });
    }
}
