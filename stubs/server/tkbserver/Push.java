// Part of the server stand-in (see TkbServer): the push device binding.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Push {

    private final TkbServer s;

    Push(TkbServer s) {
        this.s = s;
    }
}
