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

    private void assertTabShows(MainActivity main, int tab, String... texts) throws InterruptedException {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        ServerSupport.waitForText(main, texts);
    }

    @Test
    public void brokerWithIntentionSetSignsInAndTheFourTabsLoad() throws Exception {
        MainActivity main = ServerSupport.signInToMain("13700000001", "secret1");
        assertTabShows(main, 0, "新房,天河,80万");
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
        assertNull(TuokebaoApplication.getInstance().getLoginUser());
        assertNull(Constant.Preference.getSharedPreferences(main).getString("pwd", null));
    }
}
