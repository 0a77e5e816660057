// Part of the server stand-in (see TkbServer): the member packages, paying for them and the broker's memberships.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Vip {

    private final TkbServer s;

    Vip(TkbServer s) {
        this.s = s;
    }
}
