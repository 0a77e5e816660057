// Part of the server stand-in (see TkbServer): the member packages, paying for them and the broker's memberships.
package tkbserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.MemberType;
import tkbserver.TkbServer.User;

class Vip {

    /** A member package of data.json's "vip" section; remission is taken off with introNeeded invited friends. */
    static class Package {
        String id, memberTypeId, rank;
        double price, remission;
        int resourcePerDay, privatePerDay, privatePrice, freeDay, introNeeded;
    }

    static class Section {
        List<Package> packages;
    }

    /** An order paid through Alipay or WeChat, waiting for the provider's notice. */
    static class Order {
        String number, channel;
        User u;
        Package pk;
        double cash, coins, amount, price;
    }

    static final String EXPIRING = "EXPIRING";
    static final String[] RANKS = {"SILVER", "银牌", "GOLD", "金牌", "DIAMOND", "钻石"};

    private final TkbServer s;
    private final List<Package> packages;
    private final Map<String, Order> pending = new LinkedHashMap<String, Order>();
    /** user id -> the periods bought, oldest first (packageId, start, end) */
    private final Map<String, List<Map<String, String>>> periods = new HashMap<String, List<Map<String, String>>>();

    Vip(TkbServer s) {
        this.s = s;
        packages = s.section("vip", Section.class).packages;
        s.handlers.put("member/memberList", this::memberList);
        s.handlers.put("member/buyMemberDetail", this::buyMemberDetail);
        s.handlers.put("member/myMemberList", this::myMemberList);
        s.handlers.put("buy/pay", this::pay);
        s.open("buy/notify", this::notify);
    }

    // ---- states and dates ----

    /** The MemberStatusEnum name of the broker's membership of this type. */
    String state(User u, MemberType t) {
        if (s.inEffect(u, t.id)) {
            String end = u.expiry.get(t.id);
            return end != null && end.compareTo(day(TkbServer.today(), 3)) <= 0 ? EXPIRING : TkbServer.EFFECTIVE;
        }
        return t.free && !u.members.containsKey(t.id) ? TkbServer.FREE : TkbServer.NOT_OPEN;
    }

    static int value(String state) {
        return EXPIRING.equals(state) ? 3 : TkbServer.EFFECTIVE.equals(state) ? TkbServer.EFFECTIVE_VALUE
                : TkbServer.FREE.equals(state) ? TkbServer.FREE_VALUE : TkbServer.NOT_OPEN_VALUE;
    }

    static String day(String date, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date);
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }

    /** The first and last day a purchase of this package would cover now. */
    String[] period(User u, Package pk) {
        String start = s.inEffect(u, pk.memberTypeId) && u.expiry.get(pk.memberTypeId) != null
                ? day(u.expiry.get(pk.memberTypeId), 1) : TkbServer.today();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(start));
        } catch (ParseException e) {
            throw new IllegalArgumentException(start);
        }
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, pk.freeDay - 1);
        return new String[]{start, f.format(c.getTime())};
    }

    Package pk(String id) throws Fail {
        for (Package pk : packages) {
            if (pk.id.equals(id)) {
                return pk;
            }
        }
        throw new Fail(TkbServer.ERROR, "套餐不存在");
    }

    static String rankName(String rank) {
        for (int i = 0; i < RANKS.length; i += 2) {
            if (RANKS[i].equals(rank)) {
                return RANKS[i + 1];
            }
        }
        return rank;
    }

    int introCount(User u) {
        int n = 0;
        for (User other : s.users.values()) {
            if (u.id.equals(other.inviterId)) {
                n++;
            }
        }
        return n;
    }

    List<Map<String, String>> periods(User u) {
        List<Map<String, String>> list = periods.get(u.id);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            periods.put(u.id, list);
        }
        return list;
    }

    // ---- member/memberList: the packages of a member type ----

    private Object memberList(Map<String, String> p, User u) throws Fail {
        MemberType t = s.memberType(p.get("memberTypeId"));
        String state = state(u, t);
        int intro = introCount(u);
        List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
        for (Package pk : packages) {
            if (!pk.memberTypeId.equals(t.id)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", pk.id);
            m.put("rank", pk.rank);
            m.put("resourcePerDay", pk.resourcePerDay);
            m.put("price", pk.price);
            m.put("privatePerDay", pk.privatePerDay);
            m.put("canBuy", 1);
            List<Map<String, String>> desc = new ArrayList<Map<String, String>>();
            desc.add(desc("每天" + pk.resourcePerDay + "个客源", "精准匹配您的客户意向"));
            desc.add(desc("每天" + pk.privatePerDay + "次免费转私客", "超出后每次" + pk.privatePrice + "元"));
            m.put("packageDesc", desc);
            String favorable = "NONE";
            String favorableDesc = "";
            double favorablePrice = 0;
            if (t.free && "SILVER".equals(pk.rank)) {
                boolean free = TkbServer.FREE.equals(state);
                favorable = free ? "NEW_USER_FREE" : "NO_NEW_USER_FREE";
                favorableDesc = free ? "新用户首月免费开通" : "您已使用过本优惠，无法再次享受";
                favorablePrice = free ? pk.price : 0;
            } else if (pk.remission > 0) {
                boolean may = intro >= pk.introNeeded;
                favorable = may ? "INTRO_REMISSION" : "NO_INTRO_REMISSION";
                favorableDesc = may ? "已邀请" + intro + "位好友，可立减" + money(pk.remission) + "元"
                        : "邀请" + pk.introNeeded + "位好友可立减" + money(pk.remission) + "元";
                favorablePrice = pk.remission;
            }
            m.put("favorableType", favorable);
            m.put("favorableDesc", favorableDesc);
            m.put("favorablePrice", favorablePrice);
            members.add(m);
        }
        List<Map<String, String>> bought = bought(u, t);
        String end = u.expiry.get(t.id);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("memberTypeName", t.name);
        m.put("introCount", intro);
        m.put("members", members);
        if (!bought.isEmpty()) {
            m.put("renewMemberRank", pk(bought.get(bought.size() - 1).get("packageId")).rank);
        }
        m.put("memberUsedStatus", state);
        if (TkbServer.EFFECTIVE.equals(state) && end != null) {
            m.put("memberUsedStatusDesc", "您的" + t.name + "会员有效期至" + end);
        } else if (EXPIRING.equals(state)) {
            m.put("memberUsedStatusDesc", "您的" + t.name + "会员将于" + end + "到期，请尽快续费");
        } else if (TkbServer.NOT_OPEN.equals(state) && end != null) {
            m.put("memberUsedStatusDesc", "您的" + t.name + "会员已于" + end + "到期");
        }
        Map<String, String> setting = u.members.get(t.id);
        m.put("notCusSet", setting == null || setting.isEmpty());
        return m;
    }

    static Map<String, String> desc(String main, String sub) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("mainTitle", main);
        m.put("subTitle", sub);
        return m;
    }

    List<Map<String, String>> bought(User u, MemberType t) throws Fail {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> period : periods(u)) {
            if (pk(period.get("packageId")).memberTypeId.equals(t.id)) {
                list.add(period);
            }
        }
        return list;
    }

    // ---- member/buyMemberDetail: a package, the period it would cover and the broker's balances ----

    private Object buyMemberDetail(Map<String, String> p, User u) throws Fail {
        Package pk = pk(p.get("id"));
        MemberType t = s.memberType(pk.memberTypeId);
        String[] period = period(u, pk);
        Map<String, String> setting = u.members.get(t.id);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", pk.id);
        m.put("packageId", pk.id);
        m.put("packageName", t.name + rankName(pk.rank));
        m.put("rank", pk.rank);
        m.put("effectiveTime", period[0]);
        m.put("expiryTime", period[1]);
        m.put("price", pk.price);
        m.put("resourcePerDay", String.valueOf(pk.resourcePerDay));
        m.put("privatePerDay", String.valueOf(pk.privatePerDay));
        m.put("freeDay", pk.freeDay);
        m.put("valtavanBalance", u.coins);
        m.put("cashBalance", u.cash);
        m.put("isExistsCustomerSetting", setting != null && !setting.isEmpty());
        return m;
    }

    // ---- buy/pay: from the balance (TKB) at once, or an order for Alipay/WeChat ----

    static double number(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(TkbServer.ERROR, "金额格式不正确");
        }
    }

    private Object pay(Map<String, String> p, User u) throws Fail {
        Package pk = pk(TkbServer.need(p, "packageId", "请选择套餐"));
        MemberType t = s.memberType(pk.memberTypeId);
        String state = state(u, t);
        if (TkbServer.EFFECTIVE.equals(state)) {
            throw new Fail(TkbServer.ERROR, "到期前三天内可续费");
        }
        String favorable = p.get("favorableType");
        double price = pk.price;
        if ("NEW_USER_FREE".equals(favorable)) {
            if (!(t.free && "SILVER".equals(pk.rank) && TkbServer.FREE.equals(state))) {
                throw new Fail(TkbServer.ERROR, "您已使用过本优惠，无法再次享受");
            }
            price = 0;
        } else if ("INTRO_REMISSION".equals(favorable)) {
            if (pk.remission <= 0 || introCount(u) < pk.introNeeded) {
                throw new Fail(TkbServer.ERROR, "目前无法使用立减优惠");
            }
            price = Math.max(0, pk.price - pk.remission);
        }
        Order o = new Order();
        o.u = u;
        o.pk = pk;
        o.price = price;
        o.coins = number(p, "valtavanAmount");
        o.cash = number(p, "cashAmount");
        o.amount = number(p, "amount");
        o.channel = TkbServer.need(p, "payChannel", "请选择支付方式");
        o.number = "VIP" + u.id + System.nanoTime();
        if (o.coins < 0 || o.cash < 0 || o.amount < 0 || Math.abs(o.coins / 10 + o.cash + o.amount - price) > 0.005) {
            throw new Fail(TkbServer.ERROR, "支付金额不正确");
        }
        if (u.cash < o.cash - 0.001 || u.coins < o.coins - 0.001) {
            throw new Fail(TkbServer.ERROR, "余额不足");
        }
        if ("TKB".equals(o.channel)) {
            if (o.amount > 0.005) {
                throw new Fail(TkbServer.ERROR, "余额不足");
            }
            complete(o);
            return new TkbServer.Answer("购买成功", true, null);
        }
        pending.put(o.number, o);
        String subject = u.cityName + t.name + rankName(pk.rank) + "套餐";
        String notifyUrl = "http://127.0.0.1:" + s.port + "/valtavan-tkb/buy/notify";
        if ("ALIPAY".equals(o.channel)) {
            return "partner=\"tkb\"&out_trade_no=\"" + o.number + "\"&subject=\"" + subject + "\"&total_fee=\""
                    + money(o.amount) + "\"&notify_url=\"" + notifyUrl + "\"";
        }
        if ("WEXIN".equals(o.channel)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("partnerid", "tkb");
            m.put("prepayid", o.number);
            m.put("noncestr", Long.toHexString(s.random.nextLong()));
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("androidPackage", "Sign=WXPay");
            m.put("androidSign", money(o.amount));
            return m;
        }
        pending.remove(o.number);
        throw new Fail(TkbServer.ERROR, "不支持的支付方式");
    }

    /** The provider's notice that an Alipay (trade_status TRADE_SUCCESS) or WeChat (result_code SUCCESS) order was paid. */
    private Object notify(Map<String, String> p, User none) throws Fail {
        Order o = pending.get(TkbServer.need(p, "out_trade_no", "缺少订单号"));
        if (o == null) {
            throw new Fail(TkbServer.ERROR, "订单不存在或已处理");
        }
        if (!"TRADE_SUCCESS".equals(p.get("trade_status")) && !"SUCCESS".equals(p.get("result_code"))) {
            pending.remove(o.number);
            return new TkbServer.Answer("fail", "fail", null);
        }
        if (Math.abs(number(p, "total_fee") - o.amount) > 0.005) {
            throw new Fail(TkbServer.ERROR, "金额不符");
        }
        complete(o);
        pending.remove(o.number);
        return new TkbServer.Answer("success", "success", null);
    }

    /** Takes the balance parts, records the order, opens or extends the membership and credits the inviter. */
    private void complete(Order o) throws Fail {
        User u = o.u;
        MemberType t = s.memberType(o.pk.memberTypeId);
        String name = u.cityName + t.name + rankName(o.pk.rank) + "套餐";
        String[] period = period(u, o.pk);
        Map<String, Object> r = s.move(u, "PAY", "购买" + name, -o.cash, -o.coins, o.channel);
        r.put("orderNumber", o.number);
        r.put("amount", money(o.price));
        r.put("totalAmount", o.price);
        r.put("status", "PAYSUCCESS");
        r.put("lastUpdateTime", TkbServer.now());
        if (!u.members.containsKey(t.id)) {
            u.members.put(t.id, new HashMap<String, String>());
        }
        u.expiry.put(t.id, period[1]);
        Map<String, String> bought = new LinkedHashMap<String, String>();
        bought.put("packageId", o.pk.id);
        bought.put("start", period[0]);
        bought.put("end", period[1]);
        bought.put("price", money(o.price));
        periods(u).add(bought);
        if (o.price > 0) {
            s.friends.purchased(u, o.price);
        }
    }

    /** Whether a period the broker paid for (not a free opening) covers today. */
    boolean paidInEffect(User u, MemberType t) throws Fail {
        List<Map<String, String>> bought = bought(u, t);
        String today = TkbServer.today();
        for (int i = 0; i < bought.size(); i++) {
            if (!"0".equals(bought.get(i).get("price")) && bought.get(i).get("start").compareTo(today) <= 0
                    && end(u, t, bought, i).compareTo(today) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The last day of a period bought; the latest ends on the membership's own last day. */
    private static String end(User u, MemberType t, List<Map<String, String>> bought, int i) {
        return i == bought.size() - 1 ? u.expiry.get(t.id) : bought.get(i).get("end");
    }

    // ---- member/myMemberList: the broker's periods of a member type, newest first ----

    private Object myMemberList(Map<String, String> p, User u) throws Fail {
        MemberType t = s.memberType(p.get("memberTypeId"));
        List<Map<String, String>> bought = bought(u, t);
        String today = TkbServer.today();
        List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
        for (int i = bought.size() - 1; i >= 0; i--) {
            Map<String, String> period = bought.get(i);
            Package pk = pk(period.get("packageId"));
            String start = period.get("start");
            String end = end(u, t, bought, i);
            boolean on = start.compareTo(today) <= 0 && end.compareTo(today) >= 0;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", pk.id);
            m.put("packageId", pk.id);
            m.put("name", t.name + rankName(pk.rank) + "套餐");
            m.put("statusDesc", start.compareTo(today) > 0 ? "未生效" : end.compareTo(today) < 0 ? "已过期"
                    : end.compareTo(day(today, 3)) <= 0 ? "即将到期" : "生效中");
            m.put("effectiveTime", start);
            m.put("expiryTime", end);
            m.put("resourcePerDay", String.valueOf(pk.resourcePerDay));
            m.put("privatePerDay", String.valueOf(pk.privatePerDay));
            m.put("privatePrice", pk.privatePrice);
            m.put("freeDay", pk.freeDay);
            m.put("remainDay", String.valueOf(on ? days(today, end) + 1 : 0));
            m.put("remainPrivate", String.valueOf(on ? pk.privatePerDay : 0));
            members.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("introCount", introCount(u));
        m.put("memberStatus", value(state(u, t)));
        m.put("members", members);
        return m;
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    static long days(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return Math.round((f.parse(to).getTime() - f.parse(from).getTime()) / 86400000.0);
        } catch (ParseException e) {
            throw new IllegalArgumentException(from + " " + to);
        }
    }
}
