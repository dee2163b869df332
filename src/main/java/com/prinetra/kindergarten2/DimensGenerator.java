/*
 * Standalone command-line tool, run through main rather than by the app, that regenerates a
 * dimens.xml resource. main fixes the parameters at 801 entries and step 1. writeDimens replaces
 * any existing file under common_work/src/main/res/values, a path resolved against the current
 * working directory.
 */
package com.prinetra.kindergarten2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

public class DimensGenerator {
    public static void main(String[] args){
        int max = 800;
        float step = 1;
        float ptScale = 1f;
        String nowdirStr = "values";
        writeDimens(nowdirStr,max,step,100,ptScale);

    }


    // Writes dimens.xml with entries dimen_0..dimen_max, each (int)(index * step) pt
    private static void writeDimens(String floderPath, final int max, final float step, final int prefix, final float ptModify) {
        File dimenFloder = new File("common_work/src/main/res/" + floderPath);
        if (!dimenFloder.exists()) {
            // mkdirs creates every missing parent directory on the relative path.
            dimenFloder.mkdirs();
        }
        File dimenFile = new File(dimenFloder,"dimens.xml");
        PrintWriter writer = null;
        try {
            if (dimenFile.exists()) {
                // The old file is deleted and recreated, so each run replaces the earlier content
                // instead of appending to it.
                dimenFile.delete();
            }
            try {
                dimenFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            writer = new PrintWriter(new FileWriter(dimenFile));

            writer.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            writer.println("<resources>");
            // The bound is inclusive: max 800 writes 801 entries, dimen_0 through dimen_800.
            for (int i = 0; i <= max; i++) {
                float scaleNumber = i * step;
                // The cast truncates toward zero. With step 1.5, i = 3 gives 4.5, which is written
                // as 4pt.
                int ptGo = (int)(scaleNumber);
                writer.println(
                        String.format("<dimen name=\"dimen_%s\">%spt</dimen>",String.valueOf(i),String.format(Locale.CHINESE,"%d",ptGo))
                );
            }
            writer.println("</resources>");
        } catch (IOException ep) {
            ep.printStackTrace();
        } finally {
            // close also flushes the writer, so the buffered lines reach the file even when an
            // IOException was caught above.
            if (writer != null) {
                writer.close();
            }
        }
    }
}
