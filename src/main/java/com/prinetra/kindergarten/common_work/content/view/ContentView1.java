package com.prinetra.kindergarten.common_work.content.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

public interface ContentView1 extends BaseMarker {
}
