// Part of the server stand-in (see TkbServer): the broker's private customers and their follow-ups.
package tkbserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.MemberType;
import tkbserver.TkbServer.Node;
import tkbserver.TkbServer.User;

class Customers {

    /** The fields privateCustomer/save takes and keeps (EditForCustomer sends the small area as smallareaId). */
    private static final String[] FIELDS = {"name", "phone", "category", "intentionType", "layouts", "areaId",
            "smallareaId", "totalPriceFrom", "totalPriceTo", "areaFrom", "areaTo", "followId", "demand"};

    private static class Customer {
        String id, cityId, date;
        final Map<String, String> f = new HashMap<String, String>();
        /** newest first */
        final List<Map<String, Object>> follows = new ArrayList<Map<String, Object>>();
    }

    private final TkbServer s;
    /** broker id -> private customers, newest first */
    private final Map<String, List<Customer>> customers = new HashMap<String, List<Customer>>();
    private int ids;

    Customers(TkbServer s) {
        this.s = s;
        s.open("common/getMemberType", this::memberTypes);
        s.open("common/getPrivatePriceRange", this::priceRange);
        s.open("common/getAreaList", this::areaList);
        s.handlers.put("privateCustomer/privateCustomerPage", this::page);
        s.handlers.put("privateCustomer/customerInfo", this::info);
        s.handlers.put("privateCustomer/save", this::save);
        s.handlers.put("privateCustomer/followUp/page", this::followPage);
        s.handlers.put("privateCustomer/followUp/save", this::followSave);
    }

    private Object memberTypes(Map<String, String> p, User u) throws Fail {
        s.city(p.get("cityId"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (MemberType t : s.data.memberTypes) {
            list.add(TkbServer.idName(t.id, t.name));
        }
        return list;
    }

    private Object priceRange(Map<String, String> p, User u) throws Fail {
        return s.memberType(p.get("memberTypeId")).prices;
    }

    private Object areaList(Map<String, String> p, User u) throws Fail {
        return TkbServer.idNames(s.city(p.get("cityId")).areas);
    }

    private List<Customer> of(User u) {
        List<Customer> list = customers.get(u.id);
        if (list == null) {
            list = new ArrayList<Customer>();
            customers.put(u.id, list);
        }
        return list;
    }

    private Customer find(User u, String id) throws Fail {
        for (Customer c : of(u)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Fail(TkbServer.ERROR, "客户不存在");
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || "null".equals(v);
    }

    private static int num(String v) {
        try {
            return blank(v) ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Takes the fields sent over those kept; checks the name, the phone and the area against the city. */
    private void take(User u, Customer c, Map<String, String> p) throws Fail {
        Map<String, String> f = new HashMap<String, String>(c.f);
        for (String k : FIELDS) {
            if (p.containsKey(k)) {
                f.put(k, p.get(k).trim());
            }
        }
        if (blank(f.get("name"))) {
            throw new Fail(TkbServer.ERROR, "姓名不能为空");
        }
        if (blank(f.get("phone"))) {
            throw new Fail(TkbServer.ERROR, "手机号码不能为空");
        }
        if (!blank(f.get("areaId"))) {
            Node area = TkbServer.find(s.city(c.cityId).areas, f.get("areaId"));
            if (area == null) {
                throw new Fail(TkbServer.ERROR, "区域不存在");
            }
            if (!blank(f.get("smallareaId")) && TkbServer.find(area.smallAreas, f.get("smallareaId")) == null) {
                throw new Fail(TkbServer.ERROR, "片区不存在");
            }
        }
        if (!blank(f.get("intentionType"))) {
            s.memberType(f.get("intentionType"));
        }
        c.f.clear();
        c.f.putAll(f);
    }

    /** Stores a private customer from the fields privateCustomer/save takes; also used for a lead turned private. */
    Map<String, Object> add(User u, Map<String, String> p) throws Fail {
        Customer c = new Customer();
        c.cityId = u.cityId;
        take(u, c, p);
        c.id = String.valueOf(++ids);
        c.date = TkbServer.today();
        of(u).add(0, c);
        return model(c, true);
    }

    private Object save(Map<String, String> p, User u) throws Fail {
        if (blank(p.get("id"))) {
            add(u, p);
        } else {
            take(u, find(u, p.get("id")), p);
        }
        return new TkbServer.Answer("保存成功", null, null);
    }

    private String priceText(Customer c) {
        String from = c.f.get("totalPriceFrom"), to = c.f.get("totalPriceTo");
        if (blank(from) && blank(to)) {
            return null;
        }
        if (num(from) == 0 && num(to) == 0) {
            return "不限";
        }
        for (MemberType t : s.data.memberTypes) {
            if (t.id.equals(c.f.get("intentionType"))) {
                return s.priceText(t, String.valueOf(num(from)), String.valueOf(num(to)));
            }
        }
        return num(from) + "-" + num(to) + "万";
    }

    /** The text of AreaOfCustomerEnum for the size range. */
    private static String areaText(Customer c) {
        String from = c.f.get("areaFrom"), to = c.f.get("areaTo");
        if (blank(from) && blank(to)) {
            return null;
        }
        int a = num(from), b = num(to);
        if (a == 0 && b == 0) {
            return "不限";
        }
        return a == 0 ? b + "平米以下" : b == 0 ? a + "平米以上" : a + "-" + b + "平米";
    }

    private Map<String, Object> model(Customer c, boolean full) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", c.id);
        m.put("name", c.f.get("name"));
        m.put("phone", c.f.get("phone"));
        m.put("dateStr", c.date);
        if (!full) {
            return m;
        }
        putIf(m, "category", c.f.get("category"));
        putIf(m, "layouts", c.f.get("layouts"));
        m.put("intentionCityId", c.cityId);
        String type = c.f.get("intentionType");
        if (!blank(type)) {
            m.put("intentionType", type);
            for (MemberType t : s.data.memberTypes) {
                if (t.id.equals(type)) {
                    m.put("intentionTypeName", t.name);
                }
            }
        }
        for (Node city : s.allCities()) {
            if (city.id.equals(c.cityId)) {
                m.put("intentionCityName", city.name);
                Node area = TkbServer.find(city.areas, c.f.get("areaId"));
                if (area != null) {
                    m.put("intentionRegionalId", area.id);
                    m.put("intentionRegionalName", area.name);
                    Node small = TkbServer.find(area.smallAreas, c.f.get("smallareaId"));
                    if (small != null) {
                        m.put("intentioinAreaId", small.id);
                        m.put("intentioinAreaName", small.name);
                    }
                }
            }
        }
        m.put("totalPriceFrom", num(c.f.get("totalPriceFrom")));
        m.put("totalPriceTo", num(c.f.get("totalPriceTo")));
        m.put("totalPriceText", priceText(c));
        m.put("areaFrom", num(c.f.get("areaFrom")));
        m.put("areaTo", num(c.f.get("areaTo")));
        m.put("areaText", areaText(c));
        m.put("followList", c.follows);
        return m;
    }

    private static void putIf(Map<String, Object> m, String key, String value) {
        if (!blank(value)) {
            m.put(key, value);
        }
    }

    /** One page of a list: currentPage, pageCount and its items. */
    private static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int size = num(p.get("pageSize")) > 0 ? num(p.get("pageSize")) : 10;
        int current = Math.max(1, num(p.get("currentPage")));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("currentPage", current);
        m.put("pageCount", (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (current - 1) * size);
        m.put("items", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
        return m;
    }

    /** The broker's customers, newest first, narrowed by category, intention, price range (within) and name or phone. */
    private Object page(Map<String, String> p, User u) {
        String q = p.get("queryCondition");
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Customer c : of(u)) {
            if (!blank(p.get("category")) && !p.get("category").equals(c.f.get("category"))
                    || !blank(p.get("intentionType")) && !p.get("intentionType").equals(c.f.get("intentionType"))
                    || !blank(q) && !(c.f.get("name").contains(q.trim()) || c.f.get("phone").contains(q.trim()))) {
                continue;
            }
            if (!blank(p.get("minPrice")) || !blank(p.get("maxPrice"))) {
                int from = num(c.f.get("totalPriceFrom")), to = num(c.f.get("totalPriceTo"));
                if (to == 0 || from < num(p.get("minPrice")) || to > num(p.get("maxPrice"))) {
                    continue;
                }
            }
            all.add(model(c, false));
        }
        return page(all, p);
    }

    /** A customer with its follow-ups. */
    private Object info(Map<String, String> p, User u) throws Fail {
        return model(find(u, p.get("id")), true);
    }

    private Object followPage(Map<String, String> p, User u) throws Fail {
        return page(find(u, p.get("privateCustomerId")).follows, p);
    }

    private Object followSave(Map<String, String> p, User u) throws Fail {
        Customer c = find(u, p.get("privateCustomerId"));
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("content", TkbServer.need(p, "content", "请输入跟进内容"));
        f.put("dateStr", TkbServer.now().substring(0, 16));
        c.follows.add(0, f);
        return new TkbServer.Answer("跟进成功", null, null);
    }
}
