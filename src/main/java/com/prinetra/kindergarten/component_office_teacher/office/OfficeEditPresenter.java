/*
 * Loads an editable office item and submits office forms for an OfficeEditView. loadDetail passes
 * a non-null OfficeEditBean to onDetailSuccess. submitOfficeRecord and submitOffice share one
 * preparation step: they turn the Info list into its ids and send those ids and the file list
 * through AuthUploadHelper.joinWithComma. Both then call onSubmitSuccess once the request
 * succeeds. fetchRecord fires a deleteFile request whose outcome nothing observes. Every onError
 * is empty, so failures never reach the view.
 */
package com.prinetra.kindergarten.component_office_teacher.office;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.prinetra.gardener.common_work_teacher.bean.Info;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.constants.WorkConstants;
import com.prinetra.kindergarten.component_office_teacher.api.OfficeApi;
import com.prinetra.kindergarten.component_office_teacher.bean.OfficeEditBean;
import com.prinetra.kindergarten.component_office_teacher.view.OfficeEditView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.config2.AuthUploadHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OfficeEditPresenter extends BasePresenter<OfficeEditView> {

    public final void loadDetail(@NotNull RxAppCompatActivity activity, @NotNull String id) {
        // Uses getOfficeDetail, not the getOfficeEdit call that OfficePresenter makes, with the
        // same yid first argument as the other requests.
        RxHttpUtils.createApi(OfficeApi.class).getOfficeDetail(SPUtils.getInstance().getString("yid"), id).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<OfficeEditBean>(activity) {
            @Override
            protected void onSuccess(@Nullable OfficeEditBean t) {
                if (t != null) {
                    OfficeEditPresenter.this.getView().onDetailSuccess(t);
                }

            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }
        });
    }

    public final void submitOfficeRecord(@NotNull RxAppCompatActivity activity, @Nullable String uploadId, @Nullable String uploadTitle, boolean hasTime, @NotNull Date uploadTime, @NotNull List<Info> uploadRecord, @NotNull List<String> uploadFiles, int tmplId, @NotNull String tmplDetail) {
        // Collects ids in list order. For Info items with ids "3" and "7", peopleIds becomes ["3",
        // "7"], and an empty uploadRecord yields an empty list.
        ArrayList<String> peopleIds = new ArrayList<>();
        for (Info pair : uploadRecord) {
            peopleIds.add(pair.getId());
        }

        // When hasTime is false, uploadTime is ignored and an empty string is sent in its place.
        // Otherwise uploadTime goes through TimeUtils.date2String with WorkConstants TIME_FORMAT_2. tmplId and
        // tmplDetail travel as the last two arguments of sendInform.
        RxHttpUtils.createApi(OfficeApi.class).sendInform(SPUtils.getInstance().getString("yid"), uploadId, uploadTitle, hasTime ? TimeUtils.date2String(uploadTime, WorkConstants.Companion.getTIME_FORMAT_2()) : "", AuthUploadHelper.INSTANCE.joinWithComma(peopleIds), AuthUploadHelper.INSTANCE.joinWithComma(uploadFiles), tmplId, tmplDetail).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onSuccess(@Nullable Void t) {
                OfficeEditPresenter.this.getView().onSubmitSuccess();
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }
        });
    }

    public final void fetchRecord(@NotNull RxAppCompatActivity activity, @Nullable String type, @Nullable String id) {
        // Sends only type and id, with no yid argument, and the observer reacts to neither success
        // nor error.
        RxHttpUtils.createApi(OfficeApi.class).deleteFile(type, id).compose(Transformer.switchSchedulers(activity)).subscribe(new EmptyProgressObserver(activity, activity));
    }

    public final void submitOffice(@NotNull RxAppCompatActivity activity, @Nullable String uploadId, @Nullable String uploadTitle, boolean hasTime, @NotNull Date uploadTime, @NotNull List<Info> uploadRecord, @NotNull List<String> uploadFiles, @NotNull String uploadContent, int stage, @NotNull String receivers) {
        ArrayList<String> peopleIds = new ArrayList<>();
        for (Info pair : uploadRecord) {
            peopleIds.add(pair.getId());
        }

        // Same argument preparation as submitOfficeRecord, but sendEdit takes uploadContent, stage
        // and receivers instead of a template id and detail.
        RxHttpUtils.createApi(OfficeApi.class).sendEdit(SPUtils.getInstance().getString("yid"), uploadId, uploadTitle, hasTime ? TimeUtils.date2String(uploadTime, WorkConstants.Companion.getTIME_FORMAT_2()) : "", AuthUploadHelper.INSTANCE.joinWithComma(peopleIds), AuthUploadHelper.INSTANCE.joinWithComma(uploadFiles), uploadContent, stage, receivers).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<Void>(activity) {
            @Override
            protected boolean showSuccess() {
                return true;
            }

            @Override
            protected void onSuccess(@Nullable Void t) {
                // Both submit paths end in the same argument-free onSubmitSuccess, so the view
                // cannot tell which request finished.
                OfficeEditPresenter.this.getView().onSubmitSuccess();
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }
        });
    }

    /**
     * Silent observer for fetchRecord: super gets only mContext, and both callbacks do nothing.
     */
    private static final class EmptyProgressObserver extends ProgressDataObserver<Void> {
        EmptyProgressObserver(RxAppCompatActivity activity, Context mContext) {
            super(mContext);
        }

        @Override
        protected void onSuccess(@Nullable Void t) {
        }

        @Override
        protected void onError(int code, @NotNull String msg) {
        }
    }
}
