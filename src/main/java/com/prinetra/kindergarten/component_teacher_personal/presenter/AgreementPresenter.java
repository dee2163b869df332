/*
 * Fetches the splash configuration and tells the AgreementJumpView which agreement URL to open,
 * chosen by an integer type. loadAgreementDefault supplies type 0 when the mask flag asks for the
 * default, then delegates to loadAgreement.
 */
package com.prinetra.kindergarten.component_teacher_personal.presenter;

import androidx.fragment.app.FragmentManager;

import app.config2.ApiErrorCode;
import app.config2.TeacherSession;

import com.prinetra.gardener.common_work_teacher.bean.Constants;
import com.prinetra.gardener.common_work_teacher.bean.SplashConfigBean;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_teacher_personal.profile.AgreementJumpView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;

public final class AgreementPresenter extends BasePresenter<AgreementJumpView> {
    // Falls back to type 0 when bit 4 of the mask is set, as for a Kotlin default argument.
    public static void loadAgreementDefault(AgreementPresenter presenter,  FragmentManager fm,  RxAppCompatActivity act, int type,int mask, Object marker) {
        // With mask 5, 5 & 4 is 4 and type becomes 0 whatever was passed; with mask 3 the given
        // type is kept.
        if ((mask & 4) != 0) {
            type = 0;
        }

        presenter.loadAgreement(fm, act, type);
    }

    public final void loadAgreement(@NotNull final FragmentManager fm, @NotNull final RxAppCompatActivity act, final int type) {
        // type is final so the anonymous callback can still read it when the config arrives.
        TeacherSession.TeacherApi.getSplashConfig(fm,act,new TeacherSession.TeacherApi.Callback<SplashConfigBean>() {
            @Override
            public void data(@NotNull SplashConfigBean t) {
                // Types 0 to 4 select the agreement, protected agreement, third-party collection,
                // privacy summary and user collection URLs. Any other value matches no case and
                // the view is not called.
                switch (type){
                    case Constants.AGREEMENT:
                        getView().jumpAgreement(t.getAgreement_url());
                        break;
                    case Constants.PROTECTED_AGREEMENT:
                        getView().jumpAgreement(t.getProtected_agreement_url());
                        break;
                    case Constants.THIRD_USER_COLLECT:
                        getView().jumpAgreement(t.getThird_usercollect_url());
                        break;
                    case Constants.USER_PRIVACY_SUMMARY:
                        getView().jumpAgreement(t.getUserprivacy_summary_url());
                        break;
                    case Constants.USER_COLLECT:
                        getView().jumpAgreement(t.getUsercollect_url());
                        break;
                }

            }

            @Override
            public void error(@NotNull ApiErrorCode errorCode) {

            }
        });
    }
}
