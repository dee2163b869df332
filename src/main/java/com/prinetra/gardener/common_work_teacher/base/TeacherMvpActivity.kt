/*
 * Teacher-side base for MVP activities that adds nothing to BaseMvpActivity.
 */
package com.prinetra.gardener.common_work_teacher.base

import com.prinetra.kindergarten.common_work.base.BaseMarker
import com.prinetra.kindergarten.common_work.base.BasePresenter
import com.prinetra.kindergarten.common_work.base.BaseMvpActivity

abstract class TeacherMvpActivity<V : BaseMarker, P : BasePresenter<V>> : BaseMvpActivity<V, P>()
