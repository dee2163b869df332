/*
 * Joins BaseMarker and SelectKeyProvider, so implementers must return a non-null key from
 * getSelectKey.
 */
package com.prinetra.kindergarten.component_office_teacher.view;

import com.prinetra.kindergarten.common_work.base.BaseMarker;
import com.prinetra.kindergarten.component_office_teacher.provider.SelectKeyProvider;

public interface OfficeSelectView extends BaseMarker, SelectKeyProvider {
}
