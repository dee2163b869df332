/*
 * Stand-in for AndroidAutoSize's AutoSizeCompat: scales the display metrics of the given resources
 * so that the screen width equals the design width, in the units that AutoSizeConfig adapts
 * (density for dp, scaledDensity for sp, xdpi for pt/in/mm).
 */
package me.jessyan.autosize;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (resources == null) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        UnitsManager units = config.getUnitsManager();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float width = metrics.widthPixels;
        float designWidth = config.getDesignWidthInDp();
        if (width <= 0 || designWidth <= 0) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        float fontScale = config.isExcludeFontScale() || configuration == null ? 1f : configuration.fontScale;
        if (units.isSupportDP()) {
            metrics.density = width / designWidth;
            metrics.densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (units.isSupportSP()) {
            metrics.scaledDensity = width / designWidth * fontScale;
        }
        Subunits subunits = units.getSupportSubunits();
        if (subunits == Subunits.PT) {
            metrics.xdpi = width * 72f / designWidth;
        } else if (subunits == Subunits.IN) {
            metrics.xdpi = width / designWidth;
        } else if (subunits == Subunits.MM) {
            metrics.xdpi = width * 25.4f / designWidth;
        }
    }
}
