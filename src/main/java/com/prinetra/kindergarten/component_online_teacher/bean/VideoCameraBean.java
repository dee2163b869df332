/*
 * One class camera of the baby-online list. The teacher window is open/btime/etime and the parent
 * window p_open/p_btime/p_etime; each time field may hold several slots joined with commas
 * ("08:00,13:00" with "11:00,17:00"). CM_Channel is the DVS channel matched to sn after the list
 * loads and indexCode the index code of a camera played by index code; neither is serialized.
 */
package com.prinetra.kindergarten.component_online_teacher.bean;

import java.io.Serializable;
import java.util.Locale;

import app.device.Channel;

public class VideoCameraBean implements Serializable {
    public String id;
    public String sn;
    public String device_id;
    public String device_name;
    public String img;
    public String status;
    public String week;
    public String class_guid;
    public String open;
    public String btime;
    public String etime;
    public String p_open;
    public String p_btime;
    public String p_etime;
    public String indexCode;
    public transient Channel CM_Channel;

    public Channel getCM_Channel() {
        return CM_Channel;
    }

    public void setCM_Channel(Channel channel) {
        CM_Channel = channel;
    }

    /**
     * True when the teacher window is open ("1") and hour:minute lies within one of its slots,
     * both ends included.
     */
    public boolean inTimeRange(int hour, int minute) {
        if (!"1".equals(open) || btime == null || etime == null) {
            return false;
        }
        String now = String.format(Locale.US, "%02d:%02d", hour, minute);
        String[] starts = btime.split(",");
        String[] ends = etime.split(",");
        for (int i = 0; i < starts.length && i < ends.length; i++) {
            if (now.compareTo(starts[i].trim()) >= 0 && now.compareTo(ends[i].trim()) <= 0) {
                return true;
            }
        }
        return false;
    }
}
