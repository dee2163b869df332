/*
 * View callbacks for loading contacts: a non-null list of ContactBean wrapping Info on success, or
 * a non-null error message.
 */
package app.condition.view;

import com.prinetra.gardener.common_work_teacher.bean.ContactBean;
import com.prinetra.gardener.common_work_teacher.bean.Info;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public interface ContactInfoView extends BaseMarker {

    void onInfoContactsLoaded(@NotNull ArrayList<ContactBean<Info>> contacts);

    void onError(@NotNull String error);
}
