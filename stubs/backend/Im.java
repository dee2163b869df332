/*
 * Backend stand-in (see BackendServer): the IM chat server: the /ydxtl/teacher_im calls (friends,
 * history, groups and members, read marks, recall, mute, content check) and the chat WebSocket,
 * which stores each message a connected user sends and relays it to the receiver (or the group's
 * members) and back to the sender as sent.
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Im {
    static final int PAGE = 20;
    static final String[] BANNED = {"赌博", "诈骗", "色情"};

    static void routes() {
        String p = "/ydxtl/teacher_im/";
        on(p + "geturl", r -> Map.of("file_url", r.file(r.s("fid"))));
        on(p + "getCode", r -> {
            need(r.s("uid").isEmpty() || r.s("uid").equals(r.me.s("tid")), "用户不正确");
            String uid = r.me.s("tid"), token = r.db.token();
            r.db.imTokens.put(token, uid);
            HttpUrl u = HttpUrl.parse(r.base);
            return BackendServer.json(200, Map.of("ip", u.host(), "socket_dk", String.valueOf(u.port()), "data", token, "upload_token", r.ses.id));
        });
        on(p + "messagelist", r -> history(r, where(r.db.msgs, m -> "2".equals(m.s("chatType"))
                && (pair(m, r.s("fromId"), r.s("toId")) || pair(m, r.s("toId"), r.s("fromId"))))));
        on(p + "messagelist_group", r -> history(r, where(r.db.msgs, m -> "1".equals(m.s("chatType")) && m.s("to").equals(r.s("group_num")))));
        on(p + "friendlist", r -> {
            String me = r.s("fromId").isEmpty() ? r.me.s("tid") : r.s("fromId");
            List<Row> list = new ArrayList<>();
            Set<String> others = new LinkedHashSet<>();
            for (Row f : r.db.friends) if (f.s("a").equals(me) || f.s("b").equals(me)) others.add(f.s("a").equals(me) ? f.s("b") : f.s("a"));
            for (Row m : r.db.msgs) if ("2".equals(m.s("chatType")) && (m.s("to").equals(me) || m.s("fromId").equals(me))) others.add(m.s("to").equals(me) ? m.s("fromId") : m.s("to"));
            for (String other : others) {
                List<Row> ms = where(r.db.msgs, m -> "2".equals(m.s("chatType")) && (pair(m, me, other) || pair(m, other, me)));
                Row last = ms.isEmpty() ? row("fromId", me, "to", other, "chatType", "2", "msgType", "0", "content", "", "addtime", "") : ms.get(ms.size() - 1);
                long unread = ms.stream().filter(m -> m.s("to").equals(me) && !"1".equals(m.s("readed"))).count();
                list.add(view(r.db, last).set("unread_count", "" + unread));
            }
            for (Row g : r.db.groups) {
                if (member(g, me) == null) continue;
                String num = g.s("group_num");
                List<Row> ms = where(r.db.msgs, m -> "1".equals(m.s("chatType")) && m.s("to").equals(num));
                Row last = ms.isEmpty() ? row("fromId", me, "to", num, "chatType", "1", "msgType", "0", "content", "", "addtime", "") : ms.get(ms.size() - 1);
                long unread = ms.stream().filter(m -> !m.<String>list("readers").contains(me) && !m.s("fromId").equals(me)).count();
                list.add(view(r.db, last).set("unread_count", "" + unread));
            }
            return row("key", "", "pagecount", 1, "count", "" + list.size(), "list", list);
        });
        on(p + "get_groupinfo", r -> group(r, group(r.db, r.s("group_num")), r.s("guid")));
        on(p + "showname", r -> memberSet(r, "is_show", r.s("is_show")));
        on(p + "settop", r -> memberSet(r, "is_top", r.s("is_top")));
        on(p + "getgroupuser", r -> {
            Row g = group(r.db, r.s("group_num"));
            List<Row> out = new ArrayList<>();
            for (Row m : g.<Row>list("members")) {
                Row u = r.db.person(m.s("guid"));
                if (!r.kw("kw", u, "name")) continue;
                out.add(row("id", m.s("guid"), "group_num", g.s("group_num"), "guid", m.s("guid"), "name", u.s("name"), "is_manage",
                        m.s("guid").equals(g.s("manage_guid")) ? "1" : "0", "isteacher", u.s("isteacher"), "memberId", m.s("guid"), "nickname", u.s("name"),
                        "head", r.file(u.s("head")), "class_name_weizhi", "1".equals(u.s("isteacher")) ? r.db.teacher(m.s("guid")).s("zhiwei") : u.s("class_name")));
            }
            return out;
        });
        on(p + "is_read", r -> {
            for (Row m : r.db.msgs) {
                if ("1".equals(r.s("is_group")) ? m.s("to").equals(r.s("toId")) && "1".equals(m.s("chatType")) : pair(m, r.s("toId"), r.s("fromId"))) {
                    m.put("readed", "1");
                    if (!m.<String>list("readers").contains(r.s("fromId"))) m.<String>list("readers").add(r.s("fromId"));
                }
            }
            return null;
        });
        on(p + "is_readAll", r -> {
            for (Row m : r.db.msgs) if (m.s("to").equals(r.s("id"))) m.put("readed", "1");
            return null;
        });
        on(p + "revokeMsg", r -> {
            Row m = find(r.db.msgs, "id", r.s("id"));
            need(m.s("fromId").equals(r.me.s("tid")), "只能撤回自己的消息");
            r.db.msgs.remove(m);
            return null;
        });
        on(p + "create_group", r -> {
            List<String> members = ids(r.s("guid"));
            if (!members.contains(r.me.s("tid"))) members.add(0, r.me.s("tid"));
            need(members.size() >= 2, "请至少选择一位成员");
            int num = r.db.groups.stream().mapToInt(g -> (Integer) g.get("group_num")).max().orElse(0) + 1;
            Row g = row("group_num", num, "group_name", r.s("name").isEmpty() ? r.me.s("name") + "的群聊" : r.s("name"), "manage_guid", r.me.s("tid"),
                    "manage_name", r.me.s("name"), "head", r.s("head"));
            for (String m : members) g.<Row>list("members").add(row("guid", m, "isteacher", r.db.person(m).s("isteacher"), "is_top", "0", "is_show", "1", "forbidden", "0"));
            r.db.groups.add(g);
            return group(r, g, r.me.s("tid"));
        });
        on(p + "setgroup_name", r -> {
            need(!r.s("group_name").isEmpty(), "群名称不能为空");
            manager(r).put("group_name", r.s("group_name"));
            return null;
        });
        on(p + "delgroup", r -> {
            Row g = manager(r);
            r.db.groups.remove(g);
            r.db.msgs.removeIf(m -> "1".equals(m.s("chatType")) && m.s("to").equals(g.s("group_num")));
            return null;
        });
        on(p + "deluser", r -> {
            Row g = group(r.db, r.s("group_num"));
            List<String> listed = ids(r.s("guid"));
            if ("1".equals(r.s("type"))) {   // type 1 adds the picked members, type 2 (or none) removes them
                for (String m : listed) if (member(g, m) == null) g.<Row>list("members").add(row("guid", m, "isteacher", r.db.person(m).s("isteacher"), "is_top", "0", "is_show", "1", "forbidden", "0"));
                return null;
            }
            need(listed.equals(listOf(r.me.s("tid"))) || g.s("manage_guid").equals(r.me.s("tid")), "只有群主可以移除成员");
            g.<Row>list("members").removeIf(m -> listed.contains(m.s("guid")));
            return null;
        });
        on(p + "addfriend", r -> {
            String a = r.s("fromId").isEmpty() ? r.me.s("tid") : r.s("fromId"), b = r.s("to");
            need(!b.isEmpty() && !b.equals(a), "好友不正确");
            if (r.db.friends.stream().noneMatch(f -> f.s("a").equals(a) && f.s("b").equals(b) || f.s("a").equals(b) && f.s("b").equals(a))) {
                r.db.friends.add(row("a", a, "b", b));
            }
            return null;
        });
        on(p + "checknr", r -> {
            clean(r, "content");
            return row("me", "", "other", "");
        });
        on(p + "forbiddenWords", r -> {
            Row g = manager(r), m = member(g, r.s("m_guid"));
            need(m != null, "该用户不在群内");
            m.put("forbidden", "1".equals(r.s("type")) ? "1" : "0");
            return null;
        });
        on(p + "checkforbidden", r -> {
            Row m = member(group(r.db, r.s("group_num")), r.s("guid"));
            need(m != null, "该用户不在群内");
            return Map.of("is_forbidden", m.s("forbidden"));
        });
    }

    /** A posted text (these fields) holding a banned word is refused with code 1603 and a message (the app's content-violation tip). */
    static Req clean(Req r, String... keys) {
        for (String k : keys) for (String w : BANNED) if (r.s(k).contains(w)) throw new Fail(1603, "您提交的内容包含违规词“" + w + "”，请修改后再提交");
        return r;
    }

    static boolean pair(Row m, String from, String to) { return m.s("fromId").equals(from) && m.s("to").equals(to); }

    static Row group(Db db, String num) { return find(db.groups, "group_num", num); }

    static Row member(Row g, String guid) {
        for (Row m : g.<Row>list("members")) if (m.s("guid").equals(guid)) return m;
        return null;
    }

    static Row manager(Req r) {
        Row g = group(r.db, r.s("group_num"));
        need(g.s("manage_guid").equals(r.me.s("tid")), "只有群主可以操作");
        return g;
    }

    static Row group(Req r, Row g, String guid) {
        Row m = member(g, guid);
        need(m != null, "您不在该群内");
        return row("group_num", g.get("group_num"), "group_name", g.s("group_name"), "is_top", m.s("is_top"), "is_show", m.s("is_show"),
                "manage_name", g.s("manage_name"), "manage_guid", g.s("manage_guid"));
    }

    static Object memberSet(Req r, String k, String v) {
        Row m = member(group(r.db, r.s("group_num")), r.s("guid"));
        need(m != null && ids("0,1").contains(v), "设置不正确");
        m.put(k, v);
        return null;
    }

    /** Newest first, PAGE a page; key is the page (the app starts with "1") and comes back as the next one. */
    static Object history(Req r, List<Row> ms) {
        int page = Math.max(1, r.i("key", 1)), pages = Math.max(1, (ms.size() + PAGE - 1) / PAGE);
        List<Row> out = new ArrayList<>();
        for (int i = ms.size() - 1 - (page - 1) * PAGE; i >= 0 && out.size() < PAGE; i--) out.add(view(r.db, ms.get(i)));
        return row("key", String.valueOf(page + 1), "pagecount", pages, "count", "" + ms.size(), "list", out);
    }

    /** A stored message as IMMsgBean, with both sides' user info. */
    static Row view(Db db, Row m) {
        Row from = db.person(m.s("fromId"));
        boolean grp = "1".equals(m.s("chatType"));
        Row g = grp ? db.groups.stream().filter(x -> x.s("group_num").equals(m.s("to"))).findFirst().orElse(row()) : null;
        Row to = grp ? row("guid", m.s("to"), "name", g.s("group_name"), "head", g.s("head"), "isteacher", "1", "is_gd", "0") : db.person(m.s("to"));
        Row out = pick(m, "id,fromId,content,to,chatType,msgType,cmd,clientMsgId,addtime,readed,duration,audio_url");
        return out.set("fromName", from.s("name"), "avatar", from.s("head"), "nickname", from.s("name"), "user_name", from.s("name"),
                "is_group", grp ? "1" : "0", "group_name", grp ? g.s("group_name") : "", "group_head", grp ? g.s("head") : "",
                "from_info", from, "to_info", to, "from_isteacher", from.s("isteacher"), "to_isteacher", to.s("isteacher"),
                "from_is_gd", from.s("is_gd"), "to_is_gd", to.s("is_gd"), "toName", to.s("name"), "insTime", m.s("addtime").isEmpty() ? "" : m.s("addtime") + "000", "unread_count", "0");
    }

    /** The chat WebSocket: ws://host:port?userId=&token=[&type=]; the token must come from getCode for that user. */
    static MockResponse upgrade(BackendServer server, RecordedRequest q) {
        Db db = server.db;
        HttpUrl u = q.getRequestUrl();
        String user = String.valueOf(u.queryParameter("userId"));
        synchronized (db) {
            if (!user.equals(db.imTokens.get(String.valueOf(u.queryParameter("token"))))) return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (db) { db.sockets.computeIfAbsent(user, k -> new ArrayList<>()).add(ws); }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (db) { relay(db, user, text); }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                onFailure(ws, null, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (db) { db.sockets.getOrDefault(user, new ArrayList<>()).remove(ws); }
            }
        });
    }

    /** Stores a chat message from user and sends it to its receivers and back to the sender; other frames (heartbeats) are dropped. */
    static void relay(Db db, String user, String text) {
        JsonObject o;
        try { o = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { return; }
        if (!o.has("content") || Auth.str(o, "to").isEmpty() && Auth.str(o, "toId").isEmpty()) return;
        String to = Auth.str(o, "to").isEmpty() ? Auth.str(o, "toId") : Auth.str(o, "to");
        boolean grp = "1".equals(Auth.str(o, "chatType"));
        List<String> receivers = new ArrayList<>();
        if (grp) {
            Row g = db.groups.stream().filter(x -> x.s("group_num").equals(to)).findFirst().orElse(null);
            Row me = g == null ? null : member(g, user);
            if (me == null || "1".equals(me.s("forbidden"))) return;
            for (Row m : g.<Row>list("members")) receivers.add(m.s("guid"));
        } else {
            receivers.add(to);
            receivers.add(user);
        }
        Row m = row("id", db.id("m"), "fromId", user, "to", to, "chatType", grp ? "1" : "2", "msgType", Auth.str(o, "msgType"),
                "content", Auth.str(o, "content"), "cmd", Auth.str(o, "cmd"), "clientMsgId", Auth.str(o, "clientMsgId"),
                "addtime", String.valueOf(System.currentTimeMillis() / 1000), "readed", "0", "duration", Auth.str(o, "duration"),
                "audio_url", Auth.str(o, "audio_url"));
        db.msgs.add(m);
        String json = GSON.toJson(view(db, m));
                for (String r : receivers) for (WebSocket ws : db.sockets.getOrDefault(r, listOf())) ws.send(json);
    }
}
