/*
 * View callbacks for loading student contacts: a non-null list of ContactBean wrapping StudentInfo
 * on success, or a non-null error message.
 */
package app.condition.view;

import com.prinetra.gardener.common_work_teacher.bean.ContactBean;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public interface ContactStudentView extends BaseMarker {

    void onStudentContactsLoaded(@NotNull ArrayList<ContactBean<StudentInfo>> contacts);

    void onError(@NotNull String error);
}
