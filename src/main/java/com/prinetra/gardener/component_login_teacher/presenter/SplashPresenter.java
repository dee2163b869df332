/*
 * Fetches the agreement links for the splash screen and performs the login call, reporting both to
 * the attached SplashView. loadAgreement gets the splash config through TeacherSession and picks
 * one URL by the process flag. login delegates to AuthUploadHelper.login and maps its
 * ActionCallback onto login_success or login_failed. A static bridge supplies process 0 for
 * callers that omit it.
 */
package com.prinetra.gardener.component_login_teacher.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.config2.ActionCallback;
import app.config2.ApiErrorCode;
import app.config2.AuthUploadHelper;
import app.config2.TeacherSession;

import com.prinetra.gardener.common_work_teacher.bean.Constants;
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean;
import com.prinetra.gardener.component_login_teacher.view.SplashView;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;

public final class SplashPresenter extends BasePresenter<SplashView> {
    public final void loadAgreement(@NotNull FragmentManager fm, @NotNull RxAppCompatActivity activity, int process) {
        TeacherSession.TeacherApi.getSplashConfig(fm, activity, new TeacherSession.TeacherApi.Callback<SplashConfigBean>() {
            @Override
            public void data(@NotNull SplashConfigBean result) {
                int jump1 = process;
                // process 0 opens agreement_url and 1 opens protected_agreement_url; any other
                // value opens nothing.
                if (jump1 != Constants.AGREEMENT) {
                    if (jump1 == Constants.PROTECTED_AGREEMENT) {
                        getView().jumpAgreement(result.getProtected_agreement_url());
                    }
                } else {
                    getView().jumpAgreement(result.getAgreement_url());
                }
            }

            @Override
            public void error(@NotNull ApiErrorCode error) {
            }
        });
    }

    @SuppressLint({"MissingPermission"})
    public final void login(@NotNull String loginName, @NotNull String pasPwd, @NotNull String sms, boolean isPasMode, @NotNull Context context) {
        // Password mode sends an empty sms and mode flag "1"; SMS mode sends sms as given with
        // flag "0". Example: isPasMode=false, sms="1234" sends "1234" and "0". pasPwd is forwarded
        // in both modes.
        AuthUploadHelper.instance.login(context, loginName, pasPwd, isPasMode ? "" : sms, isPasMode ? "1" : "0", new ActionCallback() {
            @Override
            public void onError(int errorCode, @NotNull String errorMsg) {
                getView().login_failed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess() {
                getView().login_success();
            }

        });
    }

    // Default-argument bridge: process falls back to 0 when bit 4 of mask is set
    public static void loadAgreement$default(SplashPresenter presenter, FragmentManager fm, RxAppCompatActivity activity, int process, int mask, Object marker) {
        // Example: mask=4 forces process to 0, so agreement_url opens whatever value was passed;
        // mask=0 keeps the caller's process.
        if ((mask & 4) != 0) {
            process = 0;
        }
        presenter.loadAgreement(fm, activity, process);
    }
}
