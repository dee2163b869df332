/*
 * ViewModel of RealPlayFragment; the fragment keeps the play state itself.
 */
package com.prinetra.baselibrary.hikvizsdk.viewmodel

import com.prinetra.baselibrary.base.BaseViewModel

class HKRealPlayViewModel : BaseViewModel()
