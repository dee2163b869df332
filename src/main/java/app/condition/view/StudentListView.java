/*
 * View callbacks for loading students: success may receive a null list, while onError is declared
 * to get a non-null message.
 */
package app.condition.view;

import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import java.util.List;

public interface StudentListView extends BaseMarker {
    public void success(@Nullable List<StudentInfo> studentInfoList);
    public void onError(@NotNull String error);
}
