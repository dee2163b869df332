/*
 * Stand-in for the AAChartCore chart library that the app carried in its own package (a WebView
 * that draws Highcharts charts, not in the tree): the chart model and series keep what the
 * screens set, and AAChartView keeps the last model it was asked to draw; it draws nothing.
 */
package com.prinetra.kindergarten.common_work.widget.AAInfographicsLib.AAChartConfiger

import android.content.Context
import android.util.AttributeSet
import android.view.View

enum class AAChartType { Column, Bar, Line, Spline, Area, Pie }

class AASeriesElement {
    var name: String? = null
        private set
    var data: Array<out Any?> = emptyArray()
        private set

    fun name(name: String?): AASeriesElement = apply { this.name = name }

    fun data(data: Array<out Any?>): AASeriesElement = apply { this.data = data }
}

class AAChartModel {
    var title: String? = null
        private set
    var legendEnabled = true
        private set
    var chartType = AAChartType.Column
        private set
    var backgroundColor: String? = null
        private set
    var colorsTheme: Array<out Any?> = emptyArray()
        private set
    var dataLabelEnabled = false
        private set
    var series: Array<out AASeriesElement> = emptyArray()
        private set

    fun title(title: String?): AAChartModel = apply { this.title = title }

    fun legendEnabled(enabled: Boolean): AAChartModel = apply { legendEnabled = enabled }

    fun chartType(type: AAChartType): AAChartModel = apply { chartType = type }

    fun backgroundColor(color: String?): AAChartModel = apply { backgroundColor = color }

    fun colorsTheme(colors: Array<out Any?>): AAChartModel = apply { colorsTheme = colors }

    fun dataLabelEnabled(enabled: Boolean): AAChartModel = apply { dataLabelEnabled = enabled }

    fun series(series: Array<out AASeriesElement>): AAChartModel = apply { this.series = series }
}

class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var chartModel: AAChartModel? = null
        private set

    fun aa_drawChartWithChartModel(model: AAChartModel) {
        chartModel = model
        invalidate()
    }
}
