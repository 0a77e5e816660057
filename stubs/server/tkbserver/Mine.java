// Part of the server stand-in (see TkbServer): the broker's account, photo, feedback, settings, password and version.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.MemberType;
import tkbserver.TkbServer.User;

class Mine {

    private final TkbServer s;

    Mine(TkbServer s) {
        this.s = s;
        s.handlers.put("broker/myCenter", this::myCenter);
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
        m.put("topMemberName", top.length() > 0 ? top.toString() : "普通经纪人");
        m.put("memberStatus", u.members.isEmpty() ? TkbServer.NOT_OPEN_VALUE : TkbServer.EFFECTIVE_VALUE);
        m.put("openMemberTypes", s.memberModels(u, true));
        return m;
    }
}
