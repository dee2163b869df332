/*
 * View contract that supplies a non-null list of string IDs to hide.
 */
package app.condition.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface HideIdsView extends BaseMarker {
    @NotNull
    List<String> getHideIds();
}
