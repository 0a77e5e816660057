// Part of the server stand-in (see TkbServer): the wallet: balances, pay password, recharge, withdrawal, records and orders.
package tkbserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.Node;
import tkbserver.TkbServer.User;

class Wallet {

    /** A charge handed to Alipay or WeChat: pending until the provider's notice says it was paid. */
    static class Charge {
        User u;
        double amount;
        String channel;
        Map<String, Object> order;
    }

    static class Section {
        List<Map<String, String>> banks;
    }

    /** Shown names of the transaction types and pay channels the movers record (TransactionTypeEnum, PayChannelEnum). */
    static final Map<String, String> NAMES = new LinkedHashMap<String, String>();

    static {
        String[] names = {"CHARGE", "充值", "WITHDRAW", "提现", "COMMISSION", "分佣", "PRIVATE", "转私", "BUY", "购买",
                "TKB", "拓客宝", "ALIPAY", "支付宝", "WEXIN", "微信"};
        for (int i = 0; i < names.length; i += 2) {
            NAMES.put(names[i], names[i + 1]);
        }
    }

    private final TkbServer s;
    private final Section data;
    private final Map<String, String> codes = new LinkedHashMap<String, String>();
    private final Map<String, Charge> charges = new LinkedHashMap<String, Charge>();

    Wallet(TkbServer s) {
        this.s = s;
        data = s.section("wallet", Section.class);
        s.handlers.put("account/myAccount", this::myAccount);
        s.handlers.put("brokerMaintain/getValicode", this::getValicode);
        s.handlers.put("brokerMaintain/setApliayPassword", this::setPayPassword);
        s.handlers.put("brokerMaintain/updateApliayPassword", this::updatePayPassword);
        s.handlers.put("charge/aliPayCharge", (p, u) -> charge(p, u, "ALIPAY"));
        s.handlers.put("charge/weixinCharge", (p, u) -> charge(p, u, "WEXIN"));
        s.open("charge/aliPayNotify", this::aliPayNotify);
        s.open("charge/weixinNotify", this::weixinNotify);
        s.open("common/getBankList", (p, u) -> data.banks);
        s.open("common/getBankProvinceList", this::bankProvinces);
        s.open("common/getBankCityList", this::bankCities);
        s.handlers.put("account/withdraw", this::withdraw);
        s.handlers.put("accountFlow/myCashAmountList", (p, u) -> page(p, records(u, false)));
        s.handlers.put("accountFlow/myFlowDetail", (p, u) -> find(records(u, false), "id", p.get("id")));
        s.handlers.put("accountFlow/myOrders", (p, u) -> page(p, records(u, true)));
        s.handlers.put("accountFlow/myOrderDetail", (p, u) -> find(records(u, true), "transactionId", p.get("transactionId")));
    }

    private Object myAccount(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("cashBalance", u.cash);
        m.put("valtavanBalance", (int) u.coins);
        m.put("notSetPassword", u.payPassword == null ? 1 : 0);
        return m;
    }

    // ---- pay password ----

    private Object getValicode(Map<String, String> p, User u) throws Fail {
        if (!"APLIAYPASSWORD".equals(p.get("type")) && !"FAND_APLIAYPASSWORD".equals(p.get("type"))) {
            throw new Fail(TkbServer.ERROR, "验证码类型错误");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        codes.put(u.phone, code);
        System.out.println("valicode for " + u.phone + ": " + code);
        return ok("验证码已发送");
    }

    private Object setPayPassword(Map<String, String> p, User u) throws Fail {
        String password = TkbServer.need(p, "apliayPassword", "支付密码不能为空");
        if (!TkbServer.need(p, "valicode", "请输入验证码").equals(codes.get(u.phone))) {
            throw new Fail(TkbServer.ERROR, "验证码错误");
        }
        codes.remove(u.phone);
        u.payPassword = password;
        return ok("支付密码设置成功");
    }

    private Object updatePayPassword(Map<String, String> p, User u) throws Fail {
        checkPayPassword(u, p.get("password"), "原支付密码错误");
        u.payPassword = TkbServer.need(p, "newPassword", "新密码不能为空");
        return ok("支付密码修改成功");
    }

    private static void checkPayPassword(User u, String password, String wrong) throws Fail {
        if (u.payPassword == null) {
            throw new Fail(TkbServer.ERROR, "请先设置支付密码");
        }
        if (!u.payPassword.equals(password)) {
            throw new Fail(TkbServer.ERROR, wrong);
        }
    }

    private static TkbServer.Answer ok(String message) {
        return new TkbServer.Answer(message, null, null);
    }

    // ---- recharge ----

    private Object charge(Map<String, String> p, User u, String channel) throws Fail {
        double amount = amount(p.get("amount"), "请输入正确的充值金额");
        Charge c = new Charge();
        c.u = u;
        c.amount = amount;
        c.channel = channel;
        c.order = new LinkedHashMap<String, Object>();
        String number = "C" + u.id + System.nanoTime();
        c.order.put("id", number);
        c.order.put("transactionId", number);
        c.order.put("orderNumber", number);
        c.order.put("transactionType", "CHARGE");
        c.order.put("description", NAMES.get(channel) + "充值");
        c.order.put("cashAmount", amount);
        c.order.put("valtavanAmount", "0");
        c.order.put("totalAmount", amount);
        c.order.put("payChannel", channel);
        c.order.put("status", "处理中");
        c.order.put("createTime", TkbServer.now());
        charges.put(number, c);
        if ("ALIPAY".equals(channel)) {
            return "partner=\"tkb\"&out_trade_no=\"" + number + "\"&subject=\"拓客宝充值\"&total_fee=\"" + amount
                    + "\"&notify_url=\"http://127.0.0.1:" + s.port + "/valtavan-tkb/charge/aliPayNotify\"";
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("partnerid", "tkb");
        m.put("prepayid", number);
        m.put("noncestr", Long.toHexString(s.random.nextLong()));
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("androidPackage", "Sign=WXPay");
        m.put("androidSign", Integer.toHexString((number + m.get("noncestr")).hashCode()));
        return m;
    }

    /** Alipay's notice of a charge: TRADE_SUCCESS credits the balance once. */
    private Object aliPayNotify(Map<String, String> p, User none) throws Fail {
        String status = p.get("trade_status");
        return paid(p.get("out_trade_no"), "TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status), "ALIPAY");
    }

    /** WeChat's notice of a charge: result_code SUCCESS credits the balance once. */
    private Object weixinNotify(Map<String, String> p, User none) throws Fail {
        return paid(p.get("out_trade_no"), "SUCCESS".equals(p.get("result_code")), "WEXIN");
    }

    private Object paid(String number, boolean success, String channel) throws Fail {
        Charge c = charges.get(number);
        if (c == null || !c.channel.equals(channel)) {
            throw new Fail(TkbServer.ERROR, "订单不存在");
        }
        if (success && c.order.get("status").equals("处理中")) {
            Map<String, Object> r = s.move(c.u, "CHARGE", (String) c.order.get("description"), c.amount, 0, channel);
            r.put("orderNumber", number);
            r.put("status", "完成");
            c.order = r;
        }
        return "success";
    }

    // ---- withdrawal ----

    private Object bankProvinces(Map<String, String> p, User u) {
        List<String> names = new ArrayList<String>();
        for (Node province : s.data.provinces) {
            names.add(province.name);
        }
        return names;
    }

    private Object bankCities(Map<String, String> p, User u) throws Fail {
        for (Node province : s.data.provinces) {
            if (province.name.equals(p.get("province"))) {
                List<String> names = new ArrayList<String>();
                for (Node city : province.cities) {
                    names.add(city.name);
                }
                return names;
            }
        }
        throw new Fail(TkbServer.ERROR, "省份不存在");
    }

    private Object withdraw(Map<String, String> p, User u) throws Fail {
        checkPayPassword(u, p.get("accountPassword"), "支付密码错误");
        double amount = amount(p.get("cashAmount"), "请输入正确的提现金额");
        String bank = TkbServer.need(p, "bankName", "请选择开户银行");
        for (Map<String, String> b : data.banks) {
            bank = b.get("name").equals(bank) ? b.get("desc") : bank;
        }
        String number = TkbServer.need(p, "accountNumber", "银行帐号不能为空");
        Map<String, Object> r = s.move(u, "WITHDRAW", "提现到" + bank + "(尾数" + number.substring(Math.max(0,
                number.length() - 4)) + ")", -amount, 0, null);
        r.put("status", "处理中");
        return ok("提现申请成功");
    }

    private static double amount(String value, String message) throws Fail {
        try {
            double amount = Double.parseDouble(value);
            if (amount > 0) {
                return amount;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Fail(TkbServer.ERROR, message);
    }

    // ---- records and orders ----

    /** Every move of the broker's money, or only its orders (charges and purchases); newest first, as shown. */
    private List<Map<String, Object>> records(User u, boolean orders) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : u.records) {
            if (!orders || isOrder(r)) {
                list.add(shown(r));
            }
        }
        if (orders) {
            for (Charge c : charges.values()) {
                if (c.u == u && c.order.get("status").equals("处理中")) {
                    list.add(shown(c.order));
                }
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** A charge paid, or a purchase: a payment out that is not a withdrawal. */
    private static boolean isOrder(Map<String, Object> r) {
        Object type = r.get("transactionType");
        if ("CHARGE".equals(type)) {
            return r.containsKey("orderNumber");
        }
        boolean paidOut = ((Number) r.get("cashAmount")).doubleValue() < 0
                || Double.parseDouble(String.valueOf(r.get("valtavanAmount"))) < 0;
        return "BUY".equals(type) || "PRIVATE".equals(type) || paidOut && !"WITHDRAW".equals(type);
    }

    private static Map<String, Object> shown(Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(r);
        String type = String.valueOf(r.get("transactionType"));
        m.put("transactionType", NAMES.containsKey(type) ? NAMES.get(type) : type);
        Object channel = r.get("payChannel");
        m.put("payChannel", channel == null ? "" : NAMES.containsKey(channel) ? NAMES.get(channel) : channel);
        m.put("amount", String.valueOf(r.get("totalAmount")));
        if (!m.containsKey("status")) {
            m.put("status", "完成");
        }
        if (!m.containsKey("lastUpdateTime")) {
            m.put("lastUpdateTime", r.get("createTime"));
        }
        return m;
    }

    private static Object find(List<Map<String, Object>> list, String key, String value) throws Fail {
        for (Map<String, Object> r : list) {
            if (String.valueOf(r.get(key)).equals(value)) {
                return r;
            }
        }
        throw new Fail(TkbServer.ERROR, "记录不存在");
    }

    /** A ListModel page (currentPage, pageCount, items) of the list. */
    private static Object page(Map<String, String> p, List<Map<String, Object>> list) {
        int current = Math.max(1, parse(p.get("currentPage"), 1));
        int size = Math.max(1, parse(p.get("pageSize"), 10));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("currentPage", current);
        m.put("pageCount", (list.size() + size - 1) / size);
        int from = Math.min(list.size(), (current - 1) * size);
        m.put("items", new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + size))));
        return m;
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
