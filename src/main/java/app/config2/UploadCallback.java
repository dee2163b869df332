/*
 * Receives an upload outcome: the UploadResultBean list on success, or only a message string on
 * failure.
 */
package app.config2;

import com.prinetra.gardener.common_work_teacher.bean.UploadResultBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface UploadCallback {
    void onUploadSuccess(@NotNull List<UploadResultBean> results);
    void onError(@NotNull String msg);
}
