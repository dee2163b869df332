package com.prinetra.kindergarten.common_work.content.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.content.view.ContentView13;

public final class ContentPresenter13 extends BasePresenter<ContentView13> {

}
