// Part of the server stand-in (see TkbServer): the broker's private customers and their follow-ups.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Customers {

    private final TkbServer s;

    Customers(TkbServer s) {
        this.s = s;
    }

    /** Stores a private customer from the fields privateCustomer/save takes; also used for a lead turned private. */
    Map<String, Object> add(User u, Map<String, String> p) throws Fail {
        throw new Fail(TkbServer.ERROR, "not yet");
    }
}
