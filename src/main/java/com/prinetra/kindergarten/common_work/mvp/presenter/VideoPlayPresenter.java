/*
 * Presenter for VideoPlayView; it declares no members, so all behaviour comes from BasePresenter.
 */
package com.prinetra.kindergarten.common_work.mvp.presenter;

import com.prinetra.kindergarten.common_work.base.BasePresenter;
import com.prinetra.kindergarten.common_work.mvp.view.VideoPlayView;

public final class VideoPlayPresenter extends BasePresenter<VideoPlayView> {

}
