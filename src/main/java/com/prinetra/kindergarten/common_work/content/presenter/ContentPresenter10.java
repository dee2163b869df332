package com.prinetra.kindergarten.common_work.content.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.content.view.ContentView10;

public final class ContentPresenter10 extends BasePresenter<ContentView10> {

}
