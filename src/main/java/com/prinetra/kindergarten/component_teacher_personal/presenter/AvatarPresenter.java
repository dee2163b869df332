/*
 * Handles the profile photo, gender and QR code requests for a PhotoQrView. uploadAvatar and
 * updateGender report through onPhotoSuccess or onSuccess, and through onError. The two QR calls
 * only notify the view on success and drop failures. Every request uses the activity for scheduler
 * switching and a ProgressDataObserver for progress display.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter;

import com.prinetra.kindergarten.common_work.bean.QrBean;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_personal.api.PersonalApi;
import com.prinetra.kindergarten.component_teacher_personal.profile.PhotoQrView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.bean.BaseData;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AvatarPresenter extends BasePresenter<PhotoQrView> {
    public final void uploadAvatar(@NotNull RxAppCompatActivity act, @NotNull final String photoPath, @NotNull String cover) {
        // Only cover reaches the server, as head_fid, with type fixed at "png". photoPath is never
        // sent; it is final so the success callback can hand it back to the view.
        RxHttpUtils.createApi(PersonalApi.class).uploadAvatar(cover, "png")
                .compose(Transformer.switchSchedulers(act))
                .subscribe(new ProgressDataObserver<String>(act, true, false) {
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        getView().onError(msg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().onPhotoSuccess(photoPath);
                    }
                });
    }


    public final void updateGender(@NotNull RxAppCompatActivity act, int sex) {
        // sex is posted as an int form field; the payload is ignored and success just calls
        // onSuccess.
        RxHttpUtils.createApi(PersonalApi.class).updateGender(sex).compose(Transformer.<BaseData<String>>switchSchedulers(act))
                .subscribe(new ProgressDataObserver<String>(act,true,false) {
                    @Override
                    protected void onError(int code, @NotNull String msg) {
                        getView().onError(msg);
                    }

                    @Override
                    protected void onSuccess(@Nullable String data) {
                        getView().onSuccess();
                    }
        });
    }

    public final void loadQrCode(@NotNull RxAppCompatActivity act) {
        RxHttpUtils.createApi(PersonalApi.class).getQrCode().compose(Transformer.<BaseData<Void>>switchSchedulers(act))
                .subscribe(new ProgressDataObserver<Void>(act, true, false) {
                    @Override
                    protected void onSuccess(@Nullable Void data) {
                        // The Void payload carries nothing, so a successful envelope is the only
                        // signal for showCode.
                        getView().showCode();
                    }

                    @Override
                    protected void onError(int code, @NotNull String msg) {
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    public final void refreshQrCode(@NotNull RxAppCompatActivity act) {
        RxHttpUtils.createApi(PersonalApi.class).getQrRefreshInfo().compose(Transformer.switchSchedulers(act)).subscribe(new ProgressDataObserver<QrBean>(act, true, false) {
            @Override
            protected void onSuccess(@Nullable QrBean data) {
                // getCodeTime is called only with a non-null QrBean; a null payload and any error
                // both leave the view untouched.
                if (data != null) {
                    getView().getCodeTime(data);
                }
            }

            @Override
            protected void onError(int code, @NotNull String msg) {
            }
        });
    }
}
