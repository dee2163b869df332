package com.prinetra.kindergarten.common_work.content.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.content.view.ContentView11;

public final class ContentPresenter11 extends BasePresenter<ContentView11> {

}
