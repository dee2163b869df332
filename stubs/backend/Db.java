/*
 * The in-memory data of the backend stand-in (BackendServer): one school with its classes,
 * teachers, students and parents, and the tables the features read and change. Seeded at
 * construction; nothing is persisted.
 */
package backend;

import static backend.BackendServer.*;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Db {
    static final String SCH = "sch1";
    /** The school's DVS account as the home config's estr: Base64 of ip, user, password and device (the DVS stand-in's). */
    static final String DVS_ACCOUNT = java.util.Base64.getEncoder().encodeToString(
            "ip:127.0.0.1#user:demo#password:demo123#dev:1".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    final SecureRandom rnd = new SecureRandom();
    private int seq = 100;

    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    String lastCaptcha;
    final Map<String, Row> files = new HashMap<>();
    /** IM: chat tokens handed out by getCode (token → user guid) and the open chat sockets by user. */
    final Map<String, String> imTokens = new HashMap<>();
    final Map<String, List<okhttp3.WebSocket>> sockets = new HashMap<>();
    final Row school = row("sch_guid", SCH, "sch_name", "阳光幼儿园", "kc_style", "1", "sp_style", "1", "estr", DVS_ACCOUNT, "video_type", "1", "devices", "DEV001", "open", "1");
    final List<Row> teachers = new ArrayList<>(), classes = new ArrayList<>(), students = new ArrayList<>(),
            parents = new ArrayList<>(), stuTypes = new ArrayList<>(), ops = new ArrayList<>(), ads = new ArrayList<>(),
            courses = new ArrayList<>(), sysMsgs = new ArrayList<>(), collects = new ArrayList<>(), rules = new ArrayList<>(),
            kq = new ArrayList<>(), mcheck = new ArrayList<>(), mtags = new ArrayList<>(), guns = new ArrayList<>(),
            notices = new ArrayList<>(), offices = new ArrayList<>(), hwks = new ArrayList<>(), albums = new ArrayList<>(),
            albumMsgs = new ArrayList<>(), ccNew = new ArrayList<>(), cookbooks = new ArrayList<>(), foodTypes = new ArrayList<>(),
            lessons = new ArrayList<>(), remarks = new ArrayList<>(), growth = new ArrayList<>(), leaves = new ArrayList<>(),
            tleaves = new ArrayList<>(), warns = new ArrayList<>(), cards = new ArrayList<>(), paySubjects = new ArrayList<>(),
            payRecords = new ArrayList<>(), buses = new ArrayList<>(), cameras = new ArrayList<>(), friends = new ArrayList<>(),
            groups = new ArrayList<>(), msgs = new ArrayList<>(), scans = new ArrayList<>();
    final Row update = row("code", "64", "ver", "2.3.3", "content", "", "addr", "");

    Db() {
        String allQx = "010101,010102,010201,010301,010302,010303,010401,010402,010403,011001,011002,011003,011004,020101,"
                + "020201,020301,030101,030201,030202,030203,030204,030205,030301,030302,040101,040201,040202,040203,040204,"
                + "040205,040301,040401,050101,050102,050103,050104,050105,050201,050301,060101,060201,070101,070201,070202,"
                + "070205,080101,080102,090101,090201,090202,090203,090204,090205,090501,090502,090503,090504,090505,"
                + "120101,120201";  // 1201/1202: start a conversation, start a group chat (the messages tab's chat page)
        classes.add(row("ybid", "c1", "bjname", "大一班"));
        classes.add(row("ybid", "c2", "bjname", "中一班"));
        classes.add(row("ybid", "c3", "bjname", "小一班"));
        teacher("t1", "王丽", "13800000001", "Teach123", "2", "园长", "c1,c2,c3", "1", allQx, "01,02,03,04,05,06,07,08,09,10,11,12,13", "0");
        teacher("t2", "李娜", "13800000002", "Teach456", "2", "班主任", "c1", "0", "010101,030101,030201,090101,090201,050101", "01,11", "1");
        teacher("t3", "张强", "13800000003", "Teach789", "1", "体育老师", "c2", "0", "010101,050101", "11", "0").put("init_pwd", "2");  // a weak password
        teacher("t4", "赵敏", "13800000004", "Teach321", "2", "保育老师", "c3", "0", "010101,050101", "11", "0").put("pwd_alert", "1");  // due for a change
        stuTypes.add(row("type_id", "st1", "type_name", "全托", "insert_time", "2023-09-01 08:00:00"));
        stuTypes.add(row("type_id", "st2", "type_name", "半托", "insert_time", "2023-09-01 08:00:00"));
        String[] names = {"陈一", "林二", "黄三", "周四", "吴五", "郑六", "孙七", "赵八", "钱九"};
        for (int i = 0; i < names.length; i++) {
            String hid = "h" + (i + 1), ybid = "c" + (i / 3 + 1);
            students.add(row("hid", hid, "name", names[i], "sex", i % 2 == 0 ? "1" : "2", "birthday", "2019-0" + (i % 9 + 1) + "-15",
                    "ybid", ybid, "number", "2023" + (100 + i), "card", "100000" + (i + 1), "head", "", "head_fid", "",
                    "type_id", i % 3 == 2 ? "st2" : "st1", "type_name", i % 3 == 2 ? "半托" : "全托", "status", "1",
                    "height", "105", "weight", "18", "is_gd", "0", "phone", "1390000000" + (i + 1), "insert_time", "2023-09-01 08:00:00"));
            parents.add(row("uid", "p" + (i + 1), "hid", hid, "name", names[i].charAt(0) + "爸爸", "title", "爸爸",
                    "phone", "1390000000" + (i + 1), "head", "", "is_gd", "0", "status", "1"));
        }
        fixClassNames();
        String[][] opDefs = {{"01", "签到管理"}, {"02", "宝贝在线"}, {"03", "通知管理"}, {"04", "内部办公"}, {"05", "班级相册"},
            {"06", "每周食谱"}, {"07", "每周评语"}, {"08", "成长档案"}, {"09", "亲子作业"}, {"10", "每周课程"}, {"11", "通讯录"},
            {"13", "晨检管理"}, {"15", "学生管理"}, {"16", "叮嘱管理"}, {"17", "校车管理"}, {"18", "补卡管理"}, {"19", "在线缴费"},
            {"20", "学生请假"}, {"21", "教师管理"}, {"24", "教师请假"}, {"30", "扫一扫"}, {"36", "体温管理"}};
        for (String[] o : opDefs) {
            ops.add(row("icon", "", "icon_fid", "", "inapp", "1", "is_h5", "0", "op_id", o[0], "op_name", o[1],
                    "type_id", Integer.parseInt(o[0]) < 13 ? "1" : "2", "url", ""));
        }
        ads.add(row("id", "a1", "img", "", "title", "开学典礼", "subtitle", "欢迎新同学", "url", "", "inapp", "1", "addr", "", "kind", "banner"));
        ads.add(row("id", "a2", "img", "", "title", "亲子运动会", "subtitle", "报名开始", "url", "", "inapp", "1", "addr", "", "kind", "ad"));
        courses.add(row("id", "k1", "course_title", "认识颜色", "img", "", "content", "认识红黄蓝", "nums", "12", "c_num", "3",
                "dts_url", "", "kind", "course", "ybid", "c1"));
        courses.add(row("id", "k2", "course_title", "春季护理", "img", "", "content", "换季注意保暖", "nums", "30", "c_num", "1",
                "dts_url", "", "kind", "knowledge", "ybid", ""));
        collects.add(row("course_nums", "5", "course_title", "认识颜色", "id", "k1", "menu_type", "1", "nums", "12", "type", "1",
                "dts_url", "", "url", "", "tid", "t1"));
        sysMsgs.add(row("code", "64", "code_ios", "64", "verson", "2.3.3", "verson_ios", "2.3.3", "title", "版本更新",
                "content", "优化了考勤与晨检", "addtime", "2024-03-01 09:00:00"));
        rules.add(row("group_guid", "1", "group_name", "入园", "btime", "07:00", "etime", "08:30"));
        rules.add(row("group_guid", "2", "group_name", "离园", "btime", "16:00", "etime", "18:00"));
        String t = today();
        kq.add(row("id", id("kq"), "hid", "h1", "c_date", t, "kqtime_id", "1", "insert_time", t + " 08:05:00", "kq_mode", "2", "devtype", "1", "img", "", "tid", ""));
        kq.add(row("id", id("kq"), "hid", "h2", "c_date", t, "kqtime_id", "1", "insert_time", t + " 08:41:00", "kq_mode", "2", "devtype", "1", "img", "", "tid", ""));
        // a tag's text is its type (the check dialog shows and sends it); health 1 normal, 2 abnormal
        mtags.add(row("id", "g1", "type", "正常", "health", "1"));
        mtags.add(row("id", "g2", "type", "咳嗽", "health", "2"));
        mtags.add(row("id", "g3", "type", "发热", "health", "2"));
        mcheck.add(row("id", id("mc"), "hid", "h1", "ybid", "c1", "temperature", "36.5", "time", t + " 08:06:00", "notes", "",
                "health", "1", "tags", "正常", "tid", "t1", "dev_name", "", "img", ""));
        notices.add(row("id", id("n"), "title", "春游通知", "content", "本周五春游，请准备午餐。", "time", day(now()) + " 09:00:00",
                "btime", "", "tid", "t1", "status", "2", "stype", "1", "ybid", "c1,c2", "sendto", "", "pic", "", "vid", "",
                "v_len", "", "fujian", "", "send_type", "0", "smscontent", "", "daping", "0", "type_img", ""));
        offices.add(row("id", id("o"), "title", "教研会议", "content", "周三下午三点开教研会。", "time", now(), "btime", "",
                "tid", "t1", "jieshou", "t2,t3", "fid", "", "vid", "", "v_len", "", "status", "2"));
        hwks.add(row("id", id("w"), "title", "画一幅春天", "content", "和孩子一起画春天。", "type", "1", "time", now(), "btime", "",
                "tid", "t1", "status", "2", "stype", "1", "ybid", "c1", "sendto", "", "imgstr", "", "vid", "", "vlen", "",
                "send_type", "0", "smscontent", ""));
        Row hw = hwks.get(0);
        hw.list("submits").add(row("id", id("ws"), "hid", "h1", "content", "我们画了小花", "pic", "", "time", now(), "type", "1"));
        albums.add(row("id", id("x"), "uid", "t1", "isteacher", "1", "ybid", "c1", "content", "今天的手工课", "pic", "", "vid", "",
                "type", "1", "time", now(), "video_status", "1"));
        foodTypes.add(row("id", "f1", "type", "早餐"));
        foodTypes.add(row("id", "f2", "type", "午餐"));
        foodTypes.add(row("id", "f3", "type", "午点"));
        LocalDate mon = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        ccNew.add(row("id", id("cc"), "kind", "sp", "ybid", "", "bdate", mon.toString(), "edate", mon.plusDays(6).toString(),
                "save_type", "1", "content", "周一：小米粥、鸡蛋", "imgs", "", "insert_time", now(), "update_time", now(), "type", "1"));
        // class c1's course of the week as a timetable (type 2: content = the JSON of its rows)
        ccNew.add(row("id", id("cc"), "kind", "kc", "ybid", "c1", "bdate", mon.toString(), "edate", mon.plusDays(6).toString(), "save_type", "1",
                "content", "[{\"type\":\"1\",\"title\":{\"title\":\"上午\",\"time\":[\"08:30\"]},\"monday\":{\"course\":\"美术\",\"teacher\":\"王老师\"}}]",
                "imgs", "", "insert_time", now(), "update_time", now(), "type", "2"));
        growth.add(row("id", id("gr"), "hid", "h1", "tid", "t1", "uid", "", "height", "106", "weight", "18.5", "tags", "长高了",
                "notes", "本月表现很好", "kidescribe", "本月表现很好", "pic", "", "time", now()));
        leaves.add(row("abs_guid", id("ab"), "hid", "h4", "abs_type", "病假", "abs_btime", t + " 08:00", "abs_etime", t + " 18:00",
                "abs_daynum", "1", "abs_times", "1天", "abs_reason", "感冒发烧", "apply_time", now(), "abs_status", "0",
                "check_tid", "", "check_remarks", "", "pic", ""));
        tleaves.add(row("abs_guid", id("tl"), "tid", "t2", "abs_type", "1", "abs_btime", t + " 13:00", "abs_etime", t + " 17:00",
                "abs_daynum", "0.5", "abs_times", "4小时", "abs_reason", "家中有事", "apply_time", now(), "abs_status", "0",
                "check_tid", "", "check_remarks", "", "pic", ""));
        warns.add(row("id", id("wn"), "hid", "h2", "content", "孩子今天有点咳嗽，请多喝水", "label", "身体", "imgs", "", "time", now()));
        cards.add(row("stu_guid", "h3", "apply_time", now(), "card_status", 1, "fid", "", "sub_name", "李娜"));
        paySubjects.add(row("cf_guid", "cf1", "cf_title", "三月伙食费", "cf_money", "600",
                "cf_money_dts", listOf(row("money", "500", "name", "伙食费"), row("money", "100", "name", "点心费")),
                "class_guid_str", "c1,c2,c3", "notice", "请于月底前缴清", "insert_time", "2024-03-01 09:00:00", "tid", "t1", "cf_people", "9"));
        payRecords.add(row("cfr_guid", "r1", "cf_guid", "cf1", "hid", "h1", "pay_status", "1", "pay_time", "2024-03-02 10:00:00",
                "pay_type", "2", "pay_order_num", "P202403020001"));
        payRecords.add(row("cfr_guid", "r2", "cf_guid", "cf1", "hid", "h2", "pay_status", "1", "pay_time", LocalDate.now().minusDays(10) + " 09:30:00",
                "pay_type", "1", "pay_order_num", "P" + LocalDate.now().minusDays(10).toString().replace("-", "") + "0002"));
        buses.add(row("id", "b1", "bianhao", "1号车", "car_number", "粤A12345", "line", "l1", "num_point", "6", "run_time", "07:30",
                "first_person", "刘师傅", "first_phone", "13700000001", "second_person", "何老师", "second_phone", "13700000002",
                "riders", "h1,h4,h7"));
        camera("v1", "DVS-1", "d1", "大一班教室", "c1");
        camera("v2", "DVS-2", "d2", "中一班门口", "c2");
        Row g = row("group_num", 1, "group_name", "大一班家长群", "manage_guid", "t1", "manage_name", "王丽", "head", "");
        g.list("members").addAll(listOf(row("guid", "t1", "isteacher", "1", "is_top", "0", "is_show", "1", "forbidden", "0"),
                row("guid", "p1", "isteacher", "0", "is_top", "0", "is_show", "1", "forbidden", "0"),
                row("guid", "p2", "isteacher", "0", "is_top", "0", "is_show", "1", "forbidden", "0")));
        groups.add(g);
        friends.add(row("a", "t1", "b", "t2"));
        friends.add(row("a", "t1", "b", "p1"));
    }

    private Row teacher(String tid, String name, String phone, String pwd, String sex, String zhiwei, String classes,
                        String admin, String qx, String gn, String second) {
        Row t = row("tid", tid, "name", name, "nickname", name, "phone", phone, "pwd", pwd, "sex", sex, "head", "",
                "zhiwei", zhiwei, "subject", "", "classes", classes, "isadmin", admin, "qx", listOf(qx.split(",")),
                "gn", listOf(gn.split(",")), "second", second, "init_pwd", "0", "is_gd", "0", "sch_guid", SCH,
                "ops", "01,03,04,05,09,13,20,30", "insert_time", "2023-09-01 08:00:00");
        teachers.add(t);
        return t;
    }

    /**
     * A class camera; its sn is the model of the DVS unit that serves it. Its open times by weekday
     * (days, 1 = Monday): Monday to Friday, parents 08:00-17:00, teachers 07:00-18:00.
     */
    private void camera(String id, String sn, String deviceId, String name, String ybid) {
        Row c = row("id", id, "sn", sn, "device_id", deviceId, "device_name", name, "CM_Channel", "1", "ybid", ybid, "status", "1", "viewers", "");
        for (int d = 1; d <= 7; d++) {
            c.list("days").add(row("week", d, "open", d <= 5 ? "1" : "0", "p_open", d <= 5 ? "1" : "0", "parent_btime", "08:00",
                    "parent_etime", "17:00", "teacher_btime", "07:00", "teacher_etime", "18:00"));
        }
        cameras.add(c);
    }

    /** Keeps each student's class name (bjname) in step with its class. */
    void fixClassNames() {
        for (Row s : students) s.put("bjname", classOf(s.s("ybid")).s("bjname"));
    }

    String id(String prefix) { return prefix + (++seq); }

    String token() {
        StringBuilder b = new StringBuilder();
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 16; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return b.toString();
    }

    Session newSession() {
        Session s = new Session(token() + token());
        sessions.put(s.id, s);
        return s;
    }

    Row teacher(String tid) {
        for (Row t : teachers) if (t.s("tid").equals(tid)) return t;
        return null;
    }

    /** The teacher, or an empty row for an unknown id. */
    Row anyTeacher(String tid) {
        Row t = teacher(tid);
        return t != null ? t : new Row();
    }

    Row teacherByPhone(String phone) {
        for (Row t : teachers) if (t.s("phone").equals(phone)) return t;
        return null;
    }

    Row student(String hid) { return find(students, "hid", hid); }

    Row classOf(String ybid) {
        for (Row c : classes) if (c.s("ybid").equals(ybid)) return c;
        return row("ybid", ybid, "bjname", "");
    }

    List<Row> parentsOf(String hid) { return where(parents, p -> p.s("hid").equals(hid)); }

    /** Anyone by guid: a teacher (tid), a parent (uid) or a child's family (hid, under the child's name), as {guid, name, head, isteacher, is_gd}. */
    Row person(String guid) {
        Row t = teacher(guid);
        if (t != null) return row("guid", guid, "name", t.s("name"), "head", t.s("head"), "isteacher", "1", "is_gd", "0", "phone", t.s("phone"));
        for (Row p : parents) {
            if (p.s("uid").equals(guid)) {
                return row("guid", guid, "name", p.s("name"), "head", p.s("head"), "isteacher", "0", "is_gd", p.s("is_gd"),
                        "phone", p.s("phone"), "class_name", student(p.s("hid")).s("bjname"));
            }
        }
        for (Row s : students) {
            if (s.s("hid").equals(guid)) {
                return row("guid", guid, "name", s.s("name"), "head", s.s("head"), "isteacher", "0", "is_gd", s.s("is_gd"),
                        "phone", s.s("phone"), "class_name", s.s("bjname"));
            }
        }
        return row("guid", guid, "name", "", "head", "", "isteacher", "0", "is_gd", "0", "phone", "");
    }
}
