/*
 * Backend stand-in (see BackendServer): the day-to-day records: attendance (sign-in marks,
 * records, statistics, exceptions, month calendar), morning health checks and thermometers,
 * scanned codes and photo clock-in, student and teacher leave, growth files, weekly remarks,
 * parent reminders (exhort), card re-issue, payment records and the class cameras.
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Daily {
    static final String EXC = "class_name,head,hid,stu_name,stu_number,stu_sex,telPhone,is_gd";
    static final String[] STATUS = {"1", "正常", "2", "迟到", "3", "早退", "4", "请假", "5", "缺勤"};

    static void routes() {
        String k = "/ydxtl/teacher_kaoqin/";
        on(k + "setqd", r -> {
            Row s = r.db.student(r.s("hid"));
            need(kqOf(r, s.s("hid"), today(), r.s("apm")).isEmpty(), s.s("name") + "已签到");
            find(r.db.rules, "group_guid", r.s("apm"));
            r.db.kq.add(row("id", r.db.id("kq"), "hid", s.s("hid"), "c_date", today(), "kqtime_id", r.s("apm"), "insert_time", now(),
                    "kq_mode", "1", "devtype", "0", "img", "", "tid", r.me.s("tid")));
            return null;
        });
        on(k + "cancelqd", r -> {
            need(r.db.kq.removeIf(x -> x.s("hid").equals(r.s("hid")) && x.s("c_date").equals(today()) && x.s("kqtime_id").equals(r.s("apm"))),
                    "该学生今天没有签到");
            return null;
        });
        on(k + "qdStatus", r -> {
            String d = r.day("day"), type = r.s("kaoqin_type");
            Row rule = rule(r, type);
            List<Row> out = new ArrayList<>();
            for (Row s : classStudents(r, r.s("ybid"))) {
                if (!r.kw("kw", s, "name", "number") || !r.s("hid").isEmpty() && !in(r.s("hid"), s.s("hid"))) continue;
                List<Row> rec = kqOf(r, s.s("hid"), d, type);
                if ("1".equals(r.s("kq_mode")) == rec.isEmpty()) continue;
                List<Row> ps = new ArrayList<>();
                for (Row p : r.db.parentsOf(s.s("hid"))) ps.add(pick(p, School.PARENT + ",status"));
                out.add(pick(s, "stu_guid,stu_name,stu_number,class_name,class_guid,stu_ci_kahao,telPhone,is_gd,sex").set("head", r.file(s.s("head")),
                        "c_date", d, "kq_mode", rec.isEmpty() ? "0" : "1", "kqtime_id", type, "kqtime_name", rule.s("group_name"),
                        "insert_time", rec.isEmpty() ? "" : rec.get(0).s("insert_time"), "car_number", "",
                        "kq_mode_name", rec.isEmpty() ? "未签到" : "已签到", "parant_info", ps));
            }
            return out;
        });
        on(k + "banjitj", r -> {
            String d = r.s("today").isEmpty() ? (r.day("bdate")) : day(r.s("today"));
            List<Row> info = new ArrayList<>();
            int num = 0, real = 0;
            for (Row c : School.myClasses(r)) {
                List<Row> st = classStudents(r, c.s("ybid"));
                int n = st.size(), in = 0, late = 0, early = 0, leave = 0;
                for (Row s : st) {
                    List<Row> rec = kqOf(r, s.s("hid"), d, "");
                    if (!rec.isEmpty()) in++;
                    else if (onLeave(r, s.s("hid"), d)) leave++;
                    if (rec.stream().anyMatch(x -> "2".equals(status(r, x)))) late++;
                    if (rec.stream().anyMatch(x -> "3".equals(status(r, x)))) early++;
                }
                num += n;
                real += in;
                info.add(row("ybid", c.s("ybid"), "name", c.s("bjname"), "num", "" + n, "realnum", "" + in, "zc_num", "" + (in - late - early),
                        "late_num", "" + late, "zt_num", "" + early, "qj_num", "" + leave, "qq_num", "" + (n - in - leave), "wsk_num", "" + (n - in)));
            }
            return row("num", "" + num, "realnum", "" + real, "info", info);
        });
        on(k + "getyichang", r -> {
            String d = r.day("day");
            List<Row> late = new ArrayList<>(), early = new ArrayList<>(), leave = new ArrayList<>(), absent = new ArrayList<>();
            for (Row s : classStudents(r, r.s("ybid"))) {
                List<Row> rec = kqOf(r, s.s("hid"), d, r.s("apm"));
                Row e = pick(s, EXC).set("head", r.file(s.s("head")));
                if (rec.stream().anyMatch(x -> "2".equals(status(r, x)))) late.add(e);
                if (rec.stream().anyMatch(x -> "3".equals(status(r, x)))) early.add(e);
                if (rec.isEmpty() && onLeave(r, s.s("hid"), d)) leave.add(e);
                else if (rec.isEmpty()) absent.add(e);
            }
            return row("chidao", late, "zaotui", early, "qingjia", leave, "queqin", absent);
        });
        on(k + "gerentj", r -> {
            Row s = r.db.student(r.s("hid"));
            String m = r.s("day").isEmpty() ? today() : r.s("day");
            LocalDate first = LocalDate.parse(m.substring(0, 7) + "-01"), end = first.plusMonths(1);
            List<Row> days = new ArrayList<>();
            int present = 0;
            for (LocalDate d = first; d.isBefore(end) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                List<Row> am = kqOf(r, s.s("hid"), d.toString(), "1"), pm = kqOf(r, s.s("hid"), d.toString(), "2");
                String st = !am.isEmpty() || !pm.isEmpty() ? "1" : onLeave(r, s.s("hid"), d.toString()) ? "2" : "0";
                if ("1".equals(st)) present++;
                days.add(row("am", am.isEmpty() ? 0 : 1, "c_date", d.toString(), "class_guid", s.s("ybid"), "cq_status", st,
                        "insert_time", am.isEmpty() ? "" : am.get(0).s("insert_time"), "pm", pm.isEmpty() ? 0 : 1, "stu_guid", s.s("hid"),
                        "stu_name", s.s("name"), "today_sm", "1".equals(st) ? "出勤" : "2".equals(st) ? "请假" : "缺勤"));
            }
            return row("info", days, "month_sm", "本月出勤" + present + "天");
        });
        on(k + "getKaoqinNum_new", r -> {
            String d = r.day("swipecard_time");
            List<Row> st = classStudents(r, r.s("ybid"));
            int in = 0, leave = 0;
            for (Row s : st) {
                if (!kqOf(r, s.s("hid"), d, r.s("kaqin_type")).isEmpty()) in++;
                else if (onLeave(r, s.s("hid"), d)) leave++;
            }
            int n = Math.max(1, st.size());
            return listOf(row("nums", "" + in, "rate", in * 100 / n + "%", "swipe_status", 1, "type_define_name", "已签到"),
                    row("nums", "" + (st.size() - in - leave), "rate", (st.size() - in - leave) * 100 / n + "%", "swipe_status", 2, "type_define_name", "未签到"),
                    row("nums", "" + leave, "rate", leave * 100 / n + "%", "swipe_status", 3, "type_define_name", "请假"));
        });
        on(k + "newrecords_new", r -> {
            List<Row> l = new ArrayList<>();
            for (Row x : r.db.kq) {
                Row s = r.db.student(x.s("hid"));
                if (!r.dates(x.s("c_date")) || !r.s("ybid").isEmpty() && !in(r.s("ybid"), s.s("ybid")) || !r.s("hid").isEmpty() && !in(r.s("hid"), s.s("hid"))
                        || !r.kw("kw", s, "name", "number") || !r.s("kqtime_id").isEmpty() && !x.s("kqtime_id").equals(r.s("kqtime_id"))
                        || !r.s("swipe_status").isEmpty() && !status(r, x).equals(r.s("swipe_status"))
                        || !School.myClasses(r).contains(r.db.classOf(s.s("ybid")))) continue;
                String st = status(r, x);
                Row t = r.db.anyTeacher(x.s("tid"));
                l.add(pick(s, "hid,stu_name,stu_sex,class_name,stu_type_name,stu_ci_kahao,phone,stu_cardnumber").set("stu_head", r.file(s.s("head")),
                        "time", secs(x.s("insert_time")), "type", x.s("kqtime_id"), "img", r.file(x.s("img")), "devtype", x.s("devtype"), "station_name", "",
                        "car_id", "", "kqtime_id", x.s("kqtime_id"), "kqtime_name", rule(r, x.s("kqtime_id")).s("group_name"), "swipe_status", st,
                        "kq_type", x.s("kq_mode"), "car_number", "", "teacher_name", t.s("name"),
                        "type_name", rule(r, x.s("kqtime_id")).s("group_name"), "time_name", x.s("insert_time").substring(11, 16),
                        "swipe_status_name", STATUS[Integer.parseInt(st) * 2 - 1]));
            }
            l.sort((a, b) -> b.s("time").compareTo(a.s("time")));
            return row("count", "" + l.size(), "info", r.page(l));
        });
        on(k + "nokaoqin", r -> {
            List<Row> out = new ArrayList<>();
            for (Row s : School.myStudents(r)) {
                if (where(r.db.kq, x -> x.s("hid").equals(s.s("hid")) && r.dates(x.s("c_date"))).isEmpty()) out.add(pick(s, "hid,stu_name,class_name,sex"));
            }
            return out;
        });
        on(k + "getStatusType", r -> {
            List<Row> out = new ArrayList<>();
            for (int i = 0; i < STATUS.length; i += 2) out.add(row("type_id", STATUS[i], "type_name", STATUS[i + 1]));
            return out;
        });

        // morning check
        String mc = "/ydxtl/teacher_morningcheck/";
        on(mc + "tongji", r -> {
            String d = r.day("today");
            List<Row> info = new ArrayList<>();
            int num = 0, real = 0;
            for (Row c : School.myClasses(r)) {
                List<Row> st = classStudents(r, c.s("ybid"));
                int done = (int) st.stream().filter(s -> !checks(r, s.s("hid"), d).isEmpty()).count();
                num += st.size();
                real += done;
                info.add(row("ybid", c.s("ybid"), "num", "" + st.size(), "realnum", "" + done, "name", c.s("bjname")));
            }
            return row("num", "" + num, "realnum", "" + real, "info", info);
        });
        on(mc + "notchecked", r -> {
            String d = r.day("today");
            List<Row> out = new ArrayList<>();
            for (Row s : classStudents(r, r.s("ybid"))) {
                if (checks(r, s.s("hid"), d).isEmpty()) out.add(mcheck(r, row("id", "", "hid", s.s("hid"), "ybid", s.s("ybid"))));
            }
            return row("info", out, "info_count", out.size());
        });
        on(mc + "done_new", r -> {
            String d = r.day("today");
            List<Row> l = where(r.db.mcheck, x -> day(x.s("time")).equals(d) && r.is("ybid", x.s("ybid"))
                    && School.myClasses(r).contains(r.db.classOf(x.s("ybid"))));
            List<Row> out = new ArrayList<>();
            for (Row x : r.page(l)) out.add(mcheck(r, x));
            return row("info", out, "info_count", l.size());
        });
        on(mc + "show_new", r -> {
            List<Row> l = where(r.db.mcheck, x -> r.dates(x.s("time")) && r.is("bjidstr", x.s("ybid"))
                    && r.is("hidstr", x.s("hid")) && r.kw("kw", r.db.student(x.s("hid")), "name")
                    && (!ids("1,2").contains(r.s("type")) || "2".equals(r.s("type")) == abnormal(r, x)));
            l.sort((a, b) -> b.s("time").compareTo(a.s("time")));
            List<Row> out = new ArrayList<>();
            for (Row x : r.page(l)) out.add(mcheck(r, x));
            return row("info", out, "info_count", l.size());
        });
        on(mc + "tags", r -> pick(r.db.mtags, "id,health,type"));
        on(mc + "setdata_new", r -> {
            Row s = r.db.student(r.s("hid"));
            double tp;
            try { tp = Double.parseDouble(r.s("tp")); } catch (NumberFormatException e) { tp = 0; }
            need(tp >= 34 && tp <= 43, "体温数值不正确");
            for (String g : ids(r.s("tags"))) find(r.db.mtags, "type", g);
            Row x = r.s("id").isEmpty() ? null : find(r.db.mcheck, "id", r.s("id"));
            if (x == null) {
                List<Row> done = checks(r, s.s("hid"), today());
                x = done.isEmpty() ? row("id", r.db.id("mc"), "dev_name", "", "img", "") : done.get(0);
                if (done.isEmpty()) r.db.mcheck.add(x);
            }
            x.set("hid", s.s("hid"), "ybid", s.s("ybid"), "temperature", r.s("tp"), "time", now(), "notes", r.s("notes"),
                    "health", r.s("health"), "tags", join(ids(r.s("tags"))), "tid", r.me.s("tid"));
            return x.s("id");
        });
        on(mc + "addgun", r -> {
            need(!r.s("gun_mac").isEmpty(), "缺少设备地址");
            r.db.guns.removeIf(g -> g.s("gun_mac").equals(r.s("gun_mac")));
            r.db.guns.add(row("yid", r.yid(), "gun_name", r.s("gun_name"), "gun_mac", r.s("gun_mac"), "connect_time", r.s("connect_time")));
            return "1";
        });
        on(mc + "checkCode", r -> {
            String who = first(r, "user_guid", "hid", "code");
            Row s = r.db.student(who);
            List<Row> done = checks(r, who, today());
            Row c = done.isEmpty() ? row() : done.get(0);
            Row t = r.db.anyTeacher(c.s("tid"));
            return row("info", pick(c, "health,id,notes,tags,temperature,tid").set("tname", t.s("name")),
                    "is_check", done.isEmpty() ? "0" : "1", "stu_info", listOf(School.stu(r, s)));
        });

        // scanning
        on("/common/Htqrcode_qrcode/checkCode", r -> {
            String code = r.s("code");
            for (Row s : r.db.students) {
                if (s.s("card").equals(code) || ("S:" + s.s("hid")).equals(code)) return row("card", s.s("card"), "type", 1, "user_guid", s.s("hid"));
            }
            String[] t = code.split(":");
            if (t.length == 3 && "T".equals(t[0]) && r.db.teacher(t[1]) != null) {
                need(Math.abs(Long.parseLong(t[2]) - Long.parseLong(Auth.window())) <= 1, "二维码已过期");
                return row("card", "", "type", 2, "user_guid", t[1]);
            }
            throw new Fail(4004, "无效的二维码");
        });
        on("/ydxtl/teacher_scan/checkcode", r -> {
            need(in(r.db.school.s("devices"), first(r, "code", "devcode")), "无效的设备码");
            return "1";
        });
        on("/ydxtl/teacher_scan/addkq", r -> {
            need(in(r.db.school.s("devices"), first(r, "devcode", "code")), "无效的设备码");
            String fid = r.db.id("f");
            byte[] img = Base64.getMimeDecoder().decode(first(r, "img", "base64", "pic").replace(' ', '+').replaceAll("^data:[^,]*,", ""));
            r.db.files.put(fid, row("fid", fid, "name", fid + ".jpeg", "type", "image/jpeg", "bytes", img, "tid", r.me.s("tid")));
            // the logged-in teacher's photo clock-in at the device (the app's hid and yid fields carry no ids)
            r.db.scans.add(row("id", r.db.id("sc"), "devcode", first(r, "devcode", "code"), "tid", r.me.s("tid"), "img", fid, "time", now()));
            return String.valueOf(System.currentTimeMillis() / 1000);
        });

        // leave
        on("/ydxtl/teacher_absence/getlist", r -> {
            // status filter: "0" or none = all, "1" = not yet approved, "2" = approved
            List<Row> l = where(myLeaves(r), x -> (ids("1,2").contains(r.s("status")) ? "1".equals(r.s("status")) == "0".equals(x.s("abs_status")) : true)
                    && r.is("hids", x.s("hid")) && r.is("ybid", r.db.student(x.s("hid")).s("ybid"))
                    && r.dates(x.s("abs_btime")) && r.kw("kw", r.db.student(x.s("hid")), "name"));
            List<Row> out = new ArrayList<>();
            for (Row x : r.page(l)) {
                Row s = r.db.student(x.s("hid"));
                out.add(leave(r, x).set("guid", s.s("hid"), "name", s.s("name"), "class_name", s.s("bjname"), "sex", s.s("sex"), "head", r.file(s.s("head"))));
            }
            return out;
        });
        on("/ydxtl/teacher_absence/approve", r -> {
            String g = first(r, "abs_guid", "guid", "id");
            Row x = where(r.db.leaves, l -> l.s("abs_guid").equals(g)).isEmpty() ? find(r.db.tleaves, "abs_guid", g) : find(r.db.leaves, "abs_guid", g);
            need("0".equals(x.s("abs_status")), "该请假已审批");
            need(r.db.tleaves.contains(x) ? "1".equals(r.me.s("isadmin")) && !x.s("tid").equals(r.me.s("tid")) : true, "无权审批");
            String st = first(r, "status", "abs_status", "type");
            need(ids("1,2").contains(st), "审批结果不正确");
            x.set("abs_status", st, "check_tid", r.me.s("tid"), "check_time", now(), "check_remarks", first(r, "check_remarks", "reason", "remarks"));
            return null;
        });
        on("/ydxtl/teacher_absence/del", r -> {
            r.db.leaves.remove(find(r.db.leaves, "abs_guid", first(r, "abs_guid", "guid", "id")));
            return null;
        });
        String tl = "/ydxtl/teacher_teacherleave/";
        on(tl + "seachtealeavelists", r -> {
            // flag: the app's tab, "1" = other teachers' leaves (an admin approves them), "2" = one's own
            boolean mine = "2".equals(r.s("flag"));
            List<Row> l = where(r.db.tleaves, x -> (mine ? x.s("tid").equals(r.me.s("tid")) : "1".equals(r.me.s("isadmin")) && !x.s("tid").equals(r.me.s("tid")))
                    && r.is("type", x.s("abs_status")) && r.dates(x.s("abs_btime"))
                    && r.kw("kw", r.db.anyTeacher(x.s("tid")), "name"));
            List<Row> out = new ArrayList<>();
            for (Row x : r.page(l)) {
                Row t = r.db.anyTeacher(x.s("tid"));
                out.add(leave(r, x).set("guid", x.s("tid"), "name", t.s("name"), "class_name", t.s("zhiwei"), "sex", t.s("sex"), "head", r.file(t.s("head"))));
            }
            return out;
        });
        on(tl + "applyleave", r -> {
            String b = first(r, "abs_btime", "btime", "start"), e = first(r, "abs_etime", "etime", "end");
            need(b.length() >= 16 && e.length() >= 16 && e.compareTo(b) > 0, "请假时间不正确");
            need(!first(r, "abs_reason", "reason").isEmpty(), "请填写请假原因");
            long h = Duration.between(LocalDateTime.parse(b.substring(0, 16).replace(' ', 'T')), LocalDateTime.parse(e.substring(0, 16).replace(' ', 'T'))).toHours();
            Row x = row("abs_guid", r.db.id("tl"), "tid", r.me.s("tid"), "abs_type", first(r, "abs_type", "leave_type", "type"), "abs_btime", b,
                    "abs_etime", e, "abs_daynum", String.valueOf(Math.max(0.5, Math.ceil(h / 12.0) / 2)), "abs_times", r.s("abs_times"),
                    "abs_reason", first(r, "abs_reason", "reason"), "apply_time", now(), "abs_status", "0", "check_tid", "", "check_remarks", "",
                    "pic", first(r, "fid", "fids", "pic"));
            r.db.tleaves.add(x);
            return null;
        });
        on(tl + "delleaveinfo", r -> {
            Row x = find(r.db.tleaves, "abs_guid", first(r, "abs_guid", "guid", "id"));
            need(x.s("tid").equals(r.me.s("tid")) && "0".equals(x.s("abs_status")), "只能撤销自己未审批的请假");
            r.db.tleaves.remove(x);
            return null;
        });

        // growth files
        String gr = "/ydxtl/teacher_growupnew/";
        on(gr + "showlistnew", r -> {
            List<Row> l = where(r.db.growth, x -> {
                Row s = r.db.student(x.s("hid"));
                return r.dates(x.s("time")) && r.kw("kw", s, "name") && School.myClasses(r).contains(r.db.classOf(s.s("ybid")))
                        && (first(r, "ybid", "class_guid").isEmpty() || in(first(r, "ybid", "class_guid"), s.s("ybid")))
                        && (first(r, "hidstr", "hids").isEmpty() || in(first(r, "hidstr", "hids"), s.s("hid")));
            });
            l.sort((a, b) -> b.s("time").compareTo(a.s("time")));
            List<Row> out = new ArrayList<>();
            for (Row x : r.page(l)) {
                List<Row> pics = new ArrayList<>();
                for (String f : ids(x.s("pic"))) pics.add(row("img", r.file(f), "id", f));
                Row t = r.db.teacher(x.s("tid"));
                out.add(pick(x, "hid,id,weight,height,time,kidescribe,notes,tags,uid,tid").set("time", Posts.secs(x.s("time")), "pic", pics, "is_edit", x.s("edited").isEmpty() ? "0" : "1",
                        "teacher_info", t == null ? null : pick(t, "tid,zhiwei,name").set("head", r.file(t.s("head"))),
                        "stu_info", listOf(School.stuInfo(r, r.db.student(x.s("hid"))))));
            }
            return out;
        });
        on(gr + "gaihw_new", r -> {
            Row s = r.db.student(r.s("hid"));
            need(!r.s("height").isEmpty() || !r.s("weight").isEmpty() || !r.s("notes").isEmpty(), "请填写内容");
            Row x = r.s("id").isEmpty() ? null : find(r.db.growth, "id", r.s("id"));
            // an entry can be edited once (is_edit 1 afterwards); the app writes the text as notes and reads it back as kidescribe
            if (x != null) x.put("edited", "1");
            if (x == null) r.db.growth.add(x = row("id", r.db.id("gr"), "tid", r.me.s("tid"), "uid", "", "kidescribe", "", "pic", "", "time", now()));
            x.put("kidescribe", r.s("notes"));
            List<String> pics = ids(x.s("pic"));
            pics.addAll(ids(first(r, "imgs", "fid", "pic")));
            x.set("hid", s.s("hid"), "height", r.s("height"), "weight", r.s("weight"), "tags", first(r, "tags", "sign"), "notes", r.s("notes"), "pic", join(pics));
            return x.s("id");
        });
        on(gr + "del", r -> {
            r.db.growth.remove(find(r.db.growth, "id", r.s("id")));
            return "1";
        });
        on(gr + "delimg", r -> {
            Row x = find(r.db.growth, "id", r.s("id"));
            List<String> pics = ids(x.s("pic"));
            String img = r.s("img").substring(r.s("img").lastIndexOf('/') + 1);
            need(pics.remove(img), "图片不存在");
            x.put("pic", join(pics));
            return "1";
        });

        // weekly remarks
        String py = "/ydxtl/teacher_pingyunew/";
        on(py + "getstudents", r -> {
            List<Row> out = new ArrayList<>();
            for (Row s : classStudents(r, r.s("ybid"))) {
                if (!r.kw("kw", s, "name")) continue;
                boolean has = r.db.remarks.stream().anyMatch(x -> x.s("hid").equals(s.s("hid")) && x.s("bdate").equals(r.s("bdate")));
                out.add(row("type", 0, "isSeleted", false, "has", has ? "1" : "0", "hid", s.s("hid"), "stu_head", r.file(s.s("head")),
                        "stu_name", s.s("name"), "stu_sex", s.s("sex")));
            }
            return out;
        });
        on(py + "getfz", r -> row("content_name", listOf(row("name", "在园表现", "type", "1", "zd", "sm", "content", ""),
                        row("name", "老师寄语", "type", "1", "zd", "hd", "content", "")),
                "fz", "1", "fz_name", listOf(row("name", "动手能力", "type", "0", "zd", "dl", "select_prise", 0),
                        row("name", "进餐习惯", "type", "0", "zd", "jc", "select_prise", 0), row("name", "礼貌待人", "type", "0", "zd", "lm", "select_prise", 0),
                        row("name", "午睡情况", "type", "0", "zd", "ws", "select_prise", 0)), "py_nums", "5"));
        on(py + "send", r -> {
            List<String> hids = ids(r.s("hidstr").replaceAll("[\\[\\]\"]", ""));
            need(!hids.isEmpty(), "请选择学生");
            need(!r.s("info").isEmpty(), "请填写评语");
            for (String hid : hids) {
                r.db.student(hid);
                r.db.remarks.add(row("id", r.db.id("py"), "hid", hid, "tid", r.me.s("tid"), "bdate", r.s("bdate"), "edate", r.s("edate"),
                        "info", r.s("info"), "fz", r.s("fz"), "time", now(), "isread", 0, "huiping", "", "time_p", ""));
            }
            return "1";
        });
        on(py + "records", r -> {
            List<Row> l = where(r.db.remarks, x -> {
                Row s = r.db.student(x.s("hid"));
                return r.is("ybid", s.s("ybid")) && r.is("hidstr", s.s("hid"))
                        && School.myClasses(r).contains(r.db.classOf(s.s("ybid"))) && r.dates(x.s("bdate"))
                        && (r.s("is_hp").isEmpty() || r.s("is_hp").equals(x.s("huiping").isEmpty() ? "0" : "1"));
            });
            l.sort((a, b) -> b.s("time").compareTo(a.s("time")));
            List<Row> info = new ArrayList<>(), tusers = new ArrayList<>();
            for (Row x : r.page(l)) info.add(remark(r, x));
            for (Row t : r.db.teachers) {
                if (r.db.remarks.stream().anyMatch(x -> x.s("tid").equals(t.s("tid")))) tusers.add(pick(t, "name,tid").set("head", r.file(t.s("head"))));
            }
            return row("info", info, "isread", row(), "tusers", tusers);
        });
        on(py + "delpingyu", r -> {
            Row x = find(r.db.remarks, "id", r.s("id"));
            need(x.s("tid").equals(r.me.s("tid")) || "1".equals(r.me.s("isadmin")), "只能删除自己的评语");
            r.db.remarks.remove(x);
            return "1";
        });

        // exhort (parent reminders)
        String ex = "/ydxtl/teacher_exhort/";
        on(ex + "exhortlist", r -> {
            List<Row> l = where(myWarns(r), x -> {
                Row s = r.db.student(x.s("hid"));
                // ybid 0 is the class picker's "全部班级"
                return ("0".equals(r.s("ybid")) || r.is("ybid", s.s("ybid"))) && (r.kw("keyword", s, "name") || r.kw("keyword", x, "content"));
            });
            List<Row> out = new ArrayList<>();
            for (Row x : r.page(l)) {
                Row s = r.db.student(x.s("hid"));
                out.add(pick(x, "content,id,label,time").set("time", Posts.secs(x.s("time")), "imgs", r.files(x.s("imgs")), "replys", x.list("replys"),
                        "stu_info", listOf(School.stuInfo(r, s))));
            }
            return out;
        });
        on(ex + "reply", r -> {
            need(!r.s("content").isEmpty(), "请输入回复内容");
            find(r.db.warns, "id", r.s("id")).list("replys").add(row("content", r.s("content"), "time", now(), "tname", r.me.s("name")));
            return "1";
        });
        on(ex + "del", r -> {
            r.db.warns.remove(find(r.db.warns, "id", r.s("id")));
            return "1";
        });

        // card re-issue
        String pc = "/ydxtl/teacher_patchcard/";
        on(pc + "patchcardlists", r -> {
            List<Row> l = where(r.db.cards, c -> r.kw("keyword", r.db.student(c.s("stu_guid")), "name", "number"));
            List<Row> out = new ArrayList<>();
            for (Row c : r.page(l)) {
                Row s = r.db.student(c.s("stu_guid"));
                out.add(pick(c, "card_status,stu_guid,sub_name").set("apply_time", secs(c.s("apply_time")), "class_name", s.s("bjname"), "stu_head", r.file(c.s("fid")),
                        "stu_head_fid", c.s("fid"), "stu_name", s.s("name"), "stu_sex", s.s("sex"), "xuehao", s.s("number")));
            }
            return row("info", out, "info_count", l.size());
        });
        on(pc + "previewcard", r -> {
            String type = r.s("stu_type_guid").isEmpty() ? "st1" : r.s("stu_type_guid");
            find(r.db.stuTypes, "type_id", type);
            Row pos = row("font_color", "#333333", "font_family", "sans-serif", "font_size", 14);
            String[] boxes = {"grade", "0.40,0.45,0.25,0.08", "name", "0.40,0.30,0.25,0.08", "sex", "0.40,0.60,0.25,0.08",
                "number", "0.40,0.75,0.35,0.08", "portrait", "0.08,0.28,0.26,0.55"};
            for (int i = 0; i < boxes.length; i += 2) {
                String[] v = boxes[i + 1].split(",");
                pos.set(boxes[i] + "_box_left", Double.parseDouble(v[0]), boxes[i] + "_box_top", Double.parseDouble(v[1]),
                        boxes[i] + "_box_width", Double.parseDouble(v[2]), boxes[i] + "_box_height", Double.parseDouble(v[3]));
            }
            return row("id", type, "img", r.base + "/htfile/card/" + type + ".png", "position", pos);
        });
        open("/htfile/card/*", r -> {
            BufferedImage img = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 640, 400);
            g.setColor(r.path.contains("st2") ? new Color(0, 150, 136) : new Color(33, 100, 200));
            g.fillRect(0, 0, 640, 80);
            g.dispose();
            return Auth.png(img);
        });
        on(pc + "submitcardinfo", r -> {
            Row s = r.db.student(r.s("hid"));
            need(!r.s("fid").isEmpty() && r.db.files.containsKey(r.s("fid")), "请先上传照片");
            // a new request waits for its payment: card_status 3 (未支付)
            Row c = row("c_guid", r.db.id("cd"), "stu_guid", s.s("hid"), "apply_time", now(), "card_status", 3, "fid", r.s("fid"), "sub_name", r.me.s("name"));
            r.db.cards.add(0, c);
            s.put("head", r.s("fid"));
            return row("c_guid", c.s("c_guid"));
        });

        // payments
        String pay = "/ydxtl/teacher_onlinepayment/";
        on(pay + "paysubjectlists", r -> pick(r.db.paySubjects, "cf_guid,cf_title"));
        on(pay + "finshpay", r -> payStats(r, true));
        on(pay + "unfinshpay", r -> payStats(r, false));
        on(pay + "paymentrecords", r -> {
            List<Row> out = new ArrayList<>();
            for (Row p : payRecords(r)) {
                Row s = r.db.student(p.s("hid")), sub = find(r.db.paySubjects, "cf_guid", p.s("cf_guid"));
                out.add(pick(p, "cf_guid,cfr_guid,pay_order_num,pay_status,pay_type").set("pay_time", secs(p.s("pay_time")), "cf_money", sub.s("cf_money"), "cf_title",
                        sub.s("cf_title"), "stu_guid", s.s("hid"), "stu_name", s.s("name"), "class_name", s.s("bjname"), "stu_head", r.file(s.s("head")),
                        "stu_sex", s.s("sex")));
            }
            return r.page(out);
        });
        on(pay + "paysubdetail", r -> {
            Row p = find(r.db.payRecords, "cfr_guid", r.s("cfr_guid")), s = r.db.student(p.s("hid")), sub = find(r.db.paySubjects, "cf_guid", p.s("cf_guid"));
            Row t = r.db.anyTeacher(sub.s("tid"));
            return pick(p, "pay_order_num,pay_status,pay_type").set("pay_time", secs(p.s("pay_time")), "cf_money", sub.s("cf_money"), "cf_money_dts", sub.get("cf_money_dts"),
                    "cf_title", sub.s("cf_title"), "class_guid", s.s("ybid"), "class_name", s.s("bjname"), "create_time", secs(sub.s("insert_time")),
                    "notice", sub.s("notice"), "stu_guid", s.s("hid"), "stu_name", s.s("name"), "stu_type_name", s.s("type_name"),
                    "teacher_duty", t.s("zhiwei"), "teacher_guid", sub.s("tid"), "teacher_name", t.s("name"));
        });
        on(pay + "paymanagelists", r -> {
            List<Row> out = new ArrayList<>();
            for (Row sub : where(r.db.paySubjects, x -> r.is("cf_guid", x.s("cf_guid"))
                    && r.kw("kw", x, "cf_title") && r.dates(x.s("insert_time")))) {
                List<Row> st = where(r.db.students, s -> in(sub.s("class_guid_str"), s.s("ybid")));
                long paid = st.stream().filter(s -> paid(r, sub.s("cf_guid"), s.s("hid"))).count();
                out.add(pick(sub, "cf_guid,cf_money,cf_money_dts,cf_title,class_guid_str,notice").set("insert_time", secs(sub.s("insert_time")), "cf_people", "" + st.size(),
                        "payed_count", "" + paid, "unpayed_count", "" + (st.size() - paid), "teacher_guid", sub.s("tid")));
            }
            return r.page(out);
        });

        // class cameras
        String xy = "/ydxtl/teacher_xiaoyuan/";
        on(xy + "getvideolist", r -> {
            List<Row> l = where(r.db.cameras, c -> (r.s("class_guid").isEmpty() || in(c.s("ybid"), r.s("class_guid")))
                    && ("1".equals(r.me.s("isadmin")) || ids(c.s("ybid")).stream().anyMatch(y -> in(r.me.s("classes"), y))));
            List<Row> list = new ArrayList<>();
            for (Row c : l) {
                Row d = c.<Row>list("days").get(LocalDate.now().getDayOfWeek().getValue() - 1);
                list.add(pick(c, "id,sn,device_id,device_name,CM_Channel,status").set("class_guid", c.s("ybid"), "open", d.s("open"), "p_open", d.s("p_open"),
                        "p_btime", d.s("parent_btime"), "p_etime", d.s("parent_etime"), "parent", d.s("p_open"), "btime", d.s("teacher_btime"), "etime", d.s("teacher_etime")));
            }
            return row("status", r.db.school.s("estr").isEmpty() ? "0" : "1", "list", list);
        });
        on(xy + "kan", r -> {
            Row c = find(r.db.cameras, "device_id", r.s("id"));
            List<String> v = ids(c.s("viewers"));
            if (!v.contains(r.me.s("tid"))) v.add(r.me.s("tid"));
            c.put("viewers", join(v));
            return "" + v.size();
        });
        on(xy + "showpeople", r -> {
            Row c = find(r.db.cameras, "device_id", r.s("id"));
            List<Row> jz = new ArrayList<>(), ls = new ArrayList<>();
            for (String g : ids(c.s("viewers"))) {
                Row p = r.db.person(g);
                Row v = row("hid", g, "name", p.s("name"), "head", r.file(p.s("head")), "phone", p.s("phone"), "class_name", p.s("class_name"));
                ("1".equals(p.s("isteacher")) ? ls : jz).add(v);
            }
            return row("jz_count", "" + jz.size(), "ls_count", "" + ls.size(), "jiazhang", jz, "laoshi", ls);
        });
        on(xy + "getdevopentime", r -> {
            Row c = find(r.db.cameras, "device_id", r.s("id"));
            Map<String, Row> t = new LinkedHashMap<>(), p = new LinkedHashMap<>();
            for (Row d : c.<Row>list("days")) {
                t.put(d.s("week"), row("type", 1, "open", "1".equals(d.s("open")) ? 1 : 0, "week", d.get("week"), "btime", d.s("teacher_btime"), "etime", d.s("teacher_etime")));
                p.put(d.s("week"), row("type", 2, "open", "1".equals(d.s("p_open")) ? 1 : 0, "week", d.get("week"), "btime", d.s("parent_btime"), "etime", d.s("parent_etime")));
            }
            return row("teacher_rule", t, "parent_rule", p);
        });
        on(xy + "setdevtime_new", r -> {
            Row c = find(r.db.cameras, "device_id", r.s("id"));
            for (String d : ids(r.s("week"))) need(d.matches("[1-7]"), "星期不正确");
            need(r.s("parent_btime").compareTo(r.s("parent_etime")) <= 0 && r.s("teacher_btime").compareTo(r.s("teacher_etime")) <= 0, "时间段不正确");
            for (String d : ids(r.s("week"))) {
                c.<Row>list("days").get(Integer.parseInt(d) - 1).set("p_open", r.s("p_open"), "open", r.s("open"), "parent_btime", r.s("parent_btime"),
                        "parent_etime", r.s("parent_etime"), "teacher_btime", r.s("teacher_btime"), "teacher_etime", r.s("teacher_etime"));
            }
            return "1";
        });
        on("/ydxtl/parent_hkws/getpreviewurl", r -> {
            Row c = find(r.db.cameras, "sn", r.s("cameraIndexCode"));
            return Map.of("url", "rtsp://127.0.0.1:554/openUrl/" + c.s("sn") + "?type=" + r.s("type"));
        });
        on("/ydxtl/parent_hkws/getonline", r -> {
            List<Row> out = new ArrayList<>();
            for (Row c : where(r.db.cameras, c -> in(r.s("indexCodes"), c.s("sn")))) {
                out.add(row("deviceIndexCode", c.s("device_id"), "indexCode", c.s("sn"), "cn", c.s("device_name"), "regionIndexCode", c.s("ybid"),
                        "manufacturer", "hikvision", "regionName", r.db.classOf(c.s("ybid")).s("bjname"), "deviceType", "camera",
                        "online", Integer.parseInt(c.s("status")), "treatyType", "rtsp", "ip", "127.0.0.1", "port", "554", "collectTime", now()));
            }
            return out;
        });
    }

    /** The first non-empty of several field names (for calls whose field names the code doesn't show). */
    static String first(Req r, String... names) {
        for (String n : names) if (!r.s(n).isEmpty()) return r.s(n);
        return "";
    }

    static List<Row> classStudents(Req r, String ybid) {
        return where(School.myStudents(r), s -> ybid.isEmpty() || in(ybid, s.s("ybid")));
    }

    static Row rule(Req r, String id) {
        for (Row x : r.db.rules) if (x.s("group_guid").equals(id)) return x;
        return row("group_guid", id, "group_name", "");
    }

    static List<Row> kqOf(Req r, String hid, String d, String type) {
        return where(r.db.kq, x -> x.s("hid").equals(hid) && x.s("c_date").equals(d) && (type.isEmpty() || x.s("kqtime_id").equals(type)));
    }

    /** "1" normal, "2" late (arrival after the rule's end), "3" early (leaving before its start). */
    static String status(Req r, Row x) {
        Row rule = rule(r, x.s("kqtime_id"));
        String hm = x.s("insert_time").substring(11, 16);
        if ("1".equals(x.s("kqtime_id")) && hm.compareTo(rule.s("etime")) > 0) return "2";
        if ("2".equals(x.s("kqtime_id")) && hm.compareTo(rule.s("btime")) < 0) return "3";
        return "1";
    }

    static boolean onLeave(Req r, String hid, String d) {
        return r.db.leaves.stream().anyMatch(l -> l.s("hid").equals(hid) && "1".equals(l.s("abs_status"))
                && day(l.s("abs_btime")).compareTo(d) <= 0 && day(l.s("abs_etime")).compareTo(d) >= 0);
    }

    static List<Row> checks(Req r, String hid, String d) {
        return where(r.db.mcheck, x -> x.s("hid").equals(hid) && day(x.s("time")).equals(d));
    }

    static boolean abnormal(Req r, Row x) {
        double t;
        try { t = Double.parseDouble(x.s("temperature")); } catch (NumberFormatException e) { t = 0; }
        return t >= 37.3 || ids(x.s("tags")).stream().anyMatch(g -> r.db.mtags.stream().anyMatch(m -> m.s("type").equals(g) && "2".equals(m.s("health"))));
    }

    static Row mcheck(Req r, Row x) {
        Row t = r.db.anyTeacher(x.s("tid"));
        return pick(x, "id,hid,ybid,temperature,notes,health,tags,tid,dev_name").set("time", secs(x.s("time")), "img", r.file(x.s("img")), "tname", t.s("name"),
                "t_header", r.file(t.s("head")), "stu_info", listOf(School.stu(r, r.db.student(x.s("hid")))));
    }

    static List<Row> myLeaves(Req r) {
        List<Row> mine = School.myStudents(r);
        return where(r.db.leaves, l -> mine.stream().anyMatch(s -> s.s("hid").equals(l.s("hid"))));
    }

    static List<Row> myWarns(Req r) {
        List<Row> mine = School.myStudents(r);
        return where(r.db.warns, l -> mine.stream().anyMatch(s -> s.s("hid").equals(l.s("hid"))));
    }

    static Row leave(Req r, Row x) {
        Row t = r.db.anyTeacher(x.s("check_tid"));
        return pick(x, "abs_guid,abs_type,abs_btime,abs_etime,abs_daynum,abs_times,abs_reason,abs_status,check_remarks").set("pic",
                join(r.files(x.s("pic"))), "apply_time", secs(x.s("apply_time")), "checkuser_info", row("teacher_name", t.s("name"), "time", secs(x.s("check_time"))));
    }

    /** The names of getfz's fields. */
    static final Map<String, String> FORM = Map.of("sm", "在园表现", "hd", "老师寄语", "dl", "动手能力", "jc", "进餐习惯", "lm", "礼貌待人", "ws", "午睡情况");

    static Row remark(Req r, Row x) {
        Row s = r.db.student(x.s("hid")), t = r.db.anyTeacher(x.s("tid"));
        List<Row> content = new ArrayList<>(), data = new ArrayList<>();
        String isNew = "0";
        try {
            JsonElement e = JsonParser.parseString(x.s("info"));
            if (e.isJsonObject() && e.getAsJsonObject().has("comment")) {
                // the form of getfz as the app sends it: the scores by field, the texts under "comment"
                isNew = "1";
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    if (!f.getKey().equals("comment")) data.add(row("zd", f.getKey(), "name", FORM.getOrDefault(f.getKey(), f.getKey()), "nums", f.getValue().getAsString()));
                }
                for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().getAsJsonObject("comment").entrySet()) {
                    content.add(row("zd", c.getKey(), "name", FORM.getOrDefault(c.getKey(), c.getKey()), "content", c.getValue().getAsString()));
                }
            } else {
                for (JsonElement i : e.isJsonArray() ? e.getAsJsonArray() : listOf(e)) content.add(GSON.fromJson(i, Row.class));
                for (JsonElement i : JsonParser.parseString(x.s("fz")).getAsJsonArray()) data.add(GSON.fromJson(i, Row.class));
            }
        } catch (RuntimeException notJson) {
            if (content.isEmpty()) content = listOf(row("zd", "sm", "name", "在园表现", "content", x.s("info")));
        }
        Row p = r.db.parentsOf(s.s("hid")).stream().findFirst().orElse(row());
        return pick(x, "bdate,edate,hid,huiping,id,tid,fz,time_p").set("comment_p", x.s("huiping"), "comment_t", x.s("info"), "dl", "", "hd", "",
                "is_new", isNew, "isread", x.get("isread"), "isread_name", Integer.valueOf(1).equals(x.get("isread")) ? "已读" : "未读", "jc", "", "lm", "",
                "pid", p.s("uid"), "py_content", content, "py_data", data, "sm", "", "status_name", x.s("huiping").isEmpty() ? "未回评" : "已回评",
                "students", pick(s, "birthday,class_guid,class_name,sex,stu_guid,stu_name").set("stu_head", r.file(s.s("head"))),
                "teacher_info", row("duty", t.s("zhiwei"), "head", r.file(t.s("head")), "name", t.s("name"),
                        "teacher_guid", x.s("tid")), "time_t", x.s("time"), "ws", "", "parent_info", pick(p, School.PARENT));
    }

    static boolean paid(Req r, String cf, String hid) {
        return r.db.payRecords.stream().anyMatch(p -> p.s("cf_guid").equals(cf) && p.s("hid").equals(hid) && "1".equals(p.s("pay_status")));
    }

    static List<Row> payStats(Req r, boolean done) {
        Row sub = find(r.db.paySubjects, "cf_guid", r.s("cf_guid"));
        String cls = r.s("class_guid_str").isEmpty() ? sub.s("class_guid_str") : r.s("class_guid_str");
        List<Row> out = new ArrayList<>();
        for (Row c : r.db.classes) {
            if (!in(cls, c.s("ybid")) || !in(sub.s("class_guid_str"), c.s("ybid"))) continue;
            List<Row> l = new ArrayList<>();
            for (Row s : where(r.db.students, s -> s.s("ybid").equals(c.s("ybid")) && paid(r, sub.s("cf_guid"), s.s("hid")) == done)) l.add(School.stu(r, s));
            out.add(row("stu_nums", "" + l.size(), "class_name", c.s("bjname"), "list", l));
        }
        return out;
    }

    static List<Row> payRecords(Req r) {
        return where(r.db.payRecords, p -> {
            Row s = r.db.student(p.s("hid"));
            return r.is("cf_guid", p.s("cf_guid")) && r.is("class_guid", s.s("ybid"))
                    && r.is("hids", s.s("hid")) && r.kw("keyword", s, "name") && r.dates(p.s("pay_time"));
        });
    }
}
