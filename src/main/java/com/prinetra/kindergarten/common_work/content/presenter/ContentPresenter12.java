package com.prinetra.kindergarten.common_work.content.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.content.view.ContentView12;

public final class ContentPresenter12 extends BasePresenter<ContentView12> {

}
