// Part of the server stand-in (see TkbServer): the 拓客 tab's leads, calls, call log, turning a lead private, the daily task and the lottery.
package tkbserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tkbserver.TkbServer.Answer;
import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.MemberType;
import tkbserver.TkbServer.User;

class Leads {

    /** A lead of the pool (data.json "leads"). */
    static class Lead {
        String id, name, phone, memberTypeId, cityId, areaId, bizType, platform = "福建";
        int price;
        boolean answers = true;
    }

    static class Data {
        List<Lead> pool;
        List<Integer> prizes;
        int taskCalls, taskCoins, drawsPerDay, freeCount;
        double price;
    }

    /** A lead pushed to one broker: its status for that broker. */
    static class Follow {
        String id, userId, status = "NOT_CALL", callResultDesc, privateId;
        Lead lead;
    }

    static class Call {
        String sessionId, userId, date, dateStr;
        Follow follow;
        int polls;
        boolean success;
    }

    /** What the stand-in keeps per broker. */
    static class Broker {
        final Map<String, Follow> follows = new LinkedHashMap<String, Follow>();
        final List<Call> calls = new ArrayList<Call>();
        final Map<String, Map<String, String>> pending = new HashMap<String, Map<String, String>>();
        int drawsGranted, drawsUsed, drawsShown, freeUsed;
        String taskDay, taskShownDay, noticeClosedDay;
    }

    private final TkbServer s;
    private final Data d;
    private final Map<String, Broker> brokers = new HashMap<String, Broker>();
    private final Map<String, Follow> follows = new HashMap<String, Follow>();
    private final Map<String, Call> sessions = new HashMap<String, Call>();
    /** lead id -> the id of the broker who turned it private */
    private final Map<String, String> owners = new HashMap<String, String>();
    private int ids;

    Leads(TkbServer s) {
        this.s = s;
        d = s.section("leads", Data.class);
        s.handlers.put("customer/pushCustomer", this::pushCustomer);
        s.handlers.put("member/closeMemExNtDate", this::closeNotice);
        s.handlers.put("fjiiCall/dial", this::dial);
        s.handlers.put("fjiiCall/realTimeStatus", this::realTimeStatus);
        s.handlers.put("fjiiCall/stopDial", this::stopDial);
        s.handlers.put("customer/callRecords", this::callRecords);
        s.handlers.put("privateCustomer/toPrivate", this::toPrivate);
        s.handlers.put("privateCustomer/intendChangePrivate", this::intendChangePrivate);
        s.handlers.put("privateCustomer/changePrivate", this::changePrivate);
        s.handlers.put("changePrivate/pay", this::pay);
        s.handlers.put("callExpand/dailyTaskConfirmed", this::taskConfirmed);
        s.handlers.put("callExpand/lotteryDraw", this::lotteryDraw);
    }

    private Broker broker(User u) {
        Broker b = brokers.get(u.id);
        if (b == null) {
            b = new Broker();
            brokers.put(u.id, b);
        }
        return b;
    }

    private static boolean within(int price, String min, String max) {
        return min != null && max != null && price >= Double.parseDouble(min) && price < Double.parseDouble(max);
    }

    private static boolean matches(Lead l, User u, String typeId, Map<String, String> st) {
        return st != null && l.memberTypeId.equals(typeId) && l.cityId.equals(u.cityId) && l.areaId.equals(st.get("areaId"))
                && (within(l.price, st.get("minPrice1"), st.get("maxPrice1"))
                || within(l.price, st.get("minPrice2"), st.get("maxPrice2")));
    }

    /** SINCERITY when an open membership's setting covers the lead, OVERDUE when that membership has ended,
     *  VIRTUAL when only the intention of a type not opened covers it; null when nothing does. */
    private String type(Lead l, User u) {
        if (matches(l, u, l.memberTypeId, u.members.get(l.memberTypeId))) {
            return s.inEffect(u, l.memberTypeId) ? "SINCERITY" : "OVERDUE";
        }
        if (u.intention != null && !u.members.containsKey(l.memberTypeId)
                && matches(l, u, u.intention.get("intentionId"), u.intention)) {
            return "VIRTUAL";
        }
        return null;
    }

    private String status(Follow f) {
        String owner = owners.get(f.lead.id);
        return owner != null && !owner.equals(f.userId) ? "OTHER_PRIVATE" : f.status;
    }

    private Map<String, Object> row(Follow f, User u) throws Fail {
        Lead l = f.lead;
        MemberType t = s.memberType(l.memberTypeId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", f.id);
        m.put("phone", l.phone.substring(0, 3) + "****" + l.phone.substring(7));
        m.put("status", status(f));
        m.put("memberType", s.memberModel(t, u));
        m.put("area", s.area(l.areaId).name);
        m.put("price", l.price + "万");
        m.put("bizType", l.bizType);
        m.put("callResultDesc", f.callResultDesc);
        m.put("privateId", f.privateId);
        return m;
    }

    // ---- the leads list ----

    private Object pushCustomer(Map<String, String> p, User u) throws Fail {
        Broker b = broker(u);
        List<Object> items = new ArrayList<Object>();
        for (Lead l : d.pool) {
            String type = type(l, u);
            if (type == null) {
                continue;
            }
            Follow f = b.follows.get(l.id);
            if (f == null) {
                f = new Follow();
                f.id = "F" + (++ids);
                f.userId = u.id;
                f.lead = l;
                b.follows.put(l.id, f);
                follows.put(f.id, f);
            }
            Map<String, Object> m = row(f, u);
            m.put("type", type);
            MemberType t = s.memberType(l.memberTypeId);
            if ("VIRTUAL".equals(type) && t.free) {
                m.put("canFreeEx", t.id);
                m.put("canFreeExDesc", "您可免费开通" + t.name + "会员，开通后即可联系客户");
            }
            items.add(m);
        }
        String today = TkbServer.today();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("callTaskQB", d.taskCoins);
        m.put("callTaskRemind", today.equals(b.taskDay) && !today.equals(b.taskShownDay) ? 1 : 0);
        m.put("isDrawRemind", b.drawsGranted > b.drawsShown ? 1 : 0);
        m.put("drawRemainderCount", b.drawsGranted - b.drawsUsed);
        m.put("memberUsedStatusDesc", today.equals(b.noticeClosedDay) ? null : notice(u));
        m.put("items", items);
        return m;
    }

    /** The notice of a membership ending within a month (a free one ends a month after sign-up). */
    private String notice(User u) {
        for (MemberType t : s.data.memberTypes) {
            String end = u.expiry.get(t.id);
            boolean free = end == null && t.free && u.members.containsKey(t.id);
            if (free) {
                end = plusDays(u.createTime.substring(0, 10), 30);
            }
            if (end != null && u.members.containsKey(t.id) && end.compareTo(plusDays(TkbServer.today(), 30)) <= 0) {
                return "您的" + t.name + (free ? "免费" : "") + "会员" + (end.compareTo(TkbServer.today()) < 0 ? "已于" : "将于")
                        + end + "到期";
            }
        }
        return null;
    }

    private static String plusDays(String day, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object closeNotice(Map<String, String> p, User u) {
        broker(u).noticeClosedDay = TkbServer.today();
        return null;
    }

    // ---- calls ----

    private Follow follow(Map<String, String> p, User u) throws Fail {
        Follow f = follows.get(p.get("followId"));
        if (f == null || !f.userId.equals(u.id)) {
            throw new Fail(TkbServer.ERROR, "客户不存在");
        }
        if ("OTHER_PRIVATE".equals(status(f))) {
            throw new Fail("C0013", "该客户已被他人转私");
        }
        return f;
    }

    private Object dial(Map<String, String> p, User u) throws Fail {
        Follow f = follow(p, u);
        if (!"SINCERITY".equals(type(f.lead, u))) {
            throw new Fail(TkbServer.ERROR, "您尚未开通" + s.memberType(f.lead.memberTypeId).name + "会员，无法联系客户");
        }
        for (Call c : sessions.values()) {
            if (c.follow.lead == f.lead && !c.userId.equals(u.id)) {
                throw new Fail("C0012", "该客户正在被其他经纪人拨打");
            }
        }
        Call c = new Call();
        c.sessionId = UUID.randomUUID().toString().replace("-", "");
        c.userId = u.id;
        c.follow = f;
        sessions.put(c.sessionId, c);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sessionId", c.sessionId);
        m.put("platformName", f.lead.platform);
        return m;
    }

    private Call session(Map<String, String> p, User u) throws Fail {
        Call c = sessions.get(p.get("sessionId"));
        if (c == null || !c.userId.equals(u.id)) {
            throw new Fail("C0008", "该会话不存在");
        }
        return c;
    }

    /** Each poll advances the call: first the broker's phone rings (NORMAL), then the call ends with the lead
     *  answering (SUCCESS) or not (ABNORMAL), and becomes a call record. */
    private Object realTimeStatus(Map<String, String> p, User u) throws Fail {
        Call c = session(p, u);
        Answer a = new Answer("成功", null, null);
        if (++c.polls == 1) {
            a.status = "NORMAL";
            return a;
        }
        sessions.remove(c.sessionId);
        Broker b = broker(u);
        Follow f = c.follow;
        c.success = f.lead.answers;
        c.date = TkbServer.today();
        c.dateStr = TkbServer.now().substring(0, 16);
        b.calls.add(c);
        if (!c.success) {
            f.callResultDesc = "未接通";
            if ("NOT_CALL".equals(f.status)) {
                f.status = "DIALED";
            }
            a.status = "ABNORMAL";
            return a;
        }
        f.callResultDesc = "已通话";
        if (!"PRIVATE".equals(f.status)) {
            f.status = "NOT_PRIVATE";
        }
        int n = callsToday(u);
        if (n <= d.drawsPerDay) {
            b.drawsGranted++;
        }
        if (n == d.taskCalls) {
            s.move(u, "TASK", "每日通话任务奖励", 0, d.taskCoins, "TKB");
            b.taskDay = c.date;
        }
        a.status = "SUCCESS";
        return a;
    }

    private Object stopDial(Map<String, String> p, User u) throws Fail {
        sessions.remove(session(p, u).sessionId);
        return new Answer("取消拨打成功", null, null);
    }

    private Object callRecords(Map<String, String> p, User u) throws Fail {
        List<Call> calls = broker(u).calls;
        int page = Math.max(1, Integer.parseInt(p.containsKey("currentPage") ? p.get("currentPage") : "1"));
        int size = Math.max(1, Integer.parseInt(p.containsKey("pageSize") ? p.get("pageSize") : "10"));
        List<Object> items = new ArrayList<Object>();
        for (int i = calls.size() - 1 - (page - 1) * size; i >= 0 && items.size() < size; i--) {
            Map<String, Object> m = row(calls.get(i).follow, u);
            m.put("dateStr", calls.get(i).dateStr);
            items.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("currentPage", page);
        m.put("pageCount", (calls.size() + size - 1) / size);
        m.put("items", items);
        return m;
    }

    /** How many calls the broker made today (today's task, the lottery). */
    int callsToday(User u) {
        int n = 0;
        for (Call c : broker(u).calls) {
            if (c.success && TkbServer.today().equals(c.date)) {
                n++;
            }
        }
        return n;
    }

    // ---- turning a lead private ----

    /** A lead the broker may turn private: one they have talked to. */
    private Follow callee(Map<String, String> p, User u) throws Fail {
        Follow f = follow(p, u);
        if ("PRIVATE".equals(f.status)) {
            throw new Fail(TkbServer.ERROR, "该客户已是您的私客");
        }
        if (!"NOT_PRIVATE".equals(f.status)) {
            throw new Fail(TkbServer.ERROR, "与客户通话后才能转私");
        }
        return f;
    }

    private Object toPrivate(Map<String, String> p, User u) throws Fail {
        Lead l = callee(p, u).lead;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("name", l.name);
        m.put("phone", l.phone);
        m.put("intention", s.memberType(l.memberTypeId).name);
        m.put("intentionType", l.memberTypeId);
        return m;
    }

    private Object intendChangePrivate(Map<String, String> p, User u) throws Fail {
        Follow f = callee(p, u);
        Broker b = broker(u);
        Map<String, String> c = new HashMap<String, String>();
        c.put("name", TkbServer.need(p, "name", "请输入客户姓名"));
        c.put("phone", TkbServer.need(p, "phone", "请输入客户电话"));
        c.put("intentionType", p.containsKey("intentionType") ? p.get("intentionType") : f.lead.memberTypeId);
        for (String k : new String[]{"category", "demand"}) {
            if (p.get(k) != null) {
                c.put(k, p.get(k));
            }
        }
        c.put("areaId", f.lead.areaId);
        c.put("followId", f.id);
        String id = "P" + (++ids);
        b.pending.put(id, c);
        boolean free = b.freeUsed < d.freeCount;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", free ? "FREE" : "CHARGE");
        m.put("count", d.freeCount - b.freeUsed);
        m.put("price", d.price);
        m.put("valtavanBalance", (int) u.coins);
        m.put("cashBalance", u.cash);
        m.put("privateCustomerId", id);
        return m;
    }

    private Map<String, String> pending(Map<String, String> p, User u, Follow f) throws Fail {
        Map<String, String> c = broker(u).pending.get(p.get("privateCustomerId"));
        if (c == null || !f.id.equals(c.get("followId"))) {
            throw new Fail(TkbServer.ERROR, "转私信息不存在");
        }
        return c;
    }

    private void turnPrivate(User u, Follow f, Map<String, String> c) throws Fail {
        Map<String, Object> added = s.customers.add(u, c);
        f.status = "PRIVATE";
        f.privateId = String.valueOf(added.get("id"));
        owners.put(f.lead.id, u.id);
    }

    private Object changePrivate(Map<String, String> p, User u) throws Fail {
        Follow f = callee(p, u);
        Map<String, String> c = pending(p, u, f);
        Broker b = broker(u);
        if (!"FREE".equals(p.get("status")) || b.freeUsed >= d.freeCount) {
            throw new Fail(TkbServer.ERROR, "免费转私次数已用完");
        }
        turnPrivate(u, f, c);
        b.pending.remove(p.get("privateCustomerId"));
        b.freeUsed++;
        return new Answer("转私成功", null, null);
    }

    /** Pays a conversion from the broker's balance: coins first, the rest in cash. */
    private Object pay(Map<String, String> p, User u) throws Fail {
        Follow f = callee(p, u);
        Map<String, String> c = pending(p, u, f);
        if (!"TKB".equals(p.get("payChannel"))) {
            throw new Fail(TkbServer.ERROR, "请选择支付方式");
        }
        if (u.cash + u.coins < d.price - 0.001) {
            throw new Fail(TkbServer.ERROR, "余额不足");
        }
        turnPrivate(u, f, c);
        broker(u).pending.remove(p.get("privateCustomerId"));
        double coins = Math.min(u.coins, d.price);
        s.move(u, "PRIVATE", "付费转私", -(d.price - coins), -coins, "TKB");
        return new Answer("支付成功", null, null);
    }

    // ---- the daily task and the lottery ----

    private Object taskConfirmed(Map<String, String> p, User u) {
        Broker b = broker(u);
        if ("CALL_TASK".equals(p.get("type"))) {
            b.taskShownDay = TkbServer.today();
        } else if ("CALL_DRAW".equals(p.get("type"))) {
            b.drawsShown = b.drawsGranted;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("qbCount", String.valueOf((int) u.coins));
        return m;
    }

    private Object lotteryDraw(Map<String, String> p, User u) throws Fail {
        Broker b = broker(u);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (b.drawsGranted > b.drawsUsed) {
            int prize = d.prizes.get(s.random.nextInt(d.prizes.size()));
            s.move(u, "TASK", "抽奖奖励", 0, prize, "TKB");
            b.drawsUsed++;
            m.put("isDraw", 1);
            m.put("rewardCount", prize);
        } else {
            m.put("isDraw", 0);
            m.put("drawChanceCount", Math.max(0, d.drawsPerDay - callsToday(u)));
        }
        m.put("drawTotalCount", b.drawsGranted);
        m.put("drawUsedCount", b.drawsUsed);
        m.put("drawRemainderCount", b.drawsGranted - b.drawsUsed);
        return m;
    }
}
