package com.valtavan.tuokebao.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.news.TaskOfToday;
import com.valtavan.tuokebao.wallet.RecordDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the device is bound after sign-in, and a tapped notification opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static PrintStream out;

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                out.write(b, off, len);
            }
        }, true));
    }

    @AfterClass
    public static void stopServer() {
        System.setOut(out);
        ServerSupport.stop();
    }

    /** The push service shows a notification with a PushModel as its custom content; the broker taps it. */
    private void tapNotification(String customContent) {
        Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
        Application app = RuntimeEnvironment.getApplication();
        click.setPackage(app.getPackageName());
        click.putExtra("notification_title", "拓客宝");
        click.putExtra("notification_content", "您有新的消息");
        click.putExtra("extra_extra_custom_content", customContent);
        app.sendBroadcast(click);
    }

    private Intent nextStarted() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static void assertOpens(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void afterSignInTheDeviceIsBoundToTheBroker() throws Exception {
        System.setProperty("tkb.push.channelId", "4005161234567890001");
        System.setProperty("tkb.push.userId", "7005161234567890001");
        try {
            ServerSupport.signInToMain("15160000001", "secret1");
            ServerSupport.waitFor(new ServerSupport.Condition() {
                public boolean holds() {
                    return console.toString().contains("push device of 15160000001");
                }
            });
            assertTrue(console.toString().contains(
                    "push device of 15160000001: channelId=4005161234567890001 userId=7005161234567890001"));
        } finally {
            System.clearProperty("tkb.push.channelId");
            System.clearProperty("tkb.push.userId");
        }
    }

    @Test
    public void aTappedNotificationOpensItsScreenThroughTheRunningMainActivity() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15160000002", "secret2");
        tapNotification("{\"msgId\":\"31\",\"name\":\"今日任务\",\"view\":\"DAILY_TASK\"}");
        Intent next = ServerSupport.nextStarted(main);
        assertOpens(next, TaskOfToday.class);
        ServerSupport.waitForText(Robolectric.buildActivity(TaskOfToday.class, next).setup().get(), "今日任务");
    }

    @Test
    public void withTheAppClosedATappedNotificationSignsInAgainAndOpensItsScreenFromMainActivity() throws Exception {
        ServerSupport.signInToMain("15160000003", "secret3");
        // the app is closed: MainActivity's end cleared the signed-in user, the saved phone and password stay
        TuokebaoApplication.getInstance().setUser(null);
        Constant.Preference.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("login_user").commit();
        tapNotification("{\"msgId\":\"32\",\"id\":\"88\",\"name\":\"收支详情\",\"view\":\"PAYMENT_DETAILS\"}");
        Intent toMain = nextStarted();
        assertOpens(toMain, MainActivity.class);
        assertEquals("15160000003", TuokebaoApplication.getInstance().getLoginUser().getUserName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent next = ServerSupport.nextStarted(main);
        assertOpens(next, RecordDetail.class);
        assertEquals("88", next.getStringExtra("string_key"));
        ServerSupport.waitForText(Robolectric.buildActivity(RecordDetail.class, next).setup().get(), "交易详情");
    }

    @Test
    public void afterTheBrokerLeftMainActivityATappedNotificationSignsInAgainAndOpensItsScreen() throws Exception {
        ActivityController<MainActivity> left = ServerSupport.signIn("15160000005", "secret5");
        left.get().onBackPressed();
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());
        left.pause().stop().destroy();
        tapNotification("{\"msgId\":\"34\",\"name\":\"今日任务\",\"view\":\"DAILY_TASK\"}");
        Intent toMain = nextStarted();
        assertOpens(toMain, MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        assertOpens(ServerSupport.nextStarted(main.get()), TaskOfToday.class);
        // a later switch of tab brings its own intent: the push it was opened by is not opened again
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("int", 2));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void whenSigningInAgainFailsATappedNotificationOpensLogin() throws Exception {
        ServerSupport.register(new FinalHttp(), "15160000004", "secret4");
        Constant.Preference.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uname", "15160000004").putString("pwd", "changed").commit();
        tapNotification("{\"msgId\":\"33\",\"name\":\"今日任务\",\"view\":\"DAILY_TASK\"}");
        assertOpens(nextStarted(), Login.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
