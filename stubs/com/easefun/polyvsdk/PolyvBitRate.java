// Stand-in for the Polyv VOD SDK's bitrates (vendor video SDK, not served).
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    liuChang(1, "流畅"),
    gaoQing(2, "高清"),
    chaoQing(3, "超清");

    public final int num;
    private final String label;

    PolyvBitRate(int num, String label) {
        this.num = num;
        this.label = label;
    }

    /** The names of the first dfNum bitrates, the ones a video with dfNum definitions offers. */
    public static String[] getBitRateNameArray(int dfNum) {
        PolyvBitRate[] all = values();
        String[] names = new String[Math.max(0, Math.min(dfNum, all.length))];
        for (int i = 0; i < names.length; i++) {
            names[i] = all[i].label;
        }
        return names;
    }
}
