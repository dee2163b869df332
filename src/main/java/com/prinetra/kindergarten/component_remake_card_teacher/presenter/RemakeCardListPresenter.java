/*
 * Loads the card record list page by page. A refresh requests page 1; a load-more requests the
 * page after currentPage. currentPage changes only inside onSuccess, so a failed load-more leaves
 * it as it was and the next attempt asks for the same page. Responses are normalized before
 * reaching the view: a missing list becomes an empty list, and a missing body gives a count of 0.
 */
package com.prinetra.kindergarten.component_remake_card_teacher.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.bean.InfoWithCountBean;
import com.prinetra.kindergarten.component_remake_card_teacher.api.RemakeApiProvider;
import com.prinetra.kindergarten.component_remake_card_teacher.api.RemakeCardApi;
import com.prinetra.kindergarten.component_remake_card_teacher.bean.RemakeCardRecordBean;
import com.prinetra.kindergarten.component_remake_card_teacher.view.RemakeCardListView;
import com.pridavio.common_http.interceptor.Transformer;
import com.pridavio.common_http.observer.ProgressDataObserver;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class RemakeCardListPresenter extends BasePresenter<RemakeCardListView> {
    private final int firstPage = 1;
    // no page loaded yet, so loading more starts at firstPage
    private int currentPage = firstPage - 1;

    public void loadCards(@NotNull RxAppCompatActivity activity,
                          @NotNull String yid,
                          @NotNull String keyword,
                          final boolean refresh) {
        // After two successful pages currentPage is 2, so a load-more asks for page 3, while a
        // refresh always asks for 1.
        int page = refresh ? firstPage : currentPage + 1;

        RemakeCardApi api = RemakeApiProvider.INSTANCE.getDefaultRemakeApi();
        api.listCards(page, yid, keyword).compose(Transformer.switchSchedulers(activity)).subscribe(new ProgressDataObserver<InfoWithCountBean<RemakeCardRecordBean>>(activity, true, true) {

            @Override
            protected void onSuccess(@Nullable InfoWithCountBean<RemakeCardRecordBean> result) {
                // A successful refresh resets the cursor to page 1, so the following load-more
                // asks for page 2.
                if (refresh) {
                    currentPage = firstPage;
                } else {
                    currentPage++;
                }

                ArrayList<RemakeCardRecordBean> info;
                // A null body or a null info both give an empty list. The count falls to 0 only
                // when the whole body is null; otherwise it comes from info_count.
                if (result == null || (info = result.getInfo()) == null) {
                    info = new ArrayList<>();
                }
                getView().onListSuccess(refresh, info,
                        result != null ? result.getInfo_count() : 0);
            }

            @Override
            protected void onError(int code, @NotNull String message) {
                // Only the refresh flag is passed on; the code and message are dropped, and
                // currentPage is untouched.
                getView().onListError(refresh);
            }
        });
    }
}
