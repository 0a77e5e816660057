// Part of the server stand-in (see TkbServer): the wallet: balances, pay password, recharge, withdrawal, records and orders.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class Wallet {

    private final TkbServer s;

    Wallet(TkbServer s) {
        this.s = s;
    }
}
