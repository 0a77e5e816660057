// A stand-in for the app's server (valtavan-tkb), which cannot be had: it answers the app's calls from memory and data.json.
package tkbserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class TkbServer {

    static final Map<Integer, TkbServer> RUNNING = new HashMap<Integer, TkbServer>();
    static final String OK = "C0000";
    static final String ERROR = "C0001";

    /** Member states as MemberStatusEnum names and values: not bought, free to open, in effect. */
    static final String NOT_OPEN = "NOT_BUY", FREE = "FREE", EFFECTIVE = "EFFECTIVE";
    static final int NOT_OPEN_VALUE = 1, FREE_VALUE = 2, EFFECTIVE_VALUE = 4;

    interface Handler {
        Object handle(Map<String, String> p, User u) throws Fail;
    }

    static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer with its own message; signIn starts a session for that user. */
    static class Answer {
        final String message;
        final Object response;
        final User signIn;
        /** a call's state, which the app reads beside the code (fjiiCall/realTimeStatus) */
        String status;

        Answer(String message, Object response, User signIn) {
            this.message = message;
            this.response = response;
            this.signIn = signIn;
        }
    }

    /** A web page (for the app's WebViews) instead of the JSON answer. */
    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    static class Node {
        String id, name;
        List<Node> cities, areas, smallAreas;
    }

    static class Price {
        String text, min, max;
    }

    static class MemberType {
        String id, name;
        boolean free;
        List<Price> prices;
    }

    static class Data {
        List<Node> provinces;
        List<MemberType> memberTypes;
        String freeTitle, freeDesc, commissionDescription;
        List<Map<String, String>> constantNotices, templateNotices;
    }

    static class User {
        String id, phone, password, token, createTime, cityId, cityName, cityChangedMonth, payPassword, inviterId;
        double cash, coins;
        boolean virtualPushConfig, signInFailed;
        Map<String, String> intention;
        /** member type id -> its customer setting (empty until set) */
        Map<String, Map<String, String>> members = new LinkedHashMap<String, Map<String, String>>();
        /** member type id -> the last day of that membership (yyyy-MM-dd); none: no end */
        Map<String, String> expiry = new HashMap<String, String>();
        /** every move of money, oldest first (RecordOfWalletModel and OrderModel fields) */
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    }

    final int port;
    final HttpServer server;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    final JsonObject raw;
    final Data data;
    final Map<String, Handler> handlers = new HashMap<String, Handler>();
    final Set<String> open = new HashSet<String>();
    final Map<String, User> users = new HashMap<String, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final Map<String, String> codes = new HashMap<String, String>();
    int settingIds;
    final Leads leads;
    final Customers customers;
    final Wallet wallet;
    final Vip vip;
    final Friends friends;
    final News news;
    final Mine mine;
    final Push push;

    public static synchronized TkbServer start(int port) {
        TkbServer running = RUNNING.get(port);
        if (running == null) {
            try {
                running = new TkbServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the server stand-in on port " + port, e);
            }
            RUNNING.put(port, running);
        }
        return running;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
    }

    private TkbServer(int port) throws IOException {
        this.port = port;
        InputStream in = TkbServer.class.getResourceAsStream("/tkbserver/data.json");
        raw = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        data = gson.fromJson(raw, Data.class);
        in.close();
        routes();
        leads = new Leads(this);
        customers = new Customers(this);
        wallet = new Wallet(this);
        vip = new Vip(this);
        friends = new Friends(this);
        news = new News(this);
        mine = new Mine(this);
        push = new Push(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.createContext("/valtavan-tkb-web/file/", mine::file);
        server.start();
        System.out.println("tkb server stand-in on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        server.stop(0);
        synchronized (TkbServer.class) {
            RUNNING.remove(port);
        }
    }

    void routes() {
        open("register/getAppRegisterValicode", this::getValicode);
        open("register/checkValicode", this::checkValicode);
        open("register/toAppRegister", this::register);
        open("register/resetPassword", this::resetPassword);
        open("login/toLogin", this::login);
        open("common/getAllProvinces", this::provinces);
        open("common/getAllCitiesByParentId", this::citiesOfProvince);
        open("common/getCityList", this::cityList);
        open("common/getCityByName", this::cityByName);
        open("common/getAreaLinkList", this::areaLinkList);
        open("common/getSmallAreaList", this::smallAreaList);
        open("common/getCityMemberType", this::cityMemberTypes);
        open("common/getCityFreeMemberType", this::cityFreeMemberTypes);
        open("common/getPriceRange", this::priceRange);
        handlers.put("broker/setCityValid", this::setCityValid);
        handlers.put("broker/setCity", this::setCity);
        handlers.put("customer/virtualCustomer", this::virtualCustomer);
        handlers.put("broker/customerSetting", this::customerSetting);
        handlers.put("broker/getAllCustomerSetting", this::allCustomerSetting);
    }

    void open(String path, Handler h) {
        handlers.put(path, h);
        open.add(path);
    }

    // ---- HTTP ----

    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int i = path.indexOf("valtavan-tkb/");
        String key = i < 0 ? "" : path.substring(i + "valtavan-tkb/".length());
        Handler h = handlers.get(key);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        int status = 200;
        String page = null;
        User u = sessions.get(cookie(ex, "JSESSIONID"));
        if (h == null) {
            status = 404;
            body.put("code", "C0404");
            body.put("message", "接口不存在");
        } else if (u == null && !open.contains(key)) {
            body.put("code", "1");
            body.put("message", "请重新登录");
        } else {
            try {
                Object r = h.handle(params(ex), u);
                page = r instanceof Page ? ((Page) r).html : null;
                String message = "成功";
                if (r instanceof Answer) {
                    Answer a = (Answer) r;
                    message = a.message;
                    r = a.response;
                    if (a.status != null) {
                        body.put("status", a.status);
                    }
                    if (a.signIn != null) {
                        String sid = UUID.randomUUID().toString().replace("-", "");
                        sessions.put(sid, a.signIn);
                        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
                    }
                }
                body.put("code", OK);
                body.put("message", message);
                body.put("response", r);
            } catch (Fail f) {
                body.put("code", f.code);
                body.put("message", f.getMessage());
            }
        }
        byte[] b = (page != null ? page : gson.toJson(body)).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + ";charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            parse(buf.toString("UTF-8"), p);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Mine.multipart(ex, type, p);
        }
        return p;
    }

    static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    // ---- helpers ----

    static String need(Map<String, String> p, String name, String message) throws Fail {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty() || "null".equals(v)) {
            throw new Fail(ERROR, message);
        }
        return v.trim();
    }

    static String phone(Map<String, String> p) throws Fail {
        String phone = need(p, "phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(ERROR, "手机号格式不正确");
        }
        return phone;
    }

    void checkCode(String phone, Map<String, String> p) throws Fail {
        if (!need(p, "valicode", "请输入验证码").equals(codes.get(phone))) {
            throw new Fail(ERROR, "验证码错误");
        }
    }

    static Map<String, Object> idName(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    static List<Map<String, Object>> idNames(List<Node> nodes) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (nodes != null) {
            for (Node n : nodes) {
                list.add(idName(n.id, n.name));
            }
        }
        return list;
    }

    static Node find(List<Node> nodes, String id) {
        if (nodes != null) {
            for (Node n : nodes) {
                if (n.id.equals(id)) {
                    return n;
                }
            }
        }
        return null;
    }

    List<Node> allCities() {
        List<Node> cities = new ArrayList<Node>();
        for (Node province : data.provinces) {
            cities.addAll(province.cities);
        }
        return cities;
    }

    Node city(String id) throws Fail {
        Node city = find(allCities(), id);
        if (city == null) {
            throw new Fail(ERROR, "城市不存在");
        }
        return city;
    }

    Node area(String id) throws Fail {
        for (Node city : allCities()) {
            Node area = find(city.areas, id);
            if (area != null) {
                return area;
            }
        }
        throw new Fail(ERROR, "区域不存在");
    }

    MemberType memberType(String id) throws Fail {
        for (MemberType t : data.memberTypes) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw new Fail(ERROR, "会员类型不存在");
    }

    static Map<String, Object> cityItem(String id, String name, boolean opened) {
        Map<String, Object> m = idName(id, name);
        m.put("isOpened", opened);
        return m;
    }

    static String month() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    static boolean allSet(User u) {
        for (Map<String, String> setting : u.members.values()) {
            if (setting.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    String priceText(MemberType t, String min, String max) {
        for (Price price : t.prices) {
            if (price.min.equals(min) && price.max.equals(max)) {
                return price.text;
            }
        }
        return min + "-" + max + "万";
    }

    Map<String, Object> memberModel(MemberType t, User u) {
        Map<String, Object> m = idName(t.id, t.name);
        Map<String, String> setting = u.members.get(t.id);
        boolean opened = setting != null;
        m.put("memberStatus", Vip.value(vip.state(u, t)));
        m.put("memberStatusEnum", vip.state(u, t));
        m.put("isBuy", opened);
        if (opened && !setting.isEmpty()) {
            m.put("customerSettingId", setting.get("customerSettingId"));
            m.put("areaId", setting.get("areaId"));
            m.put("areaName", setting.get("areaName"));
            m.put("smallAreaId", setting.get("smallAreaId"));
            m.put("smallAreaName", setting.get("smallAreaName"));
            String price = priceText(t, setting.get("minPrice1"), setting.get("maxPrice1"));
            if (setting.get("minPrice2") != null) {
                price += "、" + priceText(t, setting.get("minPrice2"), setting.get("maxPrice2"));
            }
            m.put("price", price);
        }
        return m;
    }

    List<Map<String, Object>> memberModels(User u, boolean all) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (MemberType t : data.memberTypes) {
            if (all || u.members.containsKey(t.id)) {
                list.add(memberModel(t, u));
            }
        }
        return list;
    }

    Map<String, Object> loginModel(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id);
        m.put("userName", u.phone);
        m.put("token", u.token);
        m.put("createTime", u.createTime);
        m.put("cityId", u.cityId);
        m.put("cityName", u.cityName);
        m.put("memberStatus", u.members.isEmpty() ? NOT_OPEN_VALUE : EFFECTIVE_VALUE);
        m.put("url", shareUrl(u));
        m.put("isVirtualPushConfig", u.virtualPushConfig);
        m.put("isOpenDraw", true);
        m.put("isAllCustomerSetting", allSet(u));
        m.put("unreadOrderCount", 0);
        m.put("appVersion", mine.version());
        m.put("alertMessage", mine.alert(u));
        m.put("bootupImage", mine.bootupImage());
        return m;
    }

    String shareUrl(User u) {
        return "http://127.0.0.1:" + port + "/valtavan-tkb-web/tuokebao/register/guide?introUserId=" + u.id;
    }

    // ---- register and login ----

    Object getValicode(Map<String, String> p, User none) throws Fail {
        String phone = phone(p);
        User known = users.get(phone);
        if (known != null && !known.signInFailed) {
            throw new Fail("C0013", "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("valicode for " + phone + ": " + code);
        if (known != null) {
            // its last sign-in failed: the code is for setting a new password (Register's reset mode)
            throw new Fail("C0004", "验证码已发送，请重新设置密码");
        }
        return new Answer("验证码已发送", null, null);
    }

    Object checkValicode(Map<String, String> p, User none) throws Fail {
        checkCode(phone(p), p);
        return new Answer("验证码正确", null, null);
    }

    Object register(Map<String, String> p, User none) throws Fail {
        String phone = phone(p);
        if (users.containsKey(phone)) {
            throw new Fail("C0013", "该手机号已注册");
        }
        checkCode(phone, p);
        User u = new User();
        u.password = need(p, "password", "密码不能为空");
        u.phone = phone;
        u.id = String.valueOf(10001 + users.size());
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Node city = find(allCities(), p.get("cityId"));
        if (city != null) {
            u.cityId = city.id;
            u.cityName = city.name;
        }
        for (User inviter : users.values()) {
            u.inviterId = inviter.id.equals(p.get("introUserId")) ? inviter.id : u.inviterId;
        }
        codes.remove(phone);
        users.put(phone, u);
        boolean freeMember = false;
        for (MemberType t : data.memberTypes) {
            freeMember |= t.free;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("url", shareUrl(u));
        m.put("token", u.token);
        m.put("freeMember", freeMember);
        m.put("freeTitle", data.freeTitle);
        m.put("freeDesc", data.freeDesc);
        return new Answer("注册成功", m, u);
    }

    Object resetPassword(Map<String, String> p, User none) throws Fail {
        String phone = phone(p);
        User u = users.get(phone);
        if (u == null) {
            throw new Fail(ERROR, "该手机号未注册");
        }
        checkCode(phone, p);
        u.password = need(p, "password", "密码不能为空");
        codes.remove(phone);
        return new Answer("密码设置成功", null, null);
    }

    Object login(Map<String, String> p, User none) throws Fail {
        User u = users.get(p.get("userName"));
        if (u == null || !u.password.equals(p.get("password"))) {
            if (u != null) {
                u.signInFailed = true;
            }
            throw new Fail(ERROR, "用户名或密码错误");
        }
        u.signInFailed = false;
        return new Answer("登录成功", loginModel(u), u);
    }

    // ---- reference data ----

    Object provinces(Map<String, String> p, User u) {
        return idNames(data.provinces);
    }

    Object citiesOfProvince(Map<String, String> p, User u) throws Fail {
        Node province = find(data.provinces, p.get("parentId"));
        if (province == null) {
            throw new Fail(ERROR, "省份不存在");
        }
        return idNames(province.cities);
    }

    Object cityList(Map<String, String> p, User u) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Node city : allCities()) {
            items.add(cityItem(city.id, city.name, true));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("items", items);
        m.put("selectItemId", u == null ? null : u.cityId);
        return m;
    }

    Object cityByName(Map<String, String> p, User u) throws Fail {
        String name = need(p, "cityName", "请输入城市名称");
        String plain = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        for (Node city : allCities()) {
            if (city.name.equals(plain)) {
                return cityItem(city.id, city.name, true);
            }
        }
        return cityItem(null, name, false);
    }

    Object areaLinkList(Map<String, String> p, User u) throws Fail {
        Node city = city(p.get("cityId"));
        int openSmallArea = 0;
        for (Node area : city.areas) {
            if (area.smallAreas != null && !area.smallAreas.isEmpty()) {
                openSmallArea = 1;
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("isOpenSmallArea", openSmallArea);
        m.put("items", idNames(city.areas));
        return m;
    }

    Object smallAreaList(Map<String, String> p, User u) throws Fail {
        return idNames(area(p.get("areaId")).smallAreas);
    }

    Object cityMemberTypes(Map<String, String> p, User u) throws Fail {
        city(p.get("cityId"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (MemberType t : data.memberTypes) {
            list.add(idName(t.id, t.name));
        }
        return list;
    }

    Object cityFreeMemberTypes(Map<String, String> p, User u) throws Fail {
        city(p.get("cityId"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (MemberType t : data.memberTypes) {
            if (t.free) {
                list.add(idName(t.id, t.name));
            }
        }
        return list;
    }

    Object priceRange(Map<String, String> p, User u) throws Fail {
        return memberType(p.get("memberTypeId")).prices;
    }

    // ---- city and intention settings of the signed-in user ----

    Object setCityValid(Map<String, String> p, User u) throws Fail {
        Node city = city(p.get("cityId"));
        return "更换为" + city.name + "后需要重新设置客户意向，确定更换吗？";
    }

    Object setCity(Map<String, String> p, User u) throws Fail {
        Node city = city(p.get("cityId"));
        if (!city.id.equals(u.cityId)) {
            if (u.cityId != null) {
                if (month().equals(u.cityChangedMonth)) {
                    throw new Fail(ERROR, "城市每月只能更换1次");
                }
                u.cityChangedMonth = month();
            }
            u.cityId = city.id;
            u.cityName = city.name;
            u.virtualPushConfig = false;
            u.intention = null;
            for (Map.Entry<String, Map<String, String>> e : u.members.entrySet()) {
                e.setValue(new HashMap<String, String>());
            }
        }
        return cityItem(city.id, city.name, true);
    }

    /** The area, small area and prices of a setting, checked against the city. */
    Map<String, String> setting(Map<String, String> p, Node city, String... prices) throws Fail {
        Node area = find(city.areas, need(p, "areaId", "请选择区域"));
        if (area == null) {
            throw new Fail(ERROR, "区域不存在");
        }
        Map<String, String> s = new HashMap<String, String>();
        s.put("areaId", area.id);
        s.put("areaName", area.name);
        Node small = find(area.smallAreas, p.get("smallAreaId"));
        if (small == null && area.smallAreas != null && !area.smallAreas.isEmpty()) {
            throw new Fail(ERROR, "请选择片区");
        }
        if (small != null) {
            s.put("smallAreaId", small.id);
            s.put("smallAreaName", small.name);
        }
        String[] keys = {"minPrice1", "maxPrice1", "minPrice2", "maxPrice2"};
        for (int i = 0; i < keys.length; i++) {
            String v = i < 2 ? need(p, prices[i], "请选择价格") : p.get(prices[i]);
            if (v != null && !v.isEmpty()) {
                s.put(keys[i], v);
            }
        }
        return s;
    }

    Object virtualCustomer(Map<String, String> p, User u) throws Fail {
        Node city = city(p.get("cityId"));
        memberType(p.get("intentionId"));
        Map<String, String> s = setting(p, city, "oneMinPrice", "oneMaxPrice", "twoMinPrice", "twoMaxPrice");
        s.put("intentionId", p.get("intentionId"));
        u.cityId = city.id;
        u.cityName = city.name;
        u.intention = s;
        u.virtualPushConfig = true;
        return new Answer("设置成功", null, null);
    }

    Object customerSetting(Map<String, String> p, User u) throws Fail {
        MemberType t = memberType(p.get("memberTypeId"));
        boolean freeOpen = "true".equals(p.get("freeOpen"));
        if (freeOpen && !t.free) {
            throw new Fail(ERROR, "该会员不能免费开通");
        }
        if (!freeOpen && !u.members.containsKey(t.id)) {
            throw new Fail(ERROR, "您尚未开通该会员");
        }
        Node city = city(p.get("cityId") != null ? p.get("cityId") : u.cityId);
        Map<String, String> s = setting(p, city, "minPrice1", "maxPrice1", "minPrice2", "maxPrice2");
        s.put("customerSettingId", String.valueOf(++settingIds));
        u.cityId = city.id;
        u.cityName = city.name;
        u.members.put(t.id, s);
        if (freeOpen) {
            u.virtualPushConfig = true;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("title", "设置成功");
        m.put("content", t.name + "客户意向已保存，设置后第二天生效");
        return m;
    }

    Object allCustomerSetting(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("isAllowSetCity", !month().equals(u.cityChangedMonth));
        m.put("list", memberModels(u, false));
        m.put("cityId", u.cityId);
        m.put("cityName", u.cityName);
        return m;
    }

    // ---- shared by the parts ----

    /** A part's own section of data.json. */
    <T> T section(String name, Class<T> type) {
        return gson.fromJson(raw.get(name), type);
    }

    /** Whether the broker's membership of this type is open and not past its last day. */
    boolean inEffect(User u, String memberTypeId) {
        String end = u.expiry.get(memberTypeId);
        return u.members.containsKey(memberTypeId) && (end == null || end.compareTo(today()) >= 0);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Moves the broker's cash and coins (negative: paid out) and records it; refuses a move below zero. */
    Map<String, Object> move(User u, String transactionType, String description, double cash, double coins,
                             String payChannel) throws Fail {
        if (u.cash + cash < -0.001 || u.coins + coins < -0.001) {
            throw new Fail(ERROR, "余额不足");
        }
        u.cash += cash;
        u.coins += coins;
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("id", String.valueOf(u.records.size() + 1));
        r.put("transactionId", u.id + "T" + System.nanoTime());
        r.put("transactionType", transactionType);
        r.put("description", description);
        r.put("cashAmount", cash);
        r.put("valtavanAmount", String.valueOf(coins));
        r.put("totalAmount", Math.abs(cash) + Math.abs(coins));
        r.put("payChannel", payChannel);
        r.put("createTime", now());
        u.records.add(r);
        return r;
    }
}
