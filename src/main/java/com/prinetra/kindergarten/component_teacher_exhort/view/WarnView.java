/*
 * Callbacks a screen implements to receive the warnings list, an error message, a reply result,
 * and the list position of a deleted item.
 */
package com.prinetra.kindergarten.component_teacher_exhort.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_teacher_exhort.bean.WarnBean;

import java.util.List;

public interface WarnView extends BaseMarker {
    void onSuccess(List<WarnBean> list);

    void onError(String msg);

    void onReplySuccess();

    void onDelSuccess(int position);
}
