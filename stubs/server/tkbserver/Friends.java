// Part of the server stand-in (see TkbServer): invited friends, red packets and the commission ledgers.
package tkbserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Friends {

    static final String COMMISSION = "好友返佣", CASH = "现金返佣";

    /** data.json "friends": the commission of a friend's purchase and the levels by number of friends invited. */
    static class Rules {
        double firstCashRate, laterCoinRate;
        List<Level> levels;
    }

    static class Level {
        int min;
        String rank, name;
    }

    private final TkbServer s;
    private final Rules rules;
    /** buyer id -> number of paid purchases */
    private final Map<String, Integer> paid = new HashMap<String, Integer>();
    /** inviter id -> commission records not yet shown as red packets */
    private final Map<String, List<Map<String, Object>>> unseen = new HashMap<String, List<Map<String, Object>>>();

    Friends(TkbServer s) {
        this.s = s;
        rules = s.section("friends", Rules.class);
        s.handlers.put("broker/myIntroUser", this::myIntroUser);
        s.handlers.put("commission/newCommissionList", this::newCommissionList);
        s.handlers.put("commission/description", this::commissionDescription);
        s.handlers.put("commission/cashAmounts", this::cashAmounts);
        s.handlers.put("commission/detail", this::commissionDetail);
        s.handlers.put("accountFlow/myValtavanAmountList", this::coinList);
        s.handlers.put("accountFlow/myValtavanAmountDetail", this::coinDetail);
        s.handlers.put("broker/searchBrokers", this::searchBrokers);
    }

    private List<User> invited(User u) {
        List<User> list = new ArrayList<User>();
        for (User f : s.users.values()) {
            if (u.id.equals(f.inviterId)) {
                list.add(f);
            }
        }
        return list;
    }

    Level level(User u) {
        int count = invited(u).size();
        Level level = rules.levels.get(0);
        for (Level l : rules.levels) {
            if (count >= l.min) {
                level = l;
            }
        }
        return level;
    }

    private static String amount(double d) {
        return new DecimalFormat("0.##").format(d);
    }

    /** Each friend's state: a paid membership in effect, only a free one, or none. */
    private Object myIntroUser(Map<String, String> p, User u) throws Fail {
        List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
        for (User f : invited(u)) {
            boolean paying = false, holding = false;
            for (TkbServer.MemberType t : s.data.memberTypes) {
                paying |= s.vip.paidInEffect(f, t);
                holding |= s.inEffect(f, t.id);
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("phone", f.phone);
            m.put("memberStatus", String.valueOf(paying ? TkbServer.EFFECTIVE_VALUE
                    : holding ? TkbServer.FREE_VALUE : TkbServer.NOT_OPEN_VALUE));
            m.put("memberRank", level(f).rank);
            friends.add(m);
        }
        double cash = 0, coins = 0;
        for (Map<String, Object> r : commissions(u)) {
            cash += (Double) r.get("cashAmount");
            coins += Double.parseDouble((String) r.get("valtavanAmount"));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("myIntroUsers", friends);
        m.put("canBuyMemberLevel", level(u).name);
        m.put("valtavanAmount", amount(coins));
        m.put("cashAmount", amount(cash));
        return m;
    }

    private Object commissionDescription(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("introCount", invited(u).size());
        m.put("description", s.data.commissionDescription);
        return m;
    }

    /** The red packets: commissions not shown before, each listed once. */
    private Object newCommissionList(Map<String, String> p, User u) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> fresh = unseen.remove(u.id);
        if (fresh != null) {
            for (Map<String, Object> r : fresh) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("brokerPhone", r.get("brokerPhone"));
                m.put("cashAmount", amount((Double) r.get("cashAmount")));
                m.put("valtavanAmount", amount(Double.parseDouble((String) r.get("valtavanAmount"))));
                m.put("commissionType", r.get("commissionType"));
                list.add(m);
            }
        }
        return list;
    }

    private List<Map<String, Object>> commissions(User u) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : u.records) {
            if (COMMISSION.equals(r.get("transactionType"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** One page (currentPage, pageSize) of the rows, newest first, as a ListModel. */
    private static Object page(Map<String, String> p, List<Map<String, Object>> rows) {
        int size = p.get("pageSize") == null ? 10 : Integer.parseInt(p.get("pageSize"));
        int current = p.get("currentPage") == null ? 1 : Integer.parseInt(p.get("currentPage"));
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = rows.size() - 1 - (current - 1) * size; i >= 0 && items.size() < size; i--) {
            items.add(rows.get(i));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("currentPage", current);
        m.put("pageCount", Math.max(1, (rows.size() + size - 1) / size));
        m.put("items", items);
        return m;
    }

    private static Map<String, Object> row(Map<String, Object> r, String id, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", r.get(id));
        for (String key : keys) {
            m.put(key, r.get(key));
        }
        return m;
    }

    private Object cashAmounts(Map<String, String> p, User u) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : commissions(u)) {
            if ((Double) r.get("cashAmount") != 0) {
                rows.add(row(r, "transactionId", "createTime", "cashAmount", "commissionType"));
            }
        }
        return page(p, rows);
    }

    private Object coinList(Map<String, String> p, User u) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : u.records) {
            if (Double.parseDouble((String) r.get("valtavanAmount")) != 0) {
                rows.add(row(r, "id", "createTime", "valtavanAmount", "transactionType"));
            }
        }
        return page(p, rows);
    }

    private static Object detail(User u, String key, String value) throws Fail {
        for (Map<String, Object> r : u.records) {
            if (String.valueOf(r.get(key)).equals(value)) {
                return r;
            }
        }
        throw new Fail(TkbServer.ERROR, "记录不存在");
    }

    private Object commissionDetail(Map<String, String> p, User u) throws Fail {
        return detail(u, "transactionId", p.get("transactionId"));
    }

    private Object coinDetail(Map<String, String> p, User u) throws Fail {
        return detail(u, "id", p.get("id"));
    }

    /** The brokers among the phones sent (comma separated), each with the phone as it was sent. */
    private Object searchBrokers(Map<String, String> p, User u) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String phones = p.get("phones");
        for (String phone : phones == null ? new String[0] : phones.split(",")) {
            User b = s.users.get(phone.replaceAll("\\D", "").replaceFirst("^86(?=1\\d{10}$)", ""));
            if (b != null) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", b.id);
                m.put("name", b.phone);
                m.put("phone", phone);
                list.add(m);
            }
        }
        return list;
    }

    /**
     * A purchase of the buyer's was paid: credits the commission of whoever invited the buyer, in cash for the
     * buyer's first paid purchase and in coins (拓客币返佣) for later ones, and keeps it as a new red packet.
     */
    void purchased(User buyer, double amount) {
        synchronized (s) {
            Integer before = paid.get(buyer.id);
            paid.put(buyer.id, before == null ? 1 : before + 1);
            User inviter = null;
            for (User v : s.users.values()) {
                if (v.id.equals(buyer.inviterId)) {
                    inviter = v;
                }
            }
            if (inviter == null) {
                return;
            }
            boolean first = before == null;
            double cash = first ? Math.round(amount * rules.firstCashRate * 100) / 100.0 : 0;
            double coins = first ? 0 : Math.round(amount * rules.laterCoinRate * 100) / 100.0;
            try {
                Map<String, Object> r = s.move(inviter, COMMISSION, "好友" + buyer.phone + "购买会员的返佣", cash, coins, null);
                r.put("commissionType", first ? CASH : "拓客币返佣");
                r.put("brokerPhone", buyer.phone);
                r.put("orderNumber", "C" + r.get("transactionId"));
                r.put("status", "已到账");
                List<Map<String, Object>> fresh = unseen.get(inviter.id);
                if (fresh == null) {
                    unseen.put(inviter.id, fresh = new ArrayList<Map<String, Object>>());
                }
                fresh.add(r);
            } catch (Fail f) {
                throw new IllegalStateException(f);
            }
        }
    }
}
