/*
 * Read-only access to a class list's load state (empty, loading, error, ready, selected) and to
 * its class, contact and student lists, all declared non-null.
 */
package app.model;

import com.prinetra.gardener.common_work_teacher.bean.ClassBean;
import com.prinetra.gardener.common_work_teacher.bean.StudentInfo;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public interface ClassDataSource {

    boolean isEmpty();

    boolean isLoading();

    boolean hasError();

    boolean isDataReady();


    @NotNull
    ArrayList<ClassBean> getClasses();

    boolean isSelected();

    @NotNull
    ArrayList<ClassBean> getContacts();

    @NotNull
    ArrayList<StudentInfo> getStudents();
}
