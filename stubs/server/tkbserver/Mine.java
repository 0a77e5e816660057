// Part of the server stand-in (see TkbServer): the broker's account, photo, feedback, settings, password, version and
// what the sign-in answer shows (alerts and the start image).
package tkbserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.MemberType;
import tkbserver.TkbServer.User;

class Mine {

    /** The latest release of the app, as the sign-in answer names it (VersionModel). */
    static class Version {
        String number, upContent;
        int upgrade;
    }

    static class Section {
        Version version;
    }

    private final TkbServer s;
    private Version version;
    /** files served under valtavan-tkb-web/file/: the brokers' photos and the images made here */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** user id -> the URL of the broker's photo */
    private final Map<String, String> icons = new HashMap<String, String>();
    /** user id -> the broker's feedback, oldest first (FeedBackMetaModel) */
    private final Map<String, List<Map<String, Object>>> feedback = new HashMap<String, List<Map<String, Object>>>();
    /** user id -> the operator's alerts to the broker that no sign-in answer has carried yet (MemberUpLevelMessage) */
    private final Map<String, List<Map<String, Object>>> alerts = new HashMap<String, List<Map<String, Object>>>();
    /** user id -> the least friends of the level the broker was last told of */
    private final Map<String, Integer> toldLevel = new HashMap<String, Integer>();
    /** the URL of the start image the operator put out, if any */
    private String bootupImage;

    Mine(TkbServer s) {
        this.s = s;
        version = s.section("mine", Section.class).version;
        s.handlers.put("broker/myCenter", this::myCenter);
        s.handlers.put("broker/uploadIcon", this::uploadIcon);
        s.handlers.put("userRegard/commit", this::commitFeedback);
        s.handlers.put("userRegard/myRegard", this::myFeedback);
        s.handlers.put("brokerMaintain/updatePassword", this::updatePassword);
        s.open("admin/publishVersion", this::publishVersion);
        s.open("admin/publishAlert", this::publishAlert);
        s.open("admin/publishBootupImage", this::publishBootupImage);
    }

    private Object myCenter(Map<String, String> p, User u) {
        StringBuilder top = new StringBuilder();
        for (MemberType t : s.data.memberTypes) {
            if (u.members.containsKey(t.id)) {
                top.append(top.length() > 0 ? "、" : "").append(t.name).append("会员");
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id);
        m.put("phone", u.phone);
        m.put("icon", icons.get(u.id));
        m.put("topMemberName", top.length() > 0 ? top.toString() : "普通经纪人");
        m.put("memberStatus", u.members.isEmpty() ? TkbServer.NOT_OPEN_VALUE : TkbServer.EFFECTIVE_VALUE);
        m.put("openMemberTypes", s.memberModels(u, true));
        return m;
    }

    // ---- photo ----

    /** The photo comes as the multipart file "icon" (its bytes as ISO-8859-1 text, see multipart). */
    private Object uploadIcon(Map<String, String> p, User u) throws Fail {
        String icon = TkbServer.need(p, "icon", "请选择头像");
        String name = "icon-" + u.id + "-" + (files.size() + 1) + ".jpg";
        files.put(name, icon.getBytes(StandardCharsets.ISO_8859_1));
        icons.put(u.id, fileUrl(name));
        return new TkbServer.Answer("头像上传成功", icons.get(u.id), null);
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + s.port + "/valtavan-tkb-web/file/" + name;
    }

    /** Serves a stored photo, or the file of the published release (a file made here, not an APK). */
    void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        byte[] b;
        synchronized (s) {
            b = files.get(name);
            if (b == null && name.equals(apkName())) {
                ByteArrayOutputStream apk = new ByteArrayOutputStream();
                byte[] line = ("拓客宝 " + version.number + " " + version.upContent + "\n").getBytes(StandardCharsets.UTF_8);
                while (apk.size() < 100 * 1024) {
                    apk.write(line, 0, line.length);
                }
                b = apk.toByteArray();
            }
        }
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    /** Text parts of a multipart/form-data body into p; file parts too, their bytes as ISO-8859-1 text. */
    static void multipart(HttpExchange ex, String type, Map<String, String> p) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.length() - 2);
            Matcher m = name.matcher(headers);
            if (m.find()) {
                p.put(m.group(1), headers.contains("filename=") ? value
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- feedback ----

    private Object commitFeedback(Map<String, String> p, User u) throws Fail {
        String content = TkbServer.need(p, "content", "吐槽内容不能为空");
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("content", content);
        f.put("date", TkbServer.now());
        f.put("isRead", 0);
        f.put("isComment", 1);
        f.put("comment", "您好，您反馈的“" + (content.length() > 10 ? content.substring(0, 10) + "…" : content)
                + "”已收到，我们会尽快处理，感谢您对拓客宝的支持！");
        List<Map<String, Object>> list = feedback.get(u.id);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            feedback.put(u.id, list);
        }
        list.add(f);
        return new TkbServer.Answer("提交成功", null, null);
    }

    /** Page 1 holds the latest feedback; each page lists its items oldest first. */
    private Object myFeedback(Map<String, String> p, User u) {
        List<Map<String, Object>> list = feedback.get(u.id);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
        }
        int page = Math.max(1, number(p.get("currentPage"), 1));
        int size = Math.max(1, number(p.get("pageSize"), 15));
        int end = Math.max(0, list.size() - (page - 1) * size);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("currentPage", page);
        m.put("pageCount", (list.size() + size - 1) / size);
        m.put("items", new ArrayList<Map<String, Object>>(list.subList(Math.max(0, end - size), end)));
        return m;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- password ----

    private Object updatePassword(Map<String, String> p, User u) throws Fail {
        u.password = TkbServer.need(p, "newPassword", "密码不能为空");
        return new TkbServer.Answer("密码修改成功", null, null);
    }

    // ---- version ----

    /** The release the sign-in answer names (LoginModel.appVersion). */
    Map<String, Object> version() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("number", version.number);
        m.put("upgrade", version.upgrade);
        m.put("upContent", version.upContent);
        m.put("upUrl", fileUrl(apkName()));
        return m;
    }

    private String apkName() {
        return "tuokebao-" + version.number + ".apk";
    }

    /** What the operator does to put out a new release: sign-ins from then on name it. */
    private Object publishVersion(Map<String, String> p, User none) throws Fail {
        Version v = new Version();
        v.number = TkbServer.need(p, "number", "请输入版本号");
        v.upContent = TkbServer.need(p, "upContent", "请输入更新内容");
        v.upgrade = "1".equals(p.get("upgrade")) ? 1 : 0;
        version = v;
        return new TkbServer.Answer("发布成功", version(), null);
    }

    // ---- sign-in alerts and the start image ----

    /**
     * The alert a sign-in answer carries (LoginModel.alertMessage), each once: first a rise of the broker's friends'
     * level since the broker was last told (MEMBER_UP_LEVEL with the new rank), then the operator's, oldest first.
     */
    Map<String, Object> alert(User u) {
        Friends.Level level = s.friends.level(u);
        Integer told = toldLevel.get(u.id);
        if (level.min > (told == null ? 0 : told)) {
            toldLevel.put(u.id, level.min);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("type", "MEMBER_UP_LEVEL");
            m.put("rank", level.rank);
            return m;
        }
        List<Map<String, Object>> list = alerts.get(u.id);
        return list == null || list.isEmpty() ? null : list.remove(0);
    }

    /** The start image the sign-in answer names (LoginModel.bootupImage), once the operator has put one out. */
    Map<String, Object> bootupImage() {
        if (bootupImage == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("imageSrc", bootupImage);
        return m;
    }

    /** What the operator does to tell a broker at the next sign-in: a member tip, or the ad of an activity. */
    private Object publishAlert(Map<String, String> p, User none) throws Fail {
        User u = s.users.get(TkbServer.need(p, "phone", "请输入经纪人手机号"));
        if (u == null) {
            throw new Fail(TkbServer.ERROR, "该手机号未注册");
        }
        String type = TkbServer.need(p, "type", "请选择提示类型");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("type", type);
        if ("ALERT_IMAGE".equals(type)) {
            m.put("id", s.news.activityOf(TkbServer.need(p, "activityId", "请选择活动")).get("id"));
            m.put("imageSrc", image("ad"));
        } else if ("CAN_BUY_UP_MEMBER".equals(type)) {
            if (!"GOLD".equals(p.get("rank")) && !"DIAMOND".equals(p.get("rank"))) {
                throw new Fail(TkbServer.ERROR, "请选择金牌或钻石");
            }
            m.put("rank", p.get("rank"));
        } else if (!"OPEN_MEMBER".equals(type)) {
            throw new Fail(TkbServer.ERROR, "提示类型不正确");
        }
        List<Map<String, Object>> list = alerts.get(u.id);
        if (list == null) {
            alerts.put(u.id, list = new ArrayList<Map<String, Object>>());
        }
        list.add(m);
        return new TkbServer.Answer("发布成功", m, null);
    }

    /** What the operator does to put out a new start image: sign-ins from then on name it. */
    private Object publishBootupImage(Map<String, String> p, User none) {
        bootupImage = image("bootup");
        return new TkbServer.Answer("发布成功", bootupImage(), null);
    }

    /** A blank image made here, served under valtavan-tkb-web/file/. */
    private String image(String kind) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String name = kind + "-" + (files.size() + 1) + ".png";
        files.put(name, png.toByteArray());
        return fileUrl(name);
    }
}
