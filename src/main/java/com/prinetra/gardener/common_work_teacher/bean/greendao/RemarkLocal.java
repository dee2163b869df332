/*
 * One locally saved remark draft (greenDAO entity of table REMARK_LOCAL): the week, class, student(s),
 * teacher, remark type and school it belongs to, the scores as JSON (contentJson) and the JSON model
 * of the form it was made on (currentJsonModel). RemarkLocalStore keys its queries on the ids.
 */
package com.prinetra.gardener.common_work_teacher.bean.greendao;

public class RemarkLocal {

    private Long id;
    private String week;
    private String class_id;
    private String class_name;
    private String stu_name;
    private String stu_id;
    private String type;
    private String contentJson;
    private String teacher_id;
    private String yid;
    private String currentJsonModel;

    /** A new draft; the id is given by the database on insert. */
    public RemarkLocal(String week, String class_id, String class_name, String stu_name, String stu_id,
                       String type, String contentJson, String teacher_id, String yid, String currentJsonModel) {
        this(null, week, class_id, class_name, stu_name, stu_id, type, contentJson, teacher_id, yid, currentJsonModel);
    }

    public RemarkLocal(Long id, String week, String class_id, String class_name, String stu_name, String stu_id,
                       String type, String contentJson, String teacher_id, String yid, String currentJsonModel) {
        this.id = id;
        this.week = week;
        this.class_id = class_id;
        this.class_name = class_name;
        this.stu_name = stu_name;
        this.stu_id = stu_id;
        this.type = type;
        this.contentJson = contentJson;
        this.teacher_id = teacher_id;
        this.yid = yid;
        this.currentJsonModel = currentJsonModel;
    }

    public RemarkLocal() {
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getWeek() { return this.week; }
    public void setWeek(String week) { this.week = week; }
    public String getClass_id() { return this.class_id; }
    public void setClass_id(String class_id) { this.class_id = class_id; }
    public String getClass_name() { return this.class_name; }
    public void setClass_name(String class_name) { this.class_name = class_name; }
    public String getStu_name() { return this.stu_name; }
    public void setStu_name(String stu_name) { this.stu_name = stu_name; }
    public String getStu_id() { return this.stu_id; }
    public void setStu_id(String stu_id) { this.stu_id = stu_id; }
    public String getType() { return this.type; }
    public void setType(String type) { this.type = type; }
    public String getContentJson() { return this.contentJson; }
    public void setContentJson(String contentJson) { this.contentJson = contentJson; }
    public String getTeacher_id() { return this.teacher_id; }
    public void setTeacher_id(String teacher_id) { this.teacher_id = teacher_id; }
    public String getYid() { return this.yid; }
    public void setYid(String yid) { this.yid = yid; }
    public String getCurrentJsonModel() { return this.currentJsonModel; }
    public void setCurrentJsonModel(String currentJsonModel) { this.currentJsonModel = currentJsonModel; }
}
