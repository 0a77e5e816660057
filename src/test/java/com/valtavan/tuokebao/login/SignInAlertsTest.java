package com.valtavan.tuokebao.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.news.ActiveDetails;
import com.valtavan.tuokebao.util.FileCache;
import com.valtavan.tuokebao.util.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static com.valtavan.tuokebao.ServerSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the sign-in answer shows: the operator's ad and member tips, the friends' level rising, and the start image. */
@RunWith(RobolectricTestRunner.class)
public class SignInAlertsTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    /** The operator's open route (admin/...), called as the operator's console would. */
    private static void publish(String route, String... keyValues) throws Exception {
        assertEquals("C0000", ServerSupport.code(new FinalHttp(), true, Urls.IP_ADDRESS + "valtavan-tkb/admin/" + route,
                params(keyValues)));
    }

    /** The app's next start: Login signs in by itself with the saved phone and password and opens MainActivity. */
    private static MainActivity nextStart() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent next = ServerSupport.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int tipImage(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.ivMemberTip)).getDrawable()).getCreatedFromResId();
    }

    private static void assertNothingShown(MainActivity main) {
        assertEquals(View.GONE, main.findViewById(R.id.llAd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llMemberTip).getVisibility());
    }

    @Test
    public void eachStartShowsTheNextAdWhoseDetailsOpenItsActivityAndWhoseCloseHidesIt() throws Exception {
        ServerSupport.signInToMain("15170000001", "secret1");
        publish("publishAlert", "phone", "15170000001", "type", "ALERT_IMAGE", "activityId", "a3");
        publish("publishAlert", "phone", "15170000001", "type", "ALERT_IMAGE",
                "activityId", "0d2078d2-2a9b-4f90-904a-a2bba9788d5d");
        final MainActivity first = nextStart();
        assertEquals(View.VISIBLE, first.findViewById(R.id.llAd).getVisibility());
        ServerSupport.findButton(first.findViewById(R.id.llAd), "查看详情").performClick();
        assertEquals(View.GONE, first.findViewById(R.id.llAd).getVisibility());
        Intent next = ServerSupport.nextStarted(first);
        assertEquals(ActiveDetails.class.getName(), next.getComponent().getClassName());
        final ActiveDetails detail = Robolectric.buildActivity(ActiveDetails.class, next).setup().get();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return loaded(detail) != null;
            }
        });
        assertTrue(loaded(detail), loaded(detail).contains("valtavan-tkb/activity/page?id=a3&"));

        final MainActivity second = nextStart();
        assertEquals(View.VISIBLE, second.findViewById(R.id.llAd).getVisibility());
        second.findViewById(R.id.ivCloseAdView).performClick();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return second.findViewById(R.id.llAd).getVisibility() == View.GONE;
            }
        });
        assertNothingShown(second);
        assertNull(shadowOf(second).peekNextStartedActivity());
    }

    private static String loaded(ActiveDetails detail) {
        return ((ShadowWebView) shadowOf((WebView) detail.findViewById(R.id.wv_setmeal_detail))).getLastLoadedUrl();
    }

    @Test
    public void aMemberTipShowsItsImageAndGoToSeeOpensTheMineTab() throws Exception {
        ServerSupport.signInToMain("15170000002", "secret2");
        publish("publishAlert", "phone", "15170000002", "type", "CAN_BUY_UP_MEMBER", "rank", "DIAMOND");
        MainActivity main = nextStart();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMemberTip).getVisibility());
        assertEquals(R.drawable.icon_vip_canbuydiamon, tipImage(main));
        ServerSupport.findButton(main.findViewById(R.id.llMemberTip), "去看看").performClick();
        assertEquals(View.GONE, main.findViewById(R.id.llMemberTip).getVisibility());
        assertEquals(MainActivity.TAB_WO, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void theStartImageIsDownloadedAtSignInAndShownAtTheNextStart() throws Exception {
        publish("publishBootupImage");
        ServerSupport.signInToMain("15170000003", "secret3");
        Application app = RuntimeEnvironment.getApplication();
        String url = Constant.Preference.getSharedPreferences(app).getString(Constant.Preference.AD_IMAGE_URL, null);
        assertNotNull(url);
        final File image = new File(new FileCache(app).getFileDirCache(), Utils.getImageName(url));
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return image.length() > 0;
            }
        });
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(((ImageView) login.findViewById(R.id.ivSplash)).getDrawable());
    }

    @Test
    public void theLevelRiseComesWithTheFifthFriendAndEachAlertShowsOnce() throws Exception {
        assertNothingShown(ServerSupport.signInToMain("15170000004", "secret4"));
        String link = TuokebaoApplication.getInstance().getLoginUser().getShareUrl();
        for (int i = 1; i <= 4; i++) {
            assertEquals("C0000", ServerSupport.signUpByLink(link, "1517000004" + i));
        }
        assertNothingShown(nextStart());
        assertEquals("C0000", ServerSupport.signUpByLink(link, "15170000045"));
        MainActivity main = nextStart();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMemberTip).getVisibility());
        assertEquals(R.drawable.icon_vip_hasupdategold, tipImage(main));
        ServerSupport.findButton(main.findViewById(R.id.llMemberTip), "我知道了").performClick();
        assertEquals(View.GONE, main.findViewById(R.id.llMemberTip).getVisibility());
        assertNothingShown(nextStart());
    }
}
