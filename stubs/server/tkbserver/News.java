// Part of the server stand-in (see TkbServer): notices, news, activities, messages, today's task and deal reports.
package tkbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tkbserver.TkbServer.Fail;
import tkbserver.TkbServer.User;

class News {

    private final TkbServer s;

    News(TkbServer s) {
        this.s = s;
        s.handlers.put("notice/getNotices", this::notices);
    }

    private Object notices(Map<String, String> p, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("constantNotices", s.data.constantNotices);
        m.put("templateNotices", s.data.templateNotices);
        m.put("unreadNoticeCount", 0);
        m.put("unreadPushMsgCount", 0);
        m.put("unreadReportCount", 0);
        m.put("unreadStrategyCount", 0);
        m.put("isTaskIsFinish", false);
        return m;
    }

    /** How many shares the broker made today (today's task). */
    int sharesToday(User u) {
        return 0;
    }
}
