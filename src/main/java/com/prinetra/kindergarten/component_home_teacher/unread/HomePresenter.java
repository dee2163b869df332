/*
 * Unread dot of the home screen's message tab: getDot loads the news list of the teacher's school
 * and shows the dot on tab 1 when any row counts unread items (un_read_num above 0), hiding it
 * otherwise. A failed request leaves the dot as it is.
 */
package com.prinetra.kindergarten.component_home_teacher.unread;

import com.blankj.utilcode.util.SPUtils;
import com.prinetra.gardener.common_work_teacher.bean.MsgBean;
import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_home_teacher.view.HomeView;
import com.pridavio.common_http.RxHttpUtils;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.tornetec.besttimer.pluginwidget.utils.TimeConverter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import app.config2.TeacherApiService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomePresenter extends BasePresenter<HomeView> {
    /** Tab of the message component in HomePageActivity. */
    private static final int MESSAGE_TAB = 1;

    public final void getDot(@NotNull RxAppCompatActivity activity) {
        RxHttpUtils.createApi(TeacherApiService.class)
                .getNewsList(SPUtils.getInstance().getString("yid"))
                .compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<List<MsgBean>>(activity, false, false) {
                    @Override
                    protected void onSuccess(@Nullable List<MsgBean> list) {
                        boolean unread = false;
                        if (list != null) {
                            for (MsgBean bean : list) {
                                if (TimeConverter.parseInt(bean.getUn_read_num()) > 0) {
                                    unread = true;
                                    break;
                                }
                            }
                        }
                        getView().showDot(MESSAGE_TAB, unread);
                    }

                    @Override
                    protected void onError(int code, @NotNull String message) {
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }
}
