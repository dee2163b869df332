/*
 * Backend stand-in (see BackendServer): the school's people and home screen: function modules,
 * banners, ads and baby courses, classes, students, teachers and parents (pickers, contacts,
 * student and teacher management), the message centre (news dots, system messages), school
 * settings and the school bus.
 */
package backend;

import static backend.BackendServer.*;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class School {
    static final String STU = "sch_guid,hid,phone,phonePlaintext,uid,name,stu_number,head,is_gd,ybid,class_name,stu_head_url,sex,"
            + "birthday,stu_type_guid,stu_type_name";
    static final String PARENT = "uid,memberId,nickname,realname,head,telPhone,zhiwei,title,is_gd";

    static void routes() {
        String m = "/ydxtl/teacher_mokuai/";
        on(m + "getusermodule", r -> ops(r, where(r.db.ops, o -> in(r.me.s("ops"), o.s("op_id")))));
        on(m + "getdefaultmodule", r -> ops(r, r.db.ops));
        on(m + "setmodule", r -> {
            String v = r.s("idstr").isEmpty() ? r.s("ids") : r.s("idstr");
            for (String id : ids(v)) find(r.db.ops, "op_id", id);
            r.me.put("ops", join(ids(v)));
            return null;
        });
        String h = "/ydxtl/teacher_shouye/";
        on(h + "getbanner", r -> ads(r, "banner"));
        on(h + "getad", r -> ads(r, "ad"));
        on(h + "gethomepagecourse", r -> row("course_list", courses(r, "course", ""), "knowledge_list", courses(r, "knowledge", "")));
        on(h + "getbabyclass", r -> courses(r, "course", r.s("ybid").isEmpty() ? r.s("class_guid") : r.s("ybid")));
        on(h + "kaoqinmsg", r -> {
            List<Row> out = new ArrayList<>();
            for (Row rule : r.db.rules) {
                int n = where(r.db.kq, k -> k.s("c_date").equals(today()) && k.s("kqtime_id").equals(rule.s("group_guid"))).size();
                out.add(row("type", rule.s("group_guid"), "msg", "今日" + rule.s("group_name") + "已签到" + n + "人，共" + myStudents(r).size() + "人"));
            }
            return out;
        });
        on("/ydxtl/teacher_kcsp/getkcspstyle", r -> pick(r.db.school, "kc_style,sp_style"));
        on("/ydxtl/teacher_kcsp/setkcstyle", r -> style(r, "kc_style"));
        on("/ydxtl/teacher_kcsp/setspstyle", r -> style(r, "sp_style"));

        // classes, students, teachers
        on("/ydxtl/teacher_qiandao/getbanji", r -> pick(myClasses(r), "class_guid,class_name"));
        on("/ydxtl/teacher_teachermanage/getschclasslists", r -> pick(r.db.classes, "class_guid,class_name"));
        on("/ydxtl/teacher_kaoqin/getrule", r -> pick(r.db.rules, "group_guid,group_name"));
        on("/ydxtl/teacher_tongxunlunew/getkemu", r -> {
            Set<String> s = new LinkedHashSet<>(listOf("语言", "数学", "美术", "音乐", "体育"));
            for (Row t : r.db.teachers) if (!t.s("subject").isEmpty()) s.add(t.s("subject"));
            return new ArrayList<>(s);
        });
        on("/ydxtl/teacher_bangong/fsr", r -> teachers(r, "key"));
        on("/ydxtl/teacher_tongxunlunew/teacher", r -> row("info", encodedPhones(teachers(r, "kw"))));
        on("/ydxtl/teacher_tongxunlunew/getstudents", r -> row("info", encodedPhones(students(r, ""))));
        on("/ydxtl/teacher_xiaoyuan/tongxunlu_2", r -> row("info", students(r, "")));
        on("/ydxtl/teacher_common/getstudents", r -> students(r, r.s("idstr")));
        on("/ydxtl/teacher_morningcheck/getStuInfo", r -> stu(r, find(r.db.students, "card", r.s("card_no"))));
        on("/ydxtl/teacher_stumanage/getstutypelists", r -> row("info_count", String.valueOf(r.db.stuTypes.size()),
                "info_list", pick(r.db.stuTypes, "insert_time,type_id,type_name")));
        String sm = "/ydxtl/teacher_stumanage/";
        on(sm + "getstulists", r -> {
            List<Row> l = where(r.db.students, s -> r.is("class_guid", s.s("ybid"))
                    && r.is("stu_type_guid", s.s("type_id"))
                    && r.is("kt_status", s.s("status")) && r.kw("kw", s, "name", "number"));
            List<Row> out = new ArrayList<>();
            for (Row s : r.page(l)) out.add(managed(r, s));
            return row("info_list", out, "info_count", String.valueOf(l.size()));
        });
        on(sm + "addstu", r -> {
            Row s = row("hid", r.db.id("h"), "status", "1", "card", "", "head", "", "phone", "", "insert_time", now());
            r.db.students.add(editStudent(r, s));
            return s.s("hid");
        });
        on(sm + "editStu", r -> {
            editStudent(r, r.db.student(r.s("stu_guid")));
            return "1";
        });
        on(sm + "delstu", r -> {
            r.db.students.remove(r.db.student(r.s("stu_guid")));
            r.db.parents.removeIf(p -> p.s("hid").equals(r.s("stu_guid")));
            return "1";
        });
        String tm = "/ydxtl/teacher_teachermanage/";
        on(tm + "gettealists", r -> {
            List<Row> l = where(r.db.teachers, t -> r.kw("keyword", t, "name", "phone"));
            List<Row> out = new ArrayList<>();
            for (Row t : r.page(l)) {
                List<Row> cs = where(r.db.classes, c -> in(t.s("classes"), c.s("ybid")));
                StringBuilder names = new StringBuilder();
                for (Row c : cs) names.append(names.length() == 0 ? "" : "/").append(c.s("bjname"));
                out.add(pick(t, "teacher_guid,teacher_name,subject_name,plate_account,duty").set("portrait", r.file(t.s("head")),
                        "bind_class", names.toString(), "bind_class_guid", t.s("classes")));
            }
            return row("info", out, "info_count", String.valueOf(l.size()));
        });
        on(tm + "addteainfo", r -> {
            need(r.db.teacherByPhone(r.s("plate_account")) == null, "该账号已存在");
            Row t = row("tid", r.db.id("t"), "pwd", "123456", "sex", "2", "isadmin", "0", "qx", listOf("010101"), "gn", listOf("11"),
                    "second", "0", "init_pwd", "1", "is_gd", "0", "sch_guid", r.yid(), "ops", "01,03,09", "insert_time", now());
            r.db.teachers.add(editTeacher(r, t));
            return t.s("tid");
        });
        on(tm + "editteainfo", r -> {
            editTeacher(r, find(r.db.teachers, "tid", r.s("teacher_guid")));
            return "1";
        });
        on(tm + "delteainfo", r -> {
            Row t = find(r.db.teachers, "tid", r.s("teacher_guid"));
            need(t != r.me, "不能删除自己");
            r.db.teachers.remove(t);
            return "1";
        });

        // message centre
        on("/ydxtl/teacher_dtnews/dtlist", r -> {
            List<Row> out = new ArrayList<>();
            news(r, out, "3", "通知公告", Posts.inbox(r, r.db.notices), "title", "time");
            news(r, out, "4", "内部办公", Posts.inbox(r, r.db.offices), "title", "time");
            news(r, out, "9", "亲子作业", Posts.inbox(r, r.db.hwks), "title", "time");
            news(r, out, "16", "家长叮嘱", Daily.myWarns(r), "content", "time");
            news(r, out, "20", "学生请假", where(Daily.myLeaves(r), l -> "0".equals(l.s("abs_status"))), "abs_reason", "apply_time");
            news(r, out, "12", "系统消息", r.db.sysMsgs, "title", "addtime");
            return out;
        });
        on("/ydxtl/teacher_dtnews/setread", r -> {
            String tid = r.s("tid").isEmpty() ? r.me.s("tid") : r.s("tid");
            List<Row> l = switch (r.s("type")) {
                case "03", "3" -> r.db.notices;
                case "04", "4" -> r.db.offices;
                case "09", "9" -> r.db.hwks;
                case "16" -> r.db.warns;
                case "20" -> r.db.leaves;
                case "12" -> r.db.sysMsgs;
                default -> new ArrayList<>();
            };
            for (Row x : l) if (!x.<String>list("readers").contains(tid)) x.<String>list("readers").add(tid);
            return null;
        });
        on("/ydxtl/teacher_dtnews/getsystem", r -> pick(r.db.sysMsgs, "code,code_ios,verson,verson_ios,title,content,addtime"));
        on("/ydxtl/teacher_common/isshowsmsforadd", r -> row("txtlimit", "70", "open", "2".equals(r.s("formtype")) || "1".equals(r.s("formtype")) ? "1" : "0"));

        // school bus
        on("/ydxtl/teacher_xiaoche/getSchbusList", r -> {
            List<Row> out = new ArrayList<>();
            for (Row b : r.page(r.db.buses)) out.add(pick(b, "id,bianhao,car_number,num_point,run_time,first_person,first_phone,"
                    + "second_person,second_phone").set("renshu", String.valueOf(ids(b.s("riders")).size())));
            return out;
        });
        on("/ydxtl/teacher_xiaoche/getCarDts", r -> {
            String car = r.s("car").isEmpty() ? r.s("car_number") : r.s("car");
            Row b = null;
            for (Row x : r.db.buses) if (x.s("car_number").equals(car) || x.s("id").equals(car) || x.s("line").equals(r.s("line"))) b = x;
            need(b != null, "没有这辆校车");
            List<Row> out = new ArrayList<>();
            for (String hid : ids(b.s("riders"))) {
                Row s = r.db.student(hid);
                if (!r.kw("kw", s, "name", "bjname")) continue;
                List<Row> phones = new ArrayList<>();
                for (Row p : r.db.parentsOf(hid)) phones.add(row("phone", p.s("phone"), "uid", p.s("uid")));
                out.add(row("hid", hid, "hname", s.s("name"), "stu_head", r.file(s.s("head")), "hsex", s.s("sex"), "class_guid", s.s("ybid"),
                        "class_name", s.s("bjname"), "phones", phones));
            }
            return out;
        });
    }

    static List<Row> ops(Req r, List<Row> l) {
        List<Row> out = pick(l, "icon,icon_fid,inapp,is_h5,op_id,op_name,type_id,url");
        for (Row o : out) o.put("icon", r.file(o.s("icon_fid")));
        return out;
    }

    static List<Row> ads(Req r, String kind) {
        List<Row> out = pick(where(r.db.ads, a -> a.s("kind").equals(kind)), "id,img,title,subtitle,url,inapp,addr");
        for (Row a : out) a.put("img", r.file(a.s("img")));
        return out;
    }

    static List<Row> courses(Req r, String kind, String ybid) {
        return pick(where(r.db.courses, c -> c.s("kind").equals(kind) && (ybid.isEmpty() || c.s("ybid").equals(ybid))),
                "id,course_title,img,content,nums,c_num,dts_url");
    }

    static Object style(Req r, String k) {
        need(ids("1,2,3").contains(r.s("style")), "样式不存在");
        r.db.school.put(k, r.s("style"));
        return "1";
    }

    /** The teacher's classes: all for an admin, else those bound to the teacher. */
    static List<Row> myClasses(Req r) {
        return "1".equals(r.me.s("isadmin")) ? r.db.classes : where(r.db.classes, c -> in(r.me.s("classes"), c.s("ybid")));
    }

    static List<Row> myStudents(Req r) {
        List<Row> cs = myClasses(r);
        return where(r.db.students, s -> cs.stream().anyMatch(c -> c.s("ybid").equals(s.s("ybid"))));
    }

    /** The address book sends phone numbers base64-encoded (the contact screens decode them into phonePlaintext). */
    static List<Row> encodedPhones(List<Row> l) {
        for (Row x : l) x.set("phone", java.util.Base64.getEncoder().encodeToString(x.s("phone").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return l;
    }

    static List<Row> teachers(Req r, String kwParam) {
        List<Row> out = new ArrayList<>();
        for (Row t : where(r.db.teachers, t -> r.kw(kwParam, t, "name", "phone"))) {
            out.add(pick(t, "zhiwei,name,sex,is_gd").set("head", r.file(t.s("head")), "phone", t.s("phone"), "phonePlaintext", t.s("phone"),
                    "id", t.s("tid"), "unread_count", "0", "banji", pick(where(r.db.classes, c -> in(t.s("classes"), c.s("ybid"))), "class_guid,class_name")));
        }
        return out;
    }

    /** Students visible to the teacher, by ybid, kw and (when given) a list of student or class ids. */
    static List<Row> students(Req r, String idstr) {
        List<Row> out = new ArrayList<>();
        for (Row s : myStudents(r)) {
            if (r.is("ybid", s.s("ybid")) && r.kw("kw", s, "name", "number", "phone")
                    && (idstr.isEmpty() || in(idstr, s.s("hid")) || in(idstr, s.s("ybid")))) out.add(stu(r, s));
        }
        return out;
    }

    /** A student as StudentInfo, with its parents. */
    static Row stu(Req r, Row s) {
        List<Row> ps = new ArrayList<>();
        for (Row p : r.db.parentsOf(s.s("hid"))) ps.add(pick(p, PARENT).set("head", r.file(p.s("head"))));
        String uid = ps.isEmpty() ? "" : ps.get(0).s("uid");
        return pick(s, STU).set("sch_guid", Db.SCH, "phonePlaintext", s.s("phone"), "uid", uid, "head", r.file(s.s("head")),
                "stu_head_url", r.file(s.s("head")), "class_name", s.s("bjname"), "parents", ps);
    }

    static Row stuInfo(Req r, Row s) {
        return pick(s, "ybid,name,phone,sex,bjname,hid,birthday").set("head", r.file(s.s("head")), "stu_head_fid", s.s("head"),
                "stu_head_url", r.file(s.s("head")), "stu_number", s.s("number"), "stu_type_guid", s.s("type_id"),
                "stu_type_name", s.s("type_name"), "height", s.s("height"), "weight", s.s("weight"));
    }

    /** A student as the student manager lists it (its StuInfo), with the first parent. */
    static Row managed(Req r, Row s) {
        Row p = r.db.parentsOf(s.s("hid")).stream().findFirst().orElse(row());
        return row("stu_guid", s.s("hid"), "stu_name", s.s("name"), "stu_sex", s.s("sex"), "stu_number", s.s("number"),
                "birthday", s.s("birthday"), "class_guid", s.s("ybid"), "class_name", s.s("bjname"), "stu_head", r.file(s.s("head")),
                "height", s.s("height"), "weight", s.s("weight"), "kt_status", s.s("status"), "stu_type_guid", s.s("type_id"),
                "stu_type_name", s.s("type_name"), "ci_kahao", s.s("card"), "uid", p.s("uid"), "parent_name", p.s("name"),
                "parent_title", p.s("title"), "parent_phone", p.s("phone"));
    }

    static Row editStudent(Req r, Row s) {
        need(!r.s("stu_name").isEmpty(), "请输入学生姓名");
        need(r.db.classes.contains(r.db.classOf(r.s("class_guid"))), "班级不存在");
        s.set("name", r.s("stu_name"), "ybid", r.s("class_guid"), "number", r.s("stu_number"), "sex", r.s("stu_sex"),
                "type_id", r.s("stu_type_guid"), "type_name", r.s("stu_type_name"), "birthday", r.s("birthday"),
                "height", r.s("height"), "weight", r.s("weight"));
        if (!r.s("fid").isEmpty()) s.put("head", r.s("fid"));
        if (!r.s("parent").isEmpty()) {
            r.db.parents.removeIf(p -> p.s("hid").equals(s.s("hid")));
            // the edit form sends [{"uid","title","telPhone","realname"}] (all empty when no parent is filled in); else "title:phone" entries
            String parent = r.s("parent");
            if (parent.startsWith("[")) {
                StringBuilder b = new StringBuilder();
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(parent).getAsJsonArray()) {
                    com.google.gson.JsonObject o = e.getAsJsonObject();
                    if (o.get("telPhone").getAsString().isEmpty()) continue;
                    b.append(b.length() == 0 ? "" : ",").append(o.get("title").getAsString()).append(':').append(o.get("telPhone").getAsString());
                }
                parent = b.toString();
            }
            for (String pp : ids(parent)) {
                String[] tp = pp.split("[:：]");
                String phone = tp[tp.length - 1];
                r.db.parents.add(row("uid", r.db.id("p"), "hid", s.s("hid"), "name", s.s("name") + (tp.length > 1 ? tp[0] : "家长"),
                        "title", tp.length > 1 ? tp[0] : "家长", "phone", phone, "head", "", "is_gd", "0", "status", "1"));
                s.put("phone", phone);
            }
        }
        r.db.fixClassNames();
        return s;
    }

    static Row editTeacher(Req r, Row t) {
        need(!r.s("teacher_name").isEmpty(), "请输入教师姓名");
        need(r.s("plate_account").matches("1\\d{10}"), "请输入正确的手机号");
        for (String c : ids(r.s("class_guids"))) need(r.db.classes.contains(r.db.classOf(c)), "班级不存在");
        t.set("name", r.s("teacher_name"), "nickname", r.s("teacher_name"), "zhiwei", r.s("duty"), "classes", join(ids(r.s("class_guids"))),
                "phone", r.s("plate_account"), "subject", r.s("subject_name"));
        if (!r.s("fid").isEmpty()) t.put("head", r.s("fid"));
        return t;
    }

    /** One message-centre row: unread count and the latest item of a module. */
    static void news(Req r, List<Row> out, String type, String name, List<Row> items, String titleKey, String timeKey) {
        String tid = r.me.s("tid");
        int unread = 0;
        Row last = null;
        for (Row x : items) {
            if (!x.<String>list("readers").contains(tid)) unread++;
            if (last == null || x.s(timeKey).compareTo(last.s(timeKey)) > 0) last = x;
        }
        long secs = last == null ? 0 : LocalDateTime.parse(last.s(timeKey).replace(' ', 'T').substring(0, 16))
                .atZone(ZoneId.systemDefault()).toEpochSecond();
        out.add(row("type", type, "name", name, "un_read_num", String.valueOf(unread), "title", last == null ? "" : last.s(titleKey),
                "time", String.valueOf(secs), "icon", ""));
    }
}
