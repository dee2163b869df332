package com.prinetra.kindergarten.common_work.content.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.content.view.ContentView1;

public final class ContentPresenter1 extends BasePresenter<ContentView1> {

}
