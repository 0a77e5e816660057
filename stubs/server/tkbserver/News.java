// Part of the server stand-in (see TkbServer): notices, news, activities, messages, today's task and deal reports.
package tkbserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.MemberType;
import tkbserver.TkbServer.User;

class News {

    /** The "news" section of data.json. */
    static class Section {
        List<Map<String, Object>> items, activities, messages;
        Map<String, Object> longhu;
        String shareActivityId, inviteActivityId, changePrivateCount, reportTitle, reportContent;
        int taskCalls, taskShares, taskCoins, privatePerIntro;
        double bountyRate;
        Map<String, String> typeNames;
    }

    /** What a broker read, shared and reported. */
    static class State {
        final Set<String> readNews = new HashSet<String>(), readMessages = new HashSet<String>();
        /** news id -> the day it was shared */
        final Map<String, String> shared = new LinkedHashMap<String, String>();
        int shareCoins;
        final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    }

    private final TkbServer s;
    private final Section d;
    private final Map<String, State> states = new HashMap<String, State>();

    News(TkbServer s) {
        this.s = s;
        d = s.section("news", Section.class);
        s.handlers.put("notice/getNotices", this::notices);
        s.handlers.put("information/list", this::list);
        s.handlers.put("information/general", this::general);
        s.handlers.put("information/notice", this::newsNotice);
        s.handlers.put("infoShareRecord/shareFinish", this::shareFinish);
        s.handlers.put("activity/getActivities", this::activities);
        s.handlers.put("activity/getActivity", this::activity);
        s.handlers.put("push/myPushList", this::myPushList);
        s.handlers.put("brokerMaintain/addNoticeAchieve", this::addNoticeAchieve);
        s.handlers.put("callExpand/dailyTaskSchedule", this::dailyTaskSchedule);
        s.handlers.put("transactionReport/reportedRecord", this::reportedRecord);
        s.handlers.put("transactionReport/report", this::report);
        s.handlers.put("openMemberType/listByCity", this::memberTypesOfCity);
        s.open("information/detail", this::newsPage);
        s.open("activity/page", this::activityPage);
        s.open("activity/longhu", this::longhuPage);
    }

    private State state(User u) {
        State st = states.get(u.id);
        if (st == null) {
            st = new State();
            states.put(u.id, st);
        }
        return st;
    }

    private static int number(Map<String, String> p, String name, int none) {
        try {
            return Math.max(1, Integer.parseInt(p.get(name)));
        } catch (NumberFormatException e) {
            return none;
        }
    }

    /** One page of the rows as a ListModel (currentPage, pageCount, items). */
    private static List<Map<String, Object>> page(Map<String, String> p, List<Map<String, Object>> all,
                                                  Map<String, Object> into) {
        int size = number(p, "pageSize", 10), current = number(p, "currentPage", 1);
        int from = Math.min(all.size(), (current - 1) * size);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(
                all.subList(from, Math.min(all.size(), from + size)));
        into.put("currentPage", current);
        into.put("pageCount", (all.size() + size - 1) / size);
        into.put("items", items);
        return items;
    }

    // ---- notices (资讯·活动 tab) ----

    private int unread(User u, String type) {
        int n = 0;
        for (Map<String, Object> item : d.items) {
            if (type.equals(item.get("type")) && !state(u).readNews.contains(item.get("id"))) {
                n++;
            }
        }
        return n;
    }

    private Object notices(Map<String, String> p, User u) {
        int unreadMessages = 0;
        for (Map<String, Object> msg : messages(u)) {
            if (!Boolean.TRUE.equals(msg.get("readStatus"))) {
                unreadMessages++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("constantNotices", s.data.constantNotices);
        m.put("templateNotices", s.data.templateNotices);
        m.put("unreadNoticeCount", unread(u, "NOTICE"));
        m.put("unreadPushMsgCount", unreadMessages);
        m.put("unreadReportCount", unread(u, "REPORT"));
        m.put("unreadStrategyCount", unread(u, "STRATEGY"));
        m.put("isTaskIsFinish", finished(u) == taskSum());
        m.put("longhu", longhu());
        return m;
    }

    // ---- news ----

    private Map<String, Object> newsModel(User u, Map<String, Object> item) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(item);
        m.put("typeDesc", d.typeNames.get(item.get("type")));
        m.put("isShared", state(u).shared.containsKey(item.get("id")));
        return m;
    }

    private Map<String, Object> news(String id) throws Fail {
        for (Map<String, Object> item : d.items) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        throw new Fail(TkbServer.ERROR, "资讯不存在");
    }

    private Object list(Map<String, String> p, User u) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (String top : new String[]{"1", "0"}) {
            for (Map<String, Object> item : d.items) {
                String type = p.get("type");
                if (top.equals(item.get("isTop")) && (type == null || type.isEmpty() || type.equals(item.get("type")))) {
                    all.add(newsModel(u, item));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map<String, Object> item : page(p, all, m)) {
            state(u).readNews.add((String) item.get("id"));
        }
        return m;
    }

    private Object general(Map<String, String> p, User u) throws Fail {
        Map<String, Object> item = news(TkbServer.need(p, "id", "请选择资讯"));
        state(u).readNews.add((String) item.get("id"));
        return newsModel(u, item);
    }

    /** A share to WeChat came back ok: credits the news' share coins, once per news. */
    private Object shareFinish(Map<String, String> p, User u) throws Fail {
        Map<String, Object> item = news(TkbServer.need(p, "infoId", "请选择资讯"));
        State st = state(u);
        if (st.shared.containsKey(item.get("id"))) {
            throw new Fail(TkbServer.ERROR, "该资讯已分享过");
        }
        int coins = ((Number) item.get("shareGiveQb")).intValue();
        s.move(u, "TASK", "分享资讯奖励", 0, coins, "TKB");
        st.shared.put((String) item.get("id"), TkbServer.today());
        st.shareCoins += coins;
        message(u, "分享《" + item.get("title") + "》获得" + coins + "个拓客币", "PAYMENT_LIST", null, null);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("qbCount", String.valueOf(coins));
        m.put("isShared", true);
        return m;
    }

    /** How many shares the broker made today (today's task). */
    int sharesToday(User u) {
        int n = 0;
        for (String day : state(u).shared.values()) {
            if (day.equals(TkbServer.today())) {
                n++;
            }
        }
        return n;
    }

    /** The top tip of NewsFragment: whether the broker is a member, the rank and the turn-private count. */
    private Object newsNotice(Map<String, String> p, User u) {
        int members = 0;
        for (MemberType t : s.data.memberTypes) {
            members += s.inEffect(u, t.id) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("memberStatus", members > 0 ? 1 : 0);
        m.put("memberRank", new String[]{"NONE", "SILVER", "GOLD", "DIAMOND"}[Math.min(members, 3)]);
        m.put("changePrivateCount", d.changePrivateCount);
        m.put("activities", activityModels(u));
        return m;
    }

    private Object memberTypesOfCity(Map<String, String> p, User u) {
        return s.memberModels(u, true);
    }

    // ---- activities ----

    private String pageUrl(String path) {
        return "http://127.0.0.1:" + s.port + "/valtavan-tkb/activity/" + path;
    }

    /** The pages the WebViews show; their links call the app's script object "tkb". */
    private static TkbServer.Page page(String title, String body, String skip, String link) {
        return new TkbServer.Page("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "<p><a href=\"javascript:tkb.skip(" + skip + ")\">" + link + "</a></p></body></html>");
    }

    private Object newsPage(Map<String, String> p, User none) throws Fail {
        Map<String, Object> item = news(p.get("id"));
        String type = (String) item.get("type");
        return page((String) item.get("title"), "<p>" + item.get("content") + "</p>", "'INFO_LIST','','" + type + "'",
                "更多" + d.typeNames.get(type));
    }

    /** The activity of data.json with this id; refused when there is none. */
    Map<String, Object> activityOf(String id) throws Fail {
        for (Map<String, Object> a : d.activities) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        throw new Fail(TkbServer.ERROR, "活动不存在");
    }

    private Object activityPage(Map<String, String> p, User none) throws Fail {
        Map<String, Object> a = activityOf(p.get("id"));
        return page((String) a.get("name"), "<p>" + a.get("description") + "</p>", "'ACT_LIST','',''", "更多活动");
    }

    /** 龙虎榜: the brokers who earned the most share coins. */
    private Object longhuPage(Map<String, String> p, User none) {
        List<User> ranked = new ArrayList<User>(s.users.values());
        ranked.sort((a, b) -> state(b).shareCoins - state(a).shareCoins);
        StringBuilder rows = new StringBuilder("<ol>");
        for (User u : ranked.subList(0, Math.min(10, ranked.size()))) {
            rows.append("<li>").append(u.phone, 0, 3).append("****").append(u.phone.substring(7)).append(" ")
                    .append(state(u).shareCoins).append("拓客币</li>");
        }
        return page((String) d.longhu.get("title"), rows + "</ol>", "'DAILY_TASK','',''", "去做今日任务");
    }

    private Map<String, Object> longhu() {
        Map<String, Object> m = new LinkedHashMap<String, Object>(d.longhu);
        m.put("url", pageUrl("longhu"));
        return m;
    }

    private List<Map<String, Object>> activityModels(User u) {
        int intro = 0;
        for (User other : s.users.values()) {
            intro += u.id.equals(other.inviterId) ? 1 : 0;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : d.activities) {
            Map<String, Object> m = new LinkedHashMap<String, Object>(a);
            m.put("url", pageUrl("page?id=" + a.get("id")));
            if (a.get("id").equals(d.shareActivityId)) {
                m.put("count", state(u).shared.size());
                m.put("qbCount", state(u).shareCoins);
            } else if (a.get("id").equals(d.inviteActivityId)) {
                m.put("introCount", intro);
                m.put("totalPrivate", intro * d.privatePerIntro);
            }
            list.add(m);
        }
        return list;
    }

    private Object activities(Map<String, String> p, User u) {
        return activityModels(u);
    }

    private Object activity(Map<String, String> p, User u) throws Fail {
        String id = TkbServer.need(p, "id", "请选择活动");
        if (id.equals(d.longhu.get("id"))) {
            return longhu();
        }
        for (Map<String, Object> a : activityModels(u)) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        throw new Fail(TkbServer.ERROR, "活动不存在");
    }

    // ---- my messages ----

    private void message(User u, String title, String view, String id, String name) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("msgId", u.id + "M" + (state(u).messages.size() + 1));
        m.put("title", title);
        m.put("view", view);
        m.put("id", id);
        m.put("name", name);
        m.put("pushTime", TkbServer.now());
        state(u).messages.add(0, m);
    }

    /** The broker's own messages, newest first, then the ones pushed to every broker at sign-up. */
    private List<Map<String, Object>> messages(User u) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> msg : state(u).messages) {
            all.add(new LinkedHashMap<String, Object>(msg));
        }
        for (Map<String, Object> msg : d.messages) {
            Map<String, Object> m = new LinkedHashMap<String, Object>(msg);
            m.put("pushTime", u.createTime);
            all.add(m);
        }
        for (Map<String, Object> m : all) {
            m.put("readStatus", state(u).readMessages.contains(m.get("msgId")));
        }
        return all;
    }

    private Object myPushList(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        page(p, messages(u), m);
        return m;
    }

    private Object addNoticeAchieve(Map<String, String> p, User u) throws Fail {
        String msgId = TkbServer.need(p, "msgId", "消息不存在");
        for (Map<String, Object> msg : messages(u)) {
            if (msgId.equals(msg.get("msgId"))) {
                state(u).readMessages.add(msgId);
                return null;
            }
        }
        throw new Fail(TkbServer.ERROR, "消息不存在");
    }

    // ---- today's task ----

    private int taskSum() {
        return d.taskCalls + d.taskShares;
    }

    private int finished(User u) {
        return Math.min(s.leads.callsToday(u), d.taskCalls) + Math.min(sharesToday(u), d.taskShares);
    }

    private Object dailyTaskSchedule(Map<String, String> p, User u) {
        StringBuilder names = new StringBuilder();
        for (MemberType t : s.data.memberTypes) {
            boolean intention = u.intention != null && t.id.equals(u.intention.get("intentionId"));
            if (s.inEffect(u, t.id) || (intention && u.members.isEmpty())) {
                names.append(names.length() > 0 ? "、" : "").append(t.name).append("会员");
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("taskSum", taskSum());
        m.put("taskFinishCount", finished(u));
        m.put("taskUnFinishCount", taskSum() - finished(u));
        m.put("isFinish", finished(u) == taskSum() ? 1 : 0);
        m.put("taskValtavanBalance", d.taskCoins);
        m.put("memberName", names.length() > 0 ? names.toString() : "经纪人");
        return m;
    }

    // ---- deal reports ----

    private Object reportedRecord(Map<String, String> p, User u) {
        boolean today = false;
        for (Map<String, Object> r : state(u).reports) {
            today |= ((String) r.get("createTime")).startsWith(TkbServer.today());
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("title", d.reportTitle);
        m.put("content", d.reportContent);
        m.put("isTodayReported", today);
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : state(u).reports) {
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"id", "bounty", "createTime", "status"}) {
                record.put(key, r.get(key));
            }
            records.add(record);
        }
        m.put("records", records);
        return m;
    }

    private Object report(Map<String, String> p, User u) throws Fail {
        String name = TkbServer.need(p, "tenementName", "请输入物业名称");
        String amount = TkbServer.need(p, "amount", "请输入交易金额");
        String commission = TkbServer.need(p, "commission", "请输入收佣金额");
        double bounty;
        try {
            Double.parseDouble(amount);
            bounty = Double.parseDouble(commission) * d.bountyRate;
        } catch (NumberFormatException e) {
            throw new Fail(TkbServer.ERROR, "金额格式不正确");
        }
        if ((Boolean) ((Map<?, ?>) reportedRecord(p, u)).get("isTodayReported")) {
            throw new Fail(TkbServer.ERROR, "今日已上报");
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("id", u.id + "R" + (state(u).reports.size() + 1));
        r.put("tenementName", name);
        r.put("amount", amount);
        r.put("commission", commission);
        r.put("bounty", String.format("%.2f", bounty));
        r.put("status", "未确认");
        r.put("createTime", TkbServer.now());
        state(u).reports.add(0, r);
        return new TkbServer.Answer("上报成功", null, null);
    }
}
