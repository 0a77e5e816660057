package com.valtavan.tuokebao.set;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.broadcast.VersionUpdateService;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.HouseAreaPriceActivity;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.login.Register;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.valtavan.tuokebao.ServerSupport.call;
import static com.valtavan.tuokebao.ServerSupport.findButton;
import static com.valtavan.tuokebao.ServerSupport.nextStarted;
import static com.valtavan.tuokebao.ServerSupport.params;
import static com.valtavan.tuokebao.ServerSupport.shows;
import static com.valtavan.tuokebao.ServerSupport.waitFor;
import static com.valtavan.tuokebao.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我 → 设置: version, about, sign-out, password change, the forgotten password and the version update. */
@RunWith(RobolectricTestRunner.class)
public class SetForAppTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    /** Opens 设置 from the 我 tab. */
    private static SetForApp openSettings(final MainActivity main) throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_WO);
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return main.findViewById(R.id.llSet) != null;
            }
        });
        main.findViewById(R.id.llSet).performClick();
        return Robolectric.buildActivity(SetForApp.class, nextStarted(main)).setup().get();
    }

    /** Clicks the row showing this text (the text itself, or the row it sits in). */
    private static void clickText(Activity activity, String text) {
        View v = ServerSupport.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }


    /** Types the phone and password into a fresh Login and signs in; returns what it opened (null: it stayed). */
    private static Intent signIn(String phone, String password) throws Exception {
        Constant.Preference.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("pwd").commit();
        ShadowToast.reset();
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLoad).performClick();
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null;
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    private static void publishVersion(String number) throws Exception {
        call(new FinalHttp(), true, Urls.IP_ADDRESS + "valtavan-tkb/admin/publishVersion",
                params("number", number, "upContent", "新增客户跟进提醒"));
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), "更新提示")) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheVersionAndAboutAndSignOutReturnsToLogin() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15150000011", "secret11");
        SetForApp settings = openSettings(main);
        assertEquals("2.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        clickText(settings, "关于拓客宝");
        AboutOfApp about = Robolectric.buildActivity(AboutOfApp.class, nextStarted(settings)).setup().get();
        waitForText(about, "拓客宝2.0");

        clickText(settings, "退出登录");
        Intent toMain = nextStarted(settings);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(settings.isFinishing());
        // MainActivity (singleTop) gets the CLEAR_TOP intent in onNewIntent
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, toMain));
        assertEquals(Login.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(Constant.Preference.getSharedPreferences(main).getString("pwd", null));
        assertEquals("15150000011", Constant.Preference.getSharedPreferences(main).getString("uname", null));
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15150000012", "secret12");
        SetForApp settings = openSettings(main);
        clickText(settings, "修改登录密码");
        UpdateForAccountPwd update = Robolectric.buildActivity(UpdateForAccountPwd.class, nextStarted(settings))
                .setup().get();
        EditText pwd = (EditText) update.findViewById(R.id.etPwd);
        EditText again = (EditText) update.findViewById(R.id.etRepeatedPwd);
        update.findViewById(R.id.btnCommit).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        pwd.setText("newpass12");
        again.setText("newpass21");
        update.findViewById(R.id.btnCommit).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());

        again.setText("newpass12");
        update.findViewById(R.id.btnCommit).performClick();
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return update.isFinishing();
            }
        });
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass12", Constant.Preference.getSharedPreferences(update).getString("pwd", null));

        assertNull(signIn("15150000012", "secret12"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), signIn("15150000012", "newpass12").getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetThroughRegisterWithTheCodeAndSignsIn() throws Exception {
        ServerSupport.register(new FinalHttp(), "15150000013", "secret13");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        Register register = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        ((EditText) register.findViewById(R.id.etRegUname)).setText("15150000013");
        // no failed sign-in: C0013, the phone is registered, sign in
        register.findViewById(R.id.btnRegister).performClick();
        Intent toLogin = nextStarted(register);
        assertEquals("您的手机号码已注册，请直接登录", toLogin.getStringExtra("string_key"));

        // the sign-in fails; asked again the stand-in answers C0004 with a code: Register's reset mode
        assertNull(signIn("15150000013", "forgotten"));
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return register.findViewById(R.id.layoutVerify).getVisibility() == View.VISIBLE;
            }
        });
        waitForText(register, "验证码已发送至15150000013");
        ((EditText) register.findViewById(R.id.etRegVerify)).setText(ServerSupport.printedCode("15150000013"));
        ((EditText) register.findViewById(R.id.etRegConfirmPwd)).setText("renewed13");
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Login.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

        assertEquals(HouseAreaPriceActivity.class.getName(),
                signIn("15150000013", "renewed13").getComponent().getClassName());
        assertNull(signIn("15150000013", "secret13"));
    }

    @Test
    public void aNewerVersionIsOfferedOnSignInAndInSettingsAndItsFileDownloadsWithProgress() throws Exception {
        publishVersion("2.1");
        MainActivity main = ServerSupport.signInToMain("15150000014", "secret14");
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), "新增客户跟进提醒"));
        findButton(dialog.getWindow().getDecorView(), "立即更新").performClick();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("string_key").endsWith("tuokebao-2.1.apk"));

        Robolectric.buildService(VersionUpdateService.class, download).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification progress = shadowOf(nm).getNotification(1314);
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return progress.contentView.apply(RuntimeEnvironment.getApplication(), null)
                        .findViewById(R.id.notificationPercent) != null
                        && "100%".equals(((TextView) progress.contentView.apply(RuntimeEnvironment.getApplication(),
                        null).findViewById(R.id.notificationPercent)).getText().toString());
            }
        });
        View shown = progress.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("拓客宝.apk正在下载...", ((TextView) shown.findViewById(R.id.notificationTitle)).getText());
        assertEquals("100%", ((TextView) shown.findViewById(R.id.notificationPercent)).getText());

        SetForApp settings = openSettings(main);
        clickText(settings, "检查更新");
        Dialog again = updateDialog();
        findButton(again.getWindow().getDecorView(), "立即升级").performClick();
        assertTrue(shadowOf(settings).getNextStartedService().getStringExtra("string_key").endsWith("tuokebao-2.1.apk"));
    }

    @Test
    public void theAppsOwnVersionShowsNoDialogAndSettingsSayItIsTheLatest() throws Exception {
        publishVersion("2.0");
        MainActivity main = ServerSupport.signInToMain("15150000015", "secret15");
        assertNull(updateDialog());
        assertNull(shadowOf(main).getNextStartedService());
        SetForApp settings = openSettings(main);
        clickText(settings, "检查更新");
        assertEquals("当前已是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());
    }
}
