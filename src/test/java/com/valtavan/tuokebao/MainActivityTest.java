package com.valtavan.tuokebao;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.util.UserUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.valtavan.tuokebao.ServerSupport.md5;
import static com.valtavan.tuokebao.ServerSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A broker whose intention is set signs in and lands on MainActivity, whose four tabs load from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void assertTabShows(MainActivity main, int tab, final String... texts) throws InterruptedException {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        final View root = main.getWindow().getDecorView();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                for (String text : texts) {
                    if (!shows(root, text)) {
                        return false;
                    }
                }
                return true;
            }
        });
        for (String text : texts) {
            assertTrue("tab " + tab + " shows " + text, shows(root, text));
        }
    }

    @Test
    public void brokerWithIntentionSetSignsInAndTheFourTabsLoad() throws Exception {
        FinalHttp http = new FinalHttp();
        ServerSupport.register(http, "13700000001", "secret1");
        ServerSupport.call(http, false, Urls.LOGIN_URL, params("userName", "13700000001", "password", md5("secret1")));
        assertEquals("C0000", ServerSupport.code(http, true, Urls.set_virtual_custom_intent, params("cityId", "4401",
                "areaId", "440106", "smallAreaId", "44010601", "intentionId", "1", "oneMinPrice", "0", "oneMaxPrice", "100")));

        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13700000001");
        ((EditText) login.findViewById(R.id.etPwd)).setText("secret1");
        login.findViewById(R.id.btnLoad).performClick();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTabShows(main, 0, "暂无数据");
        assertTabShows(main, 1, "再邀请");
        assertTabShows(main, 2, "欢迎使用拓客宝");
        assertTabShows(main, 3, "13700000001", "免费开通");
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsTheBrokerOut() throws Exception {
        LoginModel saved = new Gson().fromJson("{\"id\":\"9\",\"userName\":\"13700000009\",\"cityId\":\"4401\","
                + "\"isVirtualPushConfig\":true,\"isAllCustomerSetting\":true}", LoginModel.class);
        UserUtils.saveUserInfo(org.robolectric.RuntimeEnvironment.getApplication(), saved);
        Constant.Preference.getSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("uname", "13700000009").putString("pwd", "secret9").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        // the open tab logs out and sends MainActivity (singleTop) a CLEAR_TOP intent, which it gets in onNewIntent
        Intent toMain = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        controller.newIntent(toMain);
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        TuokebaoApplication.getInstance().setUser(null);
        assertNull(TuokebaoApplication.getInstance().getUser_2());
        assertNull(Constant.Preference.getSharedPreferences(main).getString("pwd", null));
    }
}
