// Part of the server stand-in (see TkbServer): the push device binding. It keeps the Baidu push channel and user
// ids of the device each broker signed in on, and prints them on its console.
package tkbserver;

import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Push {

    private final TkbServer s;
    /** broker id -> channelId, userId and appType of the device the broker signed in on */
    final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();

    Push(TkbServer s) {
        this.s = s;
        s.handlers.put("push/bindDevice", this::bindDevice);
    }

    private Object bindDevice(Map<String, String> p, User u) throws Fail {
        Map<String, String> device = new LinkedHashMap<String, String>();
        device.put("channelId", TkbServer.need(p, "channelId", "channelId不能为空"));
        device.put("userId", TkbServer.need(p, "userId", "userId不能为空"));
        device.put("appType", p.get("appType"));
        devices.put(u.id, device);
        System.out.println("push device of " + u.phone + ": channelId=" + device.get("channelId")
                + " userId=" + device.get("userId"));
        return new TkbServer.Answer("绑定成功", null, null);
    }
}
