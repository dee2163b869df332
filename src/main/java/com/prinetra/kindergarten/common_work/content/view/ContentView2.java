package com.prinetra.kindergarten.common_work.content.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface ContentView2 extends BaseMarker {
}
