package com.prinetra.kindergarten.common_work;

import com.prinetra.kindergarten.common_work.application.BaseApplication;

/** The abstract BaseApplication as the tests' Application (the app's own subclass is another part). */
public class WorkTestApplication extends BaseApplication {
}
