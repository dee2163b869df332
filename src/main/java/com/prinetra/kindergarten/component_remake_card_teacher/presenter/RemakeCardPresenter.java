/*
 * Drives RemakeCardPreviewView with two independent requests. loadPreview fetches the card preview
 * for a yid and type guid, and submitCard posts the hid/fid pair. A null body on success is sent
 * to onError as "数据为空", so the success callbacks never receive null. Preview failures always show
 * a fixed message, while submit failures pass the server's message through.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.component_remake_card_teacher.api.RemakeApiProvider;
import com.prinetra.kindergarten.component_remake_card_teacher.api.RemakeCardApi;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePostInfoSuccessBean;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakePreviewBean;
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardPreviewView;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemakeCardPresenter extends BasePresenter<RemakeCardPreviewView> {
    /**
     * stu_type_guid is annotated Nullable and passed unchanged to getPreviewCard as the "stu_type_guid"
     * query value.
     */
    public void loadPreview(@NotNull RxAppCompatActivity activity,
                            @NotNull String yid, @Nullable String stu_type_guid) {


        RemakeCardApi api = RemakeApiProvider.INSTANCE.getDefaultRemakeApi();
        api.getPreviewCard(yid, stu_type_guid).compose(Transformer.switchSchedulers(activity))
                .subscribe(new ProgressDataObserver<RemakePreviewBean>(activity, true, false) {
            @Override
            protected void onSuccess(@Nullable RemakePreviewBean data) {
                if (data != null) {
                    getView().onPositionSuccess(data);
                } else {
                    // Null data is turned into an error rather than a success call.
                    getView().onError("数据为空");
                }
            }

            @Override
            protected void onError(int code, @NotNull String message) {
                // The server code and message are discarded, so every preview failure shows the
                // same fixed text.
                getView().onError("获取校牌失败，请联系客服处理");
            }

            // Only the preview observer overrides isHideToast to return true; submitCard's
            // observer keeps the base behavior.
            @Override
            protected boolean isHideToast() {
                return true;
            }
        });
    }

    /**
     * Same request and callbacks as RemakeCardSubmitPresenter.submitCard, but results go to a
     * RemakeCardPreviewView.
     */
    public void submitCard(@NotNull RxAppCompatActivity activity,
                           @NotNull String hid, @NotNull String fid) {

        RemakeCardApi api = RemakeApiProvider.INSTANCE.getDefaultRemakeApi();
        // hid and fid are passed in the yid and typeID positions, which the API sends as "hid" and
        // "fid".
        api.submitCardInfo(hid, fid).compose(Transformer.switchSchedulers(activity)).subscribe(
                new ProgressDataObserver<RemakePostInfoSuccessBean>(activity, true, false) {

            @Override
            protected void onSuccess(@Nullable RemakePostInfoSuccessBean data) {
                if (data != null) {
                    getView().onAddSuccess(data);
                } else {
                    getView().onError("数据为空");
                }
            }

            @Override
            protected void onError(int code, @NotNull String message) {
                // The server's message reaches the view unchanged, unlike the fixed text used for
                // preview errors.
                getView().onError(message);
            }
        });
    }
}
