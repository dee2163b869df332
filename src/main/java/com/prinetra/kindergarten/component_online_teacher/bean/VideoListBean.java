/*
 * The camera list of getvideolist: status "1" when the school has cameras enabled, and the
 * cameras visible to this teacher.
 */
package com.prinetra.kindergarten.component_online_teacher.bean;

import java.io.Serializable;
import java.util.List;

public class VideoListBean implements Serializable {
    public String status;
    public List<VideoCameraBean> list;
}
