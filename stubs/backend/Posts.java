/*
 * Backend stand-in (see BackendServer): what teachers publish: notices (with audit and read
 * lists), internal office mail, homework (audit, submissions, comments), the class album (likes,
 * comments, replies, album messages) and the weekly cookbook and course schedule in both styles.
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Posts {
    static final String[] STATUS = {"", "待审核", "已通过", "未通过"};
    /** Homework types by code, as the edit screen's tags name them (hwk_activity_hwk_edit; HwkEditActivity.getSelectedType gives the codes). */
    static final String[] HWK_TYPE = {"", "需提交", "需确认", "普通"};

    static void routes() {
        // notices
        String n = "/ydxtl/teacher_tongzhinew/";
        on(n + "show", r -> list(r, r.db.notices));
        on(n + "detail", r -> post(r, find(r.db.notices, "id", r.s("id")), true));
        on(n + "fabu", r -> publish(Im.clean(r, "title", "content"), r.db.notices, null, "fid", "v_len"));
        on(n + "bianji", r -> publish(Im.clean(r, "title", "content"), r.db.notices, find(r.db.notices, "id", r.s("id")), "fid", "v_len"));
        on(n + "geteditdts", r -> editInfo(r, find(r.db.notices, "id", r.s("id")), "fid", "v_len"));
        on(n + "deltu", r -> dropFile(find(r.db.notices, "id", r.s("id")), "fid", r.s("fid")));
        on(n + "del", r -> delete(r, r.db.notices));
        on("/ydxtl/teacher_tongzhi/setzt", r -> audit(r, r.db.notices));
        on(n + "teacher", r -> {
            Row x = find(r.db.notices, "id", r.s("id"));
            List<Row> out = new ArrayList<>();
            for (Row t : r.db.teachers) {
                if (t.s("tid").equals(x.s("tid")) || !r.s("status").isEmpty() && readBy(x, t.s("tid")) != "2".equals(r.s("status"))) continue;
                out.add(pick(t, "name,phone,sex,is_gd").set("hid", t.s("tid"), "head", r.file(t.s("head"))));
            }
            return out;
        });
        on(n + "getreadstu", r -> {
            Row x = find(r.db.notices, "id", r.s("id"));
            List<Row> out = new ArrayList<>();
            for (Row s : receivers(r, x)) {
                if (!r.s("ybid").isEmpty() && !in(r.s("ybid"), s.s("ybid"))
                        || !r.s("status").isEmpty() && in(x.s("stu_reads"), s.s("hid")) != "2".equals(r.s("status"))) continue;
                out.add(pick(s, "hid,name,phone,sex,is_gd").set("head", r.file(s.s("head"))));
            }
            return out;
        });

        // office mail
        String o = "/ydxtl/teacher_bangongnew/";
        on(o + "inbox", r -> officeList(r, true));
        on(o + "outbox", r -> officeList(r, false));
        on(o + "geteditdts", r -> post(r, find(r.db.offices, "id", r.s("id")), true));
        on(o + "detail", r -> {
            Row x = find(r.db.offices, "id", r.s("id"));
            List<Row> pics = new ArrayList<>(), tids = new ArrayList<>();
            for (String f : ids(x.s("fid"))) pics.add(row("url", r.file(f), "fid", f));
            for (Row t : School.teachers(r, "")) if (in(x.s("jieshou"), t.s("id"))) tids.add(t);
            return pick(x, "vid,v_len,content,title,id,btime").set("is_appoint_time", x.s("btime").isEmpty() ? "0" : "1", "tid_arr", tids, "pic", pics);
        });
        on(o + "sendinform", r -> publish(r, r.db.offices, null, "fid", "v_len"));
        on(o + "editsend", r -> publish(r, r.db.offices, find(r.db.offices, "id", r.s("id")), "fid", "v_len"));
        on(o + "deltu", r -> dropFile(find(r.db.offices, "id", r.s("id")), "fid", r.s("fid")));
        on(o + "getread", r -> {
            Row x = find(r.db.offices, "id", r.s("id"));
            List<Row> out = new ArrayList<>();
            for (String tid : ids(x.s("jieshou"))) {
                Row t = r.db.teacher(tid);
                if (t == null || !r.s("type").isEmpty() && readBy(x, tid) != "1".equals(r.s("type"))) continue;
                out.add(pick(t, "name,phone,tid,is_gd").set("head", r.file(t.s("head")), "portrait", r.file(t.s("head")), "gender", t.s("sex")));
            }
            return out;
        });
        on("/ydxtl/teacher_bangong/check", r -> {
            need("1".equals(r.me.s("isadmin")), "无权审核");
            find(r.db.offices, "id", r.s("id")).put("status", "2");
            return null;
        });
        on("/ydxtl/teacher_bangong/del", r -> delete(r, r.db.offices));
        on("/ydxtl/teacher_common/setread", r -> {
            for (String id : ids(r.s("idstr"))) markRead(find(byType(r), "id", id), r.me.s("tid"));
            return null;
        });
        on("/ydxtl/teacher_common/setallread", r -> {
            for (Row x : inbox(r, byType(r))) markRead(x, r.me.s("tid"));
            return null;
        });

        // homework
        String h = "/ydxtl/teacher_homework/";
        on(h + "showNew", r -> list(r, r.db.hwks));
        on(h + "hwdetail", r -> post(r, find(r.db.hwks, "id", r.s("id")), true));
        on(h + "publish", r -> publish(r, r.db.hwks, null, "imgstr", "vlen"));
        on(h + "edit", r -> publish(r, r.db.hwks, find(r.db.hwks, "id", r.s("id")), "imgstr", "vlen"));
        on(h + "geteditinfo", r -> editInfo(r, find(r.db.hwks, "id", r.s("id")), "imgstr", "vlen"));
        on(h + "editDelImg", r -> dropFile(find(r.db.hwks, "id", r.s("id")), "imgstr", r.s("fid")));
        on(h + "newsetzt", r -> audit(r, r.db.hwks));
        on(h + "del", r -> delete(r, r.db.hwks));
        on(h + "finishedHw", r -> {
            List<Row> out = new ArrayList<>();
            for (Row s : find(r.db.hwks, "id", r.s("id")).<Row>list("submits")) {
                out.add(pick(s, "id,content,time,type").set("time", secs(s.s("time")), "pic", r.files(s.s("pic")), "stu_info", School.stu(r, r.db.student(s.s("hid"))),
                        "teacher_comment", comments(r, s)));
            }
            return out;
        });
        on(h + "getNotFinishStuList", r -> {
            Row x = find(r.db.hwks, "id", r.s("id"));
            List<Row> out = new ArrayList<>();
            for (Row s : receivers(r, x)) {
                if (x.<Row>list("submits").stream().noneMatch(d -> d.s("hid").equals(s.s("hid")))) out.add(School.stu(r, s));
            }
            return out;
        });
        on(h + "shouHwDetail", r -> {
            for (Row x : r.db.hwks) {
                for (Row s : x.<Row>list("submits")) {
                    if (!s.s("id").equals(r.s("id"))) continue;
                    Row p = post(r, x, false);
                    return p.set("isread_name", "1".equals(p.s("isread")) ? "已读" : "未读", "shou_id", s.s("id"),
                            "submit", row("content", s.s("content"), "time", s.s("time"), "pic", r.files(s.s("pic"))), "comment", comments(r, s));
                }
            }
            throw new Fail(4004, "提交记录不存在");
        });
        on(h + "plstu", r -> {
            need(!r.s("content").isEmpty(), "请输入评语");
            submission(r, r.s("id")).list("comments").add(row("pl_id", r.db.id("pl"), "content", r.s("content"), "time", now(), "tid", r.me.s("tid")));
            return null;
        });
        on(h + "delHwComment", r -> {
            for (Row x : r.db.hwks) {
                for (Row s : x.<Row>list("submits")) if (s.<Row>list("comments").removeIf(c -> c.s("pl_id").equals(r.s("pl_id")))) return null;
            }
            throw new Fail(4004, "评语不存在");
        });

        // class album
        String a = "/ydxtl/teacher_xiangcenew/";
        on(a + "show", r -> {
            // type 1 is the class circle (every post the teacher may see), 2 the teacher's own posts; ybid 0 is every class
            List<Row> l = where(r.db.albums, x -> ("2".equals(r.s("type")) ? x.s("uid").equals(r.me.s("tid")) : visible(r, x))
                    && (r.s("ybid").isEmpty() || "0".equals(r.s("ybid")) || in(x.s("ybid"), r.s("ybid"))));
            l.sort((p, q) -> q.s("time").compareTo(p.s("time")));
            List<Row> out = new ArrayList<>();
            for (Row x : r.page(l)) out.add(album(r, x));
            return row("info", out, "userszw", r.me.s("zhiwei"));
        });
        on(a + "getdetailnew", r -> {
            Row x = find(r.db.albums, "id", r.s("xid")), info = album(r, x), u = r.db.person(x.s("uid"));
            return row("info", info, "iszan", info.get("is_zan"), "img", info.get("pic"), "user", userInfo(r, x.s("uid")).set("teacher_guid", x.s("uid"),
                    "teacher_name", u.s("name"), "portrait", r.file(u.s("head")), "is_gd", u.s("is_gd"), "is_jt", "0", "sch_guid", Db.SCH,
                    "gender", "", "duty", ""));
        });
        on(a + "getvidstatus", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            for (String id : ids(r.s("idstr"))) m.put(id, find(r.db.albums, "id", id).s("video_status"));
            return m;
        });
        on(a + "getzans", r -> {
            List<Row> z = find(r.db.albums, "id", r.s("xid")).list("zans"), out = new ArrayList<>();
            for (Row x : r.page(z)) {
                Row u = r.db.person(x.s("uid"));
                out.add(row("click_date", day(x.s("time")), "head", r.file(u.s("head")), "nickname", u.s("name"), "realname", u.s("name"), "time", x.s("time")));
            }
            return row("list", out, "len", z.size());
        });
        on(a + "getdetailcomments", r -> {
            List<Row> c = find(r.db.albums, "id", r.s("xid")).list("comments"), out = new ArrayList<>();
            for (Row x : r.page(c)) out.add(comment(r, x));
            return row("list", out, "len", c.size());
        });
        on(a + "xiaoxi", r -> {
            List<Row> l = where(r.db.albumMsgs, m -> m.s("to").equals(r.me.s("tid")) && ("2".equals(r.s("isread")) || r.is("isread", m.s("isread"))));
            List<Row> out = new ArrayList<>();
            for (Row m : r.page(l)) {
                Row x = find(r.db.albums, "id", m.s("open_xid"));
                List<String> pics = r.files(x.s("pic"));
                out.add(pick(m, "content,id,isread,isteacher,open_xid,t_uid,time,type").set("time", secs(m.s("time")), "class_name", r.db.classOf(ids(x.s("ybid")).stream()
                        .findFirst().orElse("")).s("bjname"), "xc_content", x.s("content"), "img", pics.isEmpty() ? "" : pics.get(0), "userinfo", userInfo(r, m.s("t_uid"))));
            }
            return row("count", (int) l.stream().filter(m -> "0".equals(m.s("isread"))).count(), "info", out);
        });
        on(a + "fabu", r -> {
            need(!r.s("content").isEmpty() || !r.s("fid").isEmpty() || !r.s("vid").isEmpty(), "请添加内容或图片");
            need(ids(r.s("fid")).size() <= 9, "最多9张图片");
            Row x = row("id", r.db.id("x"), "uid", r.me.s("tid"), "isteacher", "1", "ybid", "1".equals(r.me.s("isadmin")) ? join(ids("c1,c2,c3")) : r.me.s("classes"),
                    "content", r.s("content"), "pic", join(ids(r.s("fid"))), "vid", r.s("vid"), "type", r.s("type"), "time", now(),
                    "video_status", r.s("vid").isEmpty() ? "" : "1");
            r.db.albums.add(x);
            return x.s("id");
        });
        on(a + "delxc", r -> {
            Row x = find(r.db.albums, "id", r.s("xid"));
            need(x.s("uid").equals(r.me.s("tid")) || "1".equals(r.me.s("isadmin")), "只能删除自己发布的");
            r.db.albums.remove(x);
            r.db.albumMsgs.removeIf(m -> m.s("open_xid").equals(x.s("id")));
            return "1";
        });
        on(a + "setreadall", r -> {
            for (Row m : r.db.albumMsgs) if (m.s("to").equals(r.me.s("tid"))) m.put("isread", "1");
            return "1";
        });
        on(a + "deleteall", r -> {
            r.db.albumMsgs.removeIf(m -> m.s("to").equals(r.me.s("tid")));
            return "1";
        });
        on(a + "pl", r -> addComment(r, find(r.db.albums, "id", r.s("xid")), null));
        on(a + "plreply", r -> {
            Row x = find(r.db.albums, "id", r.s("xid"));
            String to = r.s("reply_pl_id").isEmpty() ? r.s("plid") : r.s("reply_pl_id");
            return addComment(r, x, find(x.list("comments"), "id", to));
        });
        on(a + "delpl", r -> {
            Row x = find(r.db.albums, "id", r.s("xid")), c = find(x.list("comments"), "id", r.s("id"));
            need(c.s("uid").equals(r.me.s("tid")) || x.s("uid").equals(r.me.s("tid")), "只能删除自己的评论");
            x.<Row>list("comments").removeIf(y -> y == c || y.s("pl_id_parent").equals(c.s("id")));
            return "1";
        });
        on(a + "zan", r -> {
            Row x = find(r.db.albums, "id", r.s("xid"));
            need(x.<Row>list("zans").stream().noneMatch(z -> z.s("uid").equals(r.me.s("tid"))), "已经点过赞了");
            x.<Row>list("zans").add(row("uid", r.me.s("tid"), "time", now()));
            notifyOwner(r, x, "2", "赞了你的动态");
            return "1";
        });
        on(a + "delzan", r -> {
            need(find(r.db.albums, "id", r.s("xid")).<Row>list("zans").removeIf(z -> z.s("uid").equals(r.me.s("tid"))), "还没有点赞");
            return "1";
        });

        // cookbook and course, new style (one text + images a week)
        on("/ydxtl/teacher_shipunew/show", r -> cc(r, "sp", ""));
        on("/ydxtl/teacher_kechengnew/show", r -> cc(r, "kc", r.s("ybid")));
        on("/ydxtl/teacher_shipunew/save", r -> saveCc(r, "sp", "", "spid"));
        on("/ydxtl/teacher_kechengnew/setkc", r -> saveCc(r, "kc", r.s("ybid"), "kcid"));
        on("/ydxtl/teacher_shipunew/delimg", r -> dropFile(find(r.db.ccNew, "id", Daily.first(r, "spid", "id")), "imgs", Daily.first(r, "fid", "imgstr")));
        on("/ydxtl/teacher_kechengnew/delimg", r -> dropFile(find(r.db.ccNew, "id", Daily.first(r, "kcid", "id")), "imgs", Daily.first(r, "fid", "id")));

        // cookbook and course, old style (per weekday)
        String sp = "/ydxtl/teacher_shipu/";
        on(sp + "types", r -> pick(r.db.foodTypes, "id,type"));
        on(sp + "show", r -> {
            List<Row> out = new ArrayList<>();
            for (Row t : r.db.foodTypes) {
                Row e = meal(r, r.s("xq"), r.s("bdate"), t.s("type"));
                out.add(row("type_name", t.s("type"), "id", e == null ? "" : e.s("id"), "type_food", e == null ? "" : e.s("food"),
                        "img", e == null ? listOf() : images(r, e)));
            }
            return out;
        });
        on(sp + "save", r -> {
            for (JsonElement el : array(r.s("str"))) {
                JsonObject it = el.getAsJsonObject();
                String name = Auth.str(it, "name");
                find(r.db.foodTypes, "type", name);
                Row e = meal(r, r.s("xq"), r.s("cday"), name);
                if (e == null) r.db.cookbooks.add(e = row("id", r.db.id("sp"), "kind", "sp", "xq", r.s("xq"), "week", r.s("cday"), "name", name, "imgs", ""));
                e.put("food", Auth.str(it, "food"));
                addImages(r, e, it);
            }
            return "1";
        });
        on(sp + "del", r -> {
            r.db.cookbooks.remove(find(r.db.cookbooks, "id", r.s("spid")));
            return "1";
        });
        on(sp + "delimg", r -> {
            Row e = find(r.db.cookbooks, "id", r.s("spid"));
            for (String f : ids(r.s("imgstr"))) dropFile(e, "imgs", f);
            return null;
        });
        on("/ydxtl/teacher_common/imgs_sp", r -> {
            List<Row> out = new ArrayList<>();
            for (String id : ids(r.s("idstr"))) out.addAll(images(r, find(r.db.cookbooks, "id", id)));
            return out;
        });
        String kc = "/ydxtl/teacher_kecheng/";
        on(kc + "show", r -> {
            List<Row> info = new ArrayList<>();
            Map<String, List<Row>> imgs = new LinkedHashMap<>();
            for (Row e : where(r.db.cookbooks, e -> "kc".equals(e.s("kind")) && e.s("ybid").equals(r.s("ybid")) && e.s("xq").equals(r.s("xq"))
                    && e.s("week").equals(r.s("bdate")))) {
                List<Row> l = new ArrayList<>();
                for (String f : ids(e.s("imgs"))) l.add(row("id", f, "img", r.file(f), "kc_id", e.s("id")));
                info.add(row("id", e.s("id"), "kc", e.s("food"), "apm", e.s("name"), "cday", e.s("week"), "img", l));
                imgs.put(e.s("name"), l);
            }
            return row("info", info, "img", imgs);
        });
        on(kc + "setkc", r -> {
            for (JsonElement el : array(r.s("str"))) {
                JsonObject it = el.getAsJsonObject();
                String apm = Auth.str(it, "apm");
                Row e = null;
                for (Row x : r.db.cookbooks) {
                    if ("kc".equals(x.s("kind")) && x.s("ybid").equals(r.s("ybid")) && x.s("xq").equals(r.s("xq")) && x.s("week").equals(r.s("cday"))
                            && x.s("name").equals(apm)) e = x;
                }
                if (e == null) r.db.cookbooks.add(e = row("id", r.db.id("kc"), "kind", "kc", "ybid", r.s("ybid"), "xq", r.s("xq"), "week", r.s("cday"),
                        "name", apm, "imgs", ""));
                e.put("food", Auth.str(it, "kc"));
                addImages(r, e, it);
            }
            return "1";
        });
        on(kc + "delimg", r -> dropFile(find(r.db.cookbooks, "id", r.s("kcid")), "imgs", r.s("id")));
    }

    static Iterable<JsonElement> array(String json) {
        try { return JsonParser.parseString(json).getAsJsonArray(); } catch (RuntimeException e) { throw new Fail(4000, "数据格式不正确"); }
    }

    /** A stored "yyyy-MM-dd HH:mm:ss" time as the Unix seconds the app reads for post, comment and message times. */
    static String secs(String time) {
        if (time.length() < 19) return time;
        return String.valueOf(java.time.LocalDateTime.parse(time.substring(0, 19).replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
    }

    static boolean readBy(Row x, String tid) { return x.<String>list("readers").contains(tid); }

    static void markRead(Row x, String tid) { if (!readBy(x, tid)) x.<String>list("readers").add(tid); }

    static List<Row> byType(Req r) {
        return switch (r.s("type")) {
            case "3" -> r.db.hwks;
            case "5" -> r.db.offices;
            default -> r.db.notices;
        };
    }

    /** What a teacher receives: approved posts of the teacher's classes (admin: all), own posts; office mail addressed to the teacher. */
    static List<Row> inbox(Req r, List<Row> posts) {
        String tid = r.me.s("tid");
        if (posts == r.db.offices) return where(posts, x -> in(x.s("jieshou"), tid) && "2".equals(x.s("status")));
        boolean admin = "1".equals(r.me.s("isadmin"));
        return where(posts, x -> x.s("tid").equals(tid) || admin
                || "2".equals(x.s("status")) && ids(x.s("ybid")).stream().anyMatch(y -> in(r.me.s("classes"), y)));
    }

    static Object list(Req r, List<Row> posts) {
        List<Row> l = where(inbox(r, posts), x -> status(r, x) && r.dates(x.s("time"))
                && r.kw("kw", x, "title", "content") && (r.s("bjidstr").isEmpty() || ids(r.s("bjidstr")).stream().anyMatch(y -> in(x.s("ybid"), y)))
                && r.is("hidstr", x.s("tid")));
        return page(r, l);
    }

    /** The audit-status filter of a list: type 0 (the picker's "全部") or none passes every post. */
    static boolean status(Req r, Row x) {
        return "0".equals(r.s("type")) || r.is("type", x.s("status"));
    }

    static Row page(Req r, List<Row> l) {
        l.sort((p, q) -> q.s("time").compareTo(p.s("time")));
        List<Row> out = new ArrayList<>();
        for (Row x : r.page(l)) out.add(post(r, x, false));
        long unread = l.stream().filter(x -> !readBy(x, r.me.s("tid"))).count();
        return row("info", out, "info_count", "" + l.size(), "unread_count", "" + unread);
    }

    static Object officeList(Req r, boolean in) {
        String tid = r.me.s("tid");
        List<Row> l = where(in ? inbox(r, r.db.offices) : where(r.db.offices, x -> x.s("tid").equals(tid)),
                x -> r.dates(x.s("time")) && r.kw("kw", x, "title", "content") && status(r, x));
        return page(r, l);
    }

    static List<Row> receivers(Req r, Row x) {
        return where(r.db.students, s -> in(x.s("sendto"), s.s("hid")) || x.s("sendto").isEmpty() && in(x.s("ybid"), s.s("ybid")));
    }

    /** A notice, office mail or homework as its list/detail bean; reading the detail marks it read. */
    static Row post(Req r, Row x, boolean read) {
        if (read) markRead(x, r.me.s("tid"));
        boolean office = r.db.offices.contains(x), hwk = r.db.hwks.contains(x);
        String files = x.s(hwk ? "imgstr" : "fid");
        List<String> pics = new ArrayList<>();
        List<Row> fujian = new ArrayList<>();
        for (String f : ids(files)) {
            Row file = r.db.files.get(f);
            if (file == null || file.s("type").startsWith("image")) pics.add(r.file(f));
            else fujian.add(row("file_name", file.s("name"), "url", r.file(f)));
        }
        Row t = r.db.teacher(x.s("tid"));
        List<Row> tinfo = t == null ? listOf(row()) : School.teachers(r, "").stream().filter(i -> i.s("id").equals(x.s("tid"))).toList();
        int st = Integer.parseInt(x.s("status"));
        int sent = office ? ids(x.s("jieshou")).size() : receivers(r, x).size();
        int readN = office ? (int) ids(x.s("jieshou")).stream().filter(id -> readBy(x, id)).count() : ids(x.s("stu_reads")).size();
        int tRead = (int) x.<String>list("readers").stream().filter(id -> !id.equals(x.s("tid"))).count(), tSent = r.db.teachers.size() - 1;
        // send_num/read_num count students and teachers, the *_t ones the teachers (NoticeDetailActivity); office mail counts its receivers
        Row out = pick(x, "id,title,content,time,tid,status,vid,type").set("time", secs(x.s("time")), "status_name", STATUS[st], "teacher_info", tinfo.isEmpty() ? row() : tinfo.get(0),
                "isread", readBy(x, r.me.s("tid")) ? "1" : "0", "pic", pics, "fujian", fujian, "v_len", x.s(hwk ? "vlen" : "v_len"),
                "send_num", "" + (office ? sent : sent + tSent), "read_num", "" + (office ? readN : readN + tRead), "send_num_t", "" + tSent, "read_num_t", "" + tRead);
        if (hwk) {
            out.set("type_name", HWK_TYPE[Math.max(0, Math.min(3, Integer.parseInt("0" + x.s("type").replaceAll("\\D", ""))))],
                    "total", "" + sent, "wnum", "" + (sent - x.<Row>list("submits").size()));
        }
        return out;
    }

    /** The edit form of a notice or homework (HwkEditBean / NoticeEditBean). */
    static Row editInfo(Req r, Row x, String fileKey, String lenKey) {
        List<Row> pics = new ArrayList<>(), hids = new ArrayList<>();
        for (String f : ids(x.s(fileKey))) pics.add(row("url", r.file(f), "fid", f));
        for (String h : ids(x.s("sendto"))) hids.add(School.stu(r, r.db.student(h)));
        return pick(x, "id,title,content,type,vid,btime,stype").set("sms_content", x.s("smscontent"), "ybid_arr",
                pick(where(r.db.classes, c -> in(x.s("ybid"), c.s("ybid"))), "class_guid,class_name"), "hid_arr", hids, "pic", pics,
                "hid_ybid", x.s("ybid"), "v_len", x.s(lenKey), "sendtype", x.s("send_type"));
    }

    static Object publish(Req r, List<Row> posts, Row x, String fileKey, String lenKey) {
        need(!r.s("title").isEmpty(), "请输入标题");
        need(!r.s("content").isEmpty() || !r.s(fileKey).isEmpty() || !r.s("vid").isEmpty(), "请输入内容");
        boolean office = posts == r.db.offices;
        // stype "1": whole classes, their guids in sendto; otherwise ybid holds classes and sendto students
        boolean byClass = "1".equals(r.s("stype"));
        String ybid = byClass ? r.s("sendto") : r.s("ybid"), sendto = byClass ? "" : r.s("sendto");
        if (office) {
            need(!ids(r.s("jieshou")).isEmpty(), "请选择接收人");
            for (String t : ids(r.s("jieshou"))) need(r.db.teacher(t) != null, "接收人不存在");
        } else {
            need(!ids(ybid).isEmpty() || !ids(sendto).isEmpty(), "请选择接收班级或学生");
            for (String c : ids(ybid)) need(r.db.classes.contains(r.db.classOf(c)), "班级不存在");
            for (String h : ids(sendto)) r.db.student(h);
        }
        if (x == null) {
            x = row("id", r.db.id(office ? "o" : posts == r.db.hwks ? "w" : "n"), "tid", r.me.s("tid"), "time", now());
            posts.add(x);
        } else {
            need(x.s("tid").equals(r.me.s("tid")) || "1".equals(r.me.s("isadmin")), "只能编辑自己发布的");
            x.put("readers", new ArrayList<>());
        }
        String admin = "1".equals(r.me.s("isadmin")) ? "2" : "1";
        List<String> files = ids(x.s(fileKey));
        for (String f : ids(r.s(fileKey))) if (!files.contains(f)) files.add(f);
        for (String k : r.p.keySet()) if (!k.equals("id") && !k.equals(fileKey)) x.put(k, r.s(k));
        x.set(fileKey, join(files), lenKey, r.s(lenKey), "status", admin, "ybid", join(ids(ybid)), "sendto", join(ids(sendto)));
        markRead(x, r.me.s("tid"));
        return null;
    }

    static Object dropFile(Row x, String key, String fid) {
        List<String> l = ids(x.s(key));
        need(l.remove(fid.substring(fid.lastIndexOf('/') + 1)), "附件不存在");
        x.put(key, join(l));
        return null;
    }

    static Object delete(Req r, List<Row> posts) {
        Row x = find(posts, "id", r.s("id"));
        need(x.s("tid").equals(r.me.s("tid")) || "1".equals(r.me.s("isadmin")), "只能删除自己发布的");
        posts.remove(x);
        return null;
    }

    static Object audit(Req r, List<Row> posts) {
        need("1".equals(r.me.s("isadmin")), "无权审核");
        need(ids("2,3").contains(r.s("status")), "审核状态不正确");
        Row x = find(posts, "id", r.s("id"));
        need("1".equals(x.s("status")), "已审核过");
        x.put("status", r.s("status"));
        return null;
    }

    static Row submission(Req r, String id) {
        for (Row x : r.db.hwks) for (Row s : x.<Row>list("submits")) if (s.s("id").equals(id)) return s;
        throw new Fail(4004, "提交记录不存在");
    }

    static List<Row> comments(Req r, Row s) {
        List<Row> out = new ArrayList<>();
        for (Row c : s.<Row>list("comments")) out.add(pick(c, "pl_id,content,time,tid").set("teacher_name", r.db.person(c.s("tid")).s("name")));
        return out;
    }

    static boolean visible(Req r, Row x) {
        return "1".equals(r.me.s("isadmin")) || x.s("uid").equals(r.me.s("tid")) || ids(x.s("ybid")).stream().anyMatch(y -> in(r.me.s("classes"), y));
    }

    static Row userInfo(Req r, String guid) {
        Row u = r.db.person(guid);
        Row t = r.db.teacher(guid);
        return row("head", r.file(u.s("head")), "memberId", guid, "nickname", u.s("name"), "zhiwei", t == null ? "家长" : t.s("zhiwei"));
    }

    static Row album(Req r, Row x) {
        List<Row> zans = x.list("zans"), cs = x.list("comments");
        List<Row> pl = new ArrayList<>();
        for (Row c : cs) pl.add(comment(r, c));
        List<String> names = new ArrayList<>();
        for (Row z : zans) names.add(r.db.person(z.s("uid")).s("name"));
        boolean mine = zans.stream().anyMatch(z -> z.s("uid").equals(r.me.s("tid")));
        return pick(x, "content,id,isteacher,time,uid,ybid,vid,video_status").set("time", secs(x.s("time")), "isvideo", x.s("vid").isEmpty() ? "0" : "1", "pc", "" + cs.size(),
                "pic", r.files(x.s("pic")), "pl_info", pl, "date", day(x.s("time")), "userinfo", userInfo(r, x.s("uid")), "is_zan", mine ? 1 : 0,
                "zan_name", join(names), "zc", "" + zans.size());
    }

    static Row comment(Req r, Row c) {
        Row u = r.db.person(c.s("uid")), t = r.db.anyTeacher(c.s("uid"));
        return pick(c, "id,pl_id,pl_id_parent,reply,reply_pl_id,reply_pl_nickname,reply_pl_remark,time,uid").set("time", secs(c.s("time")), "head", r.file(u.s("head")),
                "nickname", u.s("name"), "realname", u.s("name"), "zhiwei", t.s("zhiwei"), "isteacher", u.s("isteacher"), "tid", c.s("uid"),
                "replyShowText", c.s("reply_pl_nickname").isEmpty() ? c.s("reply") : "回复" + c.s("reply_pl_nickname") + "：" + c.s("reply"),
                "bpl_user_name", c.s("reply_pl_nickname"), "userinfo", row("teacher_guid", c.s("uid"), "is_gd", u.s("is_gd"), "teacher_name", u.s("name"),
                        "duty", t.s("zhiwei"), "portrait", r.file(u.s("head")), "is_jt", "0", "sch_guid", Db.SCH, "gender", t.s("sex")));
    }

    static Row addComment(Req r, Row x, Row to) {
        need(!r.s("content").isEmpty(), "请输入评论内容");
        String id = r.db.id("pl");
        Row c = row("id", id, "pl_id", id, "uid", r.me.s("tid"), "reply", r.s("content"), "time", now());
        if (to != null) {
            String root = to.s("pl_id_parent").isEmpty() ? to.s("id") : to.s("pl_id_parent");
            c.set("pl_id", root, "pl_id_parent", root, "reply_pl_id", to.s("id"), "reply_pl_nickname", r.db.person(to.s("uid")).s("name"),
                    "reply_pl_remark", to.s("reply"));
        }
        x.<Row>list("comments").add(c);
        notifyOwner(r, x, "1", r.s("content"));
        return comment(r, c);
    }

    static void notifyOwner(Req r, Row x, String type, String content) {
        if (x.s("uid").equals(r.me.s("tid"))) return;
        r.db.albumMsgs.add(0, row("id", r.db.id("am"), "to", x.s("uid"), "content", content, "isread", "0", "isteacher", "1", "open_xid", x.s("id"),
                "t_uid", r.me.s("tid"), "time", now(), "type", type));
    }

    static Object cc(Req r, String kind, String ybid) {
        for (Row e : r.db.ccNew) {
            if (e.s("kind").equals(kind) && e.s("ybid").equals(ybid) && e.s("bdate").equals(day(r.s("bdate")))) {
                List<Row> imgs = new ArrayList<>();
                for (String f : ids(e.s("imgs"))) imgs.add(row("fid", f, "full_url", r.file(f)));
                return pick(e, "content,insert_time,save_type,id,type,update_time").set("imgs", imgs);
            }
        }
        return row("content", "", "imgs", listOf(), "insert_time", "", "save_type", "", "id", "", "type", "", "update_time", "");
    }

    static Object saveCc(Req r, String kind, String ybid, String idKey) {
        need(!r.s("bdate").isEmpty(), "缺少日期");
        Row e = null;
        for (Row x : r.db.ccNew) if (x.s("kind").equals(kind) && x.s("ybid").equals(ybid) && x.s("bdate").equals(day(r.s("bdate")))) e = x;
        if (!r.s(idKey).isEmpty()) e = find(r.db.ccNew, "id", r.s(idKey));
        if (e == null) r.db.ccNew.add(e = row("id", r.db.id("cc"), "kind", kind, "ybid", ybid, "imgs", "", "insert_time", now(), "type", "1"));
        List<String> imgs = ids(e.s("imgs"));
        imgs.removeAll(ids(r.s("del_fid")));
        imgs.addAll(ids(r.s("add_fid")));
        e.set("bdate", day(r.s("bdate")), "edate", day(r.s("edate")), "save_type", r.s("save_type"), "content", r.s("content"),
                "imgs", join(imgs), "update_time", now());
        return e.s("id");
    }

    static Row meal(Req r, String xq, String week, String name) {
        for (Row e : r.db.cookbooks) {
            if ("sp".equals(e.s("kind")) && e.s("xq").equals(xq) && e.s("week").equals(week) && e.s("name").equals(name)) return e;
        }
        return null;
    }

    static List<Row> images(Req r, Row e) {
        List<Row> out = new ArrayList<>();
        for (String f : ids(e.s("imgs"))) out.add(row("img_guid", f, "img_str", r.file(f), "type_guid", e.s("id")));
        return out;
    }

    /** Stores the base64 pictures of a save item ({"imgstr": {"1": b64}, "type": {"1": "jpg"}}) as files of the entry. */
    static void addImages(Req r, Row e, JsonObject it) {
        if (!it.has("imgstr") || !it.get("imgstr").isJsonObject()) return;
        List<String> l = ids(e.s("imgs"));
        for (Map.Entry<String, JsonElement> img : it.getAsJsonObject("imgstr").entrySet()) {
            String ext = it.has("type") && it.getAsJsonObject("type").has(img.getKey()) ? it.getAsJsonObject("type").get(img.getKey()).getAsString() : "jpg";
            String fid = r.db.id("f");
            r.db.files.put(fid, row("fid", fid, "name", fid + "." + ext, "type", "image/" + ext, "tid", r.me.s("tid"),
                    "bytes", Base64.getMimeDecoder().decode(img.getValue().getAsString())));
            l.add(fid);
        }
        e.put("imgs", join(l));
    }
}
