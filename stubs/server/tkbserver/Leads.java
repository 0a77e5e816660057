// Part of the server stand-in (see TkbServer): the 拓客 tab's leads, calls, call log, turning a lead private, the daily task and the lottery.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Leads {

    private final TkbServer s;

    Leads(TkbServer s) {
        this.s = s;
        s.handlers.put("customer/pushCustomer", this::pushCustomer);
    }

    private Object pushCustomer(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("callTaskQB", 0);
        m.put("callTaskRemind", 0);
        m.put("isDrawRemind", 0);
        m.put("drawRemainderCount", 0);
        m.put("items", new ArrayList<Object>());
        m.put("interestList", new ArrayList<Object>());
        return m;
    }

    /** How many calls the broker made today (today's task, the lottery). */
    int callsToday(User u) {
        return 0;
    }
}
