/*
 * Backend stand-in (see BackendServer): login chain (getvkdata key, AES passdata, getCodeEncV2,
 * login_schoolenc, captcha images, SMS second check), password reset and change, registration,
 * account cancelling, logout, the personal centre, app/home config, update info, module settings,
 * file upload/download, QR images and the web pages the app opens.
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Auth {
    static final String IV = "PLACEHOLDER_IV16";

    static void routes() {
        String q = "/ydxtl/teacher_quanxian/";
        open(q + "getvkdata", r -> {
            r.ses.key = r.db.token();
            return row("key", r.ses.key);
        });
        open(q + "getCodeEncV2", r -> {
            Row t = account(r, credentials(r));
            return row("code", Integer.parseInt(t.s("tid").replaceAll("\\D", "0")), "apiurl", r.base, "apiurl_ztxy", r.base,
                    "ser_location", "local", "is_init_pwd", t.s("init_pwd"), "is_want_changepwd_alert", "1".equals(t.s("pwd_alert")) ? "1" : "0");
        });
        open(q + "login_schoolenc", Auth::login);
        open(q + "tpyzm", Auth::captcha);
        open("/ydxtl/teacher_zhuxiao/tpyzm", Auth::captcha);
        open(q + "secondyzm", r -> sendSms(r, known(r, r.s("phone")).s("phone")));
        open(q + "secondcheck", r -> {
            checkSms(r, r.s("phone"), r.s("smscode"));
            r.ses.secondOk = r.s("phone");
            return null;
        });
        open(q + "isreg", r -> known(r, r.s("phone")) != null ? "1" : "0");
        open(q + "dxyzm", r -> {
            checkCaptcha(r, r.s("tpcode"));
            return sendSms(r, known(r, r.s("phone")).s("phone"));
        });
        open(q + "pwdone", r -> {
            checkSms(r, r.s("phone"), r.s("smscode"));
            r.ses.verified = r.s("phone");
            return "1";
        });
        open(q + "pwdtwoV2", r -> {
            need(r.s("phone").equals(r.ses.verified), "请先验证手机号");
            setPwd(known(r, r.s("phone")), r.s("pwd"));
            r.ses.verified = null;
            return "1";
        });
        on(q + "logout", r -> {
            r.ses.tid = null;
            r.ses.secondOk = null;
            return "1";
        });
        open("/passport/zhuce/notuser", r -> {
            if (r.db.teacherByPhone(r.s("phone")) != null) throw new Fail(4007, "该手机号已注册");
            return "1";
        });
        open("/passport/zhuce/do", r -> {
            if (r.db.teacherByPhone(r.s("phone")) != null) throw new Fail(4007, "该手机号已注册");
            checkSms(r, r.s("phone"), r.s("smscode"));
            need(r.s("pwd").length() >= 6, "密码至少6位");
            Row t = row("tid", r.db.id("t"), "name", r.s("phone"), "nickname", r.s("phone"), "phone", r.s("phone"), "pwd", r.s("pwd"),
                    "sex", "1", "head", "", "zhiwei", "", "subject", "", "classes", "", "isadmin", "0", "qx", listOf(), "gn", listOf(),
                    "second", "0", "init_pwd", "0", "is_gd", "0", "sch_guid", Db.SCH, "ops", "", "insert_time", now());
            r.db.teachers.add(t);
            return t.s("tid");
        });

        // personal centre
        String w = "/ydxtl/teacher_wode/";
        on(w + "info", r -> pick(r.me, "head,head_url,nickname,sex,zhiwei,is_gd,phone,name,tid").set("head_url", r.file(r.me.s("head")),
                "sch_name", r.db.school.s("sch_name")));
        on(w + "gaitx", r -> set(r, "head", r.s("head_fid")));
        on(w + "gaisex", r -> set(r, "sex", r.s("sex")));
        on(w + "gainc", r -> set(Im.clean(r, "nickname"), "nickname", r.s("nickname")));
        on(w + "gaizw", r -> set(Im.clean(r, "zhiwu"), "zhiwei", r.s("zhiwu")));
        on(w + "gaiPwdV2", r -> {
            if (!r.me.s("pwd").equals(r.s("old"))) throw new Fail(4001, "原密码错误");
            setPwd(r.me, r.s("new"));
            return "1";
        });
        on(w + "showQrcode", r -> null);
        on(w + "getcode", r -> png(qr("T:" + r.me.s("tid") + ":" + window())));
        on("/common/Htqrcode_qrcode/getCode", r -> png(qr("T:" + r.me.s("tid") + ":" + window())));
        on("/common/Htqrcode_qrcode/flushSec", r -> row("sec", 60 - LocalDateTime.now().getSecond()));
        on("/ydxtl/teacher_common/getopen", r -> row("is_open", "1".equals(r.db.school.s("open")) ? 1 : 0));
        on("/ydxtl/teacher_babycourse/baby_enshrine", r -> {
            List<Row> mine = where(r.db.collects, c -> c.s("tid").equals(r.me.s("tid"))
                    && r.is("menu_type", c.s("menu_type")));
            return row("count", mine.size(), "info", pick(r.page(mine), "course_nums,course_title,id,menu_type,nums,type,dts_url,url"));
        });
        String z = "/ydxtl/teacher_zhuxiao/";
        on(z + "getnotice", r -> {
            String tid = r.me.s("tid");
            return listOf(row("title", "发布的通知", "num", String.valueOf(where(r.db.notices, x -> x.s("tid").equals(tid)).size()), "mini", "条"),
                    row("title", "班级相册", "num", String.valueOf(where(r.db.albums, x -> x.s("uid").equals(tid)).size()), "mini", "条"),
                    row("title", "聊天记录", "num", String.valueOf(where(r.db.msgs, x -> x.s("fromId").equals(tid)).size()), "mini", "条"));
        });
        on(z + "getdelurl", r -> row("url", r.base + "/web/h5/zhuxiao/agreement.html?app=" + r.s("app")));
        on(z + "dxyzm", r -> {
            checkCaptcha(r, r.s("tpcode"));
            need(r.s("phone").equals(r.me.s("phone")), "请输入本账号的手机号");
            return sendSms(r, r.me.s("phone"));
        });
        on(z + "delaccount", r -> {
            checkSms(r, r.me.s("phone"), r.s("vcode"));
            r.db.teachers.remove(r.me);
            r.ses.tid = null;
            return "1";
        });

        // configuration
        open("/ydxtl/teacher_app/getconfig", r -> {
            String h5 = r.base + "/web/h5/xtlagreement/";
            return row("agreement_url", h5 + "xtlagreement.html", "contact_url", h5 + "contact.html",
                    "protected_agreement_url", h5 + "userprivacy.html", "pwd_placeholder", "6-20位字母与数字组合",
                    "service_number", "400-000-0000", "third_usercollect_url", h5 + "third.html",
                    "userprivacy_summary_url", h5 + "summary.html", "usercollect_url", h5 + "collect.html");
        });
        on("/ydxtl/teacher_shouye/getconfig", r -> {
            List<Row> types = listOf(row("name", "常用", "type_id", "1"), row("name", "管理", "type_id", "2"));
            return row("microweb_url", r.base + "/web/microweb/index.html", "babycourse_url", r.base + "/xtl/babycourse/newindex",
                    "estr", r.db.school.s("estr"), "jifen_url", r.base + "/ydxtl/teacher_jifen/pointshop",
                    "module", row("op", School.ops(r, r.db.ops), "type", types), "polyvsdk", "", "upload_api_domain", r.base,
                    "upload_token", r.ses.id, "video_open", r.db.school.s("estr").isEmpty() ? "0" : "1", "video_type", r.db.school.s("video_type"));
        });
        on("/ydxtl/teacher_shouye/getAlifileToken", r -> row("api_url", r.base, "upload_api_domain", r.base, "upload_token", r.ses.id));
        on("/ydxtl/teacher_auth/getToken", r -> row("token", r.ses.id));
        open("/common/xtljs/update", r -> update(r));
        open("/common/ddbjs/update", r -> update(r));
        open("/common/city/getclientip", r -> row("ip", "127.0.0.1"));
        on("/common/moduleset/moduleSet", r -> {
            List<Row> l = new ArrayList<>();
            for (Row op : r.db.ops) {
                l.add(row("id", op.s("op_id"), "module_id", op.s("op_id"), "module_name", op.s("op_name"), "is_copy", flag(op, "is_copy"),
                        "is_save", flag(op, "is_save"), "is_share", flag(op, "is_share")));
            }
            return Map.of(r.yid(), l);
        });
        on("/common/moduleset/accountLimit", r -> {
            List<Row> l = new ArrayList<>();
            for (Row t : where(r.db.teachers, t -> "0".equals(t.s("can_share")))) {
                l.add(row("id", t.s("tid"), "app", r.s("type"), "account", t.s("phone"), "version", ""));
            }
            return Map.of(r.s("type"), l);
        });

        // files and pages
        for (String p : new String[]{"/htfile/process/uploadcheck", "/htfile/process/upload", "/htfile/process/formupload"}) {
            on(p, Auth::upload);
        }
        open("/htfile/file/*", Auth::download);
        open("/web/*", Auth::page);
        open("/xtl/*", Auth::page);
        on("/ydxtl/teacher_jifen/pointshop", Auth::page);
    }

    /** The credentials in passdata: base64 of AES/CBC/PKCS7 (key from getvkdata, IV "PLACEHOLDER_IV16")
     *  over the UTF-8 JSON {"phone", "pwd", "tpcode", "type"}. */
    static JsonObject credentials(Req r) {
        if (r.ses.key == null) throw new Fail(4005, "请先获取密钥");
        try {
            byte[] k = r.ses.key.getBytes(StandardCharsets.UTF_8);
            k = Arrays.copyOf(k, (k.length + 15) / 16 * 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            byte[] raw = Base64.getMimeDecoder().decode(r.s("passdata").replace(' ', '+'));
            return JsonParser.parseString(new String(c.doFinal(raw), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new Fail(4005, "登录数据无法解密");
        }
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    static Row account(Req r, JsonObject c) {
        Row t = r.db.teacherByPhone(str(c, "phone"));
        if (t == null || !t.s("pwd").equals(str(c, "pwd"))) throw new Fail(4001, "账号或密码错误");
        return t;
    }

    /** type "0": login form, captcha checked; "1": after the SMS second check; else stored-credential login. */
    static Object login(Req r) {
        JsonObject c = credentials(r);
        String type = str(c, "type");
        if ("0".equals(type)) checkCaptcha(r, str(c, "tpcode"));
        Row t = account(r, c);
        boolean passed = t.s("phone").equals(r.ses.secondOk);
        if ("1".equals(type) && !passed) throw new Fail(4002, "请先完成短信验证");
        if ("1".equals(t.s("second")) && !passed) throw new Fail(9002, "请进行短信二次验证");
        if (passed) r.ses.secondOk = null; // a passed check lets one login in: the next start asks again
        r.ses.tid = t.s("tid");
        return row("isadmin", t.s("isadmin"), "gn", t.get("gn"), "qx", t.get("qx"), "sch_guid", t.s("sch_guid"),
                "sch_name", r.db.school.s("sch_name"), "teacher_guid", t.s("tid"));
    }

    static Row known(Req r, String phone) {
        Row t = r.db.teacherByPhone(phone);
        if (t == null) throw new Fail(4004, "该手机号未注册");
        return t;
    }

    static void setPwd(Row t, String pwd) {
        need(pwd.length() >= 6 && pwd.length() <= 20, "密码长度为6-20位");
        t.set("pwd", pwd, "init_pwd", "0", "pwd_alert", "0");
    }

    static Object set(Req r, String k, String v) {
        need(!v.isEmpty(), "内容不能为空");
        r.me.put(k, v);
        return "1";
    }

    static Object sendSms(Req r, String phone) {
        String code = String.format("%06d", r.db.rnd.nextInt(1000000));
        r.db.sms.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return "发送成功";
    }

    static void checkSms(Req r, String phone, String code) {
        if (code.isEmpty() || !code.equals(r.db.sms.get(phone))) throw new Fail(4006, "短信验证码错误");
        r.db.sms.remove(phone);
    }

    static void checkCaptcha(Req r, String code) {
        String want = r.ses.captcha;
        r.ses.captcha = null;
        if (want == null || !want.equalsIgnoreCase(code.trim())) throw new Fail(4002, "图片验证码错误");
    }

    /** A module setting of the school (copy/save/share allowed unless set to "0"). */
    static String flag(Row op, String k) { return "0".equals(op.s(k)) ? "0" : "1"; }

    static Object update(Req r) {
        return pick(r.db.update, "code,ver,content,addr");
    }

    /** A 4-digit captcha, kept in the session, drawn as seven-segment digits (no fonts needed). */
    static Object captcha(Req r) throws Exception {
        String code = String.format("%04d", r.db.rnd.nextInt(10000));
        r.ses.captcha = code;
        r.db.lastCaptcha = code;
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(240, 244, 250));
        g.fillRect(0, 0, 120, 44);
        g.setColor(new Color(180, 190, 210));
        for (int i = 0; i < 6; i++) g.drawLine(r.db.rnd.nextInt(120), r.db.rnd.nextInt(44), r.db.rnd.nextInt(120), r.db.rnd.nextInt(44));
        g.setStroke(new BasicStroke(3));
        g.setColor(new Color(30, 60, 140));
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] lines = {{0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2}, {0, 0, 0, 1}, {0, 1, 1, 1}};
        for (int d = 0; d < 4; d++) {
            int x0 = 12 + d * 27, y0 = 8 + r.db.rnd.nextInt(4), m = seg[code.charAt(d) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((m >> s & 1) == 1) g.drawLine(x0 + lines[s][0] * 14, y0 + lines[s][1] * 13, x0 + lines[s][2] * 14, y0 + lines[s][3] * 13);
            }
        }
        g.dispose();
        return png(img);
    }

    /** The current minute: QR codes change every minute (see flushSec). */
    static String window() { return String.valueOf(System.currentTimeMillis() / 60000); }

    /** A square code image: the bytes of text as rows of black/white cells, framed. */
    static BufferedImage qr(String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.max(8, b.length), cell = 8, size = (n + 2) * cell;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        g.drawRect(2, 2, size - 5, size - 5);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int v = b[(y + x) % b.length] >> (x % 8);
                if (((v ^ y) & 1) == 1) g.fillRect((x + 1) * cell, (y + 1) * cell, cell, cell);
            }
        }
        g.dispose();
        return img;
    }

    static MockResponse png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setHeader("Cache-Control", "no-cache")
                .setBody(new Buffer().write(out.toByteArray()));
    }

    static Object upload(Req r) {
        need(!r.parts.isEmpty(), "没有上传文件");
        List<Row> out = new ArrayList<>();
        for (Row p : r.parts) {
            String fid = r.db.id("f");
            r.db.files.put(fid, row("fid", fid, "name", p.s("file"), "type", p.s("type"), "bytes", p.get("bytes"), "tid", r.me.s("tid")));
            out.add(row("fid", fid, "s_name", p.s("file")));
        }
        return out;
    }

    /** A stored file; honours "Range: bytes=N-" (resumed downloads), 416 from its end on as a server answers. */
    static Object download(Req r) {
        Row f = r.db.files.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        if (f == null) return new MockResponse().setResponseCode(404);
        byte[] b = (byte[]) f.get("bytes");
        String range = String.valueOf(r.headers.get("Range"));
        int from = 0;
        if (range.startsWith("bytes=")) from = Integer.parseInt(range.substring(6).split("-")[0]);
        if (from > 0 && from >= b.length) return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + b.length);
        MockResponse m = new MockResponse().setResponseCode(from > 0 ? 206 : 200).setHeader("Content-Type", f.s("type"))
                .setBody(new Buffer().write(b, from, b.length - from));
        return from > 0 ? m.setHeader("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length) : m;
    }

    static Object page(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + r.db.school.s("sch_name") + "</h1><p>" + r.path + "</p></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }
}
