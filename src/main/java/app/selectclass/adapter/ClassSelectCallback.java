/*
 * Callback fired when a class is picked, receiving the chosen entry together with the whole list
 * it was picked from.
 */
package app.selectclass.adapter;

import com.prinetra.gardener.common_work_teacher.bean.SelectClassBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface ClassSelectCallback {
    void onSelected(@NotNull SelectClassBean selected, @NotNull List<SelectClassBean> all);
}
