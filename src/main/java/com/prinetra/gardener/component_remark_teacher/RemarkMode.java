/*
 * Values for the mode argument that UserLInearLayout.setData accepts.
 */
package com.prinetra.gardener.component_remark_teacher;

public class RemarkMode {
    public static final int MODE_SINGLE = 0;          //逐个点评模式
    public static final int MODE_MULTI = 1;           //批量点评模式
}
