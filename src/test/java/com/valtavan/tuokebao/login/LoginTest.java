package com.valtavan.tuokebao.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.customer.HouseAreaPriceActivity;
import com.valtavan.tuokebao.http.FinalHttp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The sign-up and sign-in jobs from the launcher, as a new broker meets them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    private Intent nextScreen(final Login login) throws InterruptedException {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null;
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    private Login typeAndSignIn(String phone, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLogin).getVisibility());
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLoad).performClick();
        return login;
    }

    @Test
    public void registeredBrokerSignsInAndGoesToTheAreaAndPriceSetting() throws Exception {
        ServerSupport.register(new FinalHttp(), "13900000001", "secret1");
        Login login = typeAndSignIn("13900000001", "secret1");
        Intent next = nextScreen(login);
        // a new broker has a city but no intention set yet: LoginCallBack routes to HouseAreaPriceActivity
        assertEquals(HouseAreaPriceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4401", next.getStringExtra("string_key"));
        assertEquals("13900000001", com.valtavan.tuokebao.TuokebaoApplication.getInstance().getLoginUser().getUserName());
    }

    @Test
    public void wrongPasswordKeepsTheFormAndShowsTheServersMessage() throws Exception {
        ServerSupport.register(new FinalHttp(), "13900000002", "secret2");
        Login login = typeAndSignIn("13900000002", "wrong");
        assertNull(nextScreen(login));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void secondStartWithTheSavedPhoneAndPasswordSignsInWithoutTheForm() throws Exception {
        ServerSupport.register(new FinalHttp(), "13900000003", "secret3");
        Constant.Preference.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uname", "13900000003").putString("pwd", "secret3").commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.llLogin).getVisibility());
        assertEquals(HouseAreaPriceActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void registersCityWheelLoadsAgainAfterTheScreenTurns() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        final ActivityController<Register> register = Robolectric.buildActivity(Register.class,
                ServerSupport.nextStarted(login)).setup();
        register.get().findViewById(R.id.llCity).performClick();
        ServerSupport.waitForText(register.get(), "广东 广州");
        register.recreate();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return "广东 广州".equals(((TextView) register.get().findViewById(R.id.tvValue)).getText().toString());
            }
        });
        assertEquals("广东 广州", ((TextView) register.get().findViewById(R.id.tvValue)).getText().toString());
    }

    @Test
    public void newBrokerSignsUpWithThePrintedCodeAndIsSentToSetTheIntention() throws Exception {
        // the stand-in gives a new broker a free member type: the dialog leads on to setting the intention
        Intent next = ServerSupport.signUpThroughRegister("13900000004", "secret4");
        assertEquals(HouseAreaPriceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000004", Constant.Preference.getSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("uname", null));
    }

    @Test
    public void backOnTheCodeScreenReturnsToThePhoneScreen() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        final Register register = Robolectric.buildActivity(Register.class, ServerSupport.nextStarted(login)).setup().get();
        ((EditText) register.findViewById(R.id.etRegUname)).setText("13900000005");
        register.findViewById(R.id.btnRegister).performClick();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return register.findViewById(R.id.layoutVerify).getVisibility() == View.VISIBLE;
            }
        });
        register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(register.isFinishing());
        assertEquals(View.VISIBLE, register.findViewById(R.id.layoutReg).getVisibility());
    }
}
