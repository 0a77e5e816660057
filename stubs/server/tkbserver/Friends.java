// Part of the server stand-in (see TkbServer): invited friends, red packets and the commission ledgers.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Friends {

    private final TkbServer s;

    Friends(TkbServer s) {
        this.s = s;
        s.handlers.put("broker/myIntroUser", this::myIntroUser);
        s.handlers.put("commission/newCommissionList", this::newCommissionList);
        s.handlers.put("commission/description", this::commissionDescription);
    }

    private Object myIntroUser(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("myIntroUsers", new ArrayList<Object>());
        m.put("canBuyMemberLevel", "");
        m.put("valtavanAmount", "0");
        m.put("cashAmount", "0");
        return m;
    }

    private Object newCommissionList(Map<String, String> p, User u) {
        return new ArrayList<Object>();
    }

    private Object commissionDescription(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("introCount", 0);
        m.put("description", s.data.commissionDescription);
        return m;
    }

    /** A purchase of the buyer's was paid: credits the commission of whoever invited the buyer. */
    void purchased(User buyer, double amount) {
    }
}
