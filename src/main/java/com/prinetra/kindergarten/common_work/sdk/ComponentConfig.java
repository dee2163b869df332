/*
 * Calls three static switches on the component framework class, each with false, once at setup.
 */
package com.prinetra.kindergarten.common_work.sdk;

import com.billy.cc.core.component.CC;

/**
 * 关闭组件框架的三个开关
 */
public class ComponentConfig {

    public static void configure(){
        CC.enableVerboseLog(false);
        CC.enableDebug(false);
        CC.enableRemoteCC(false);
    }
}
