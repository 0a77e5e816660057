package com.valtavan.tuokebao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.login.Register;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.SecurityMD5Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tkbserver.TkbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in where tkb.server points, reads the codes it prints, and waits on the main looper. */
public class ServerSupport {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static TkbServer server;

    public static void start() {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new TeeStream(out), true));
        server = TkbServer.start(URI.create(System.getProperty("tkb.server")).getPort());
    }

    public static void stop() {
        server.stop();
    }

    /** The last code the stand-in printed for this phone. */
    public static String printedCode(String phone) {
        Matcher m = Pattern.compile("valicode for " + phone + ": (\\d+)").matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Calls the server through the app's own FinalHttp and returns what it answered. */
    public static String call(FinalHttp http, boolean post, String url, AjaxParams params) throws InterruptedException {
        final String[] answer = new String[1];
        AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                answer[0] = s;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                answer[0] = "failure " + errorNo;
            }
        };
        if (post) {
            http.post(url, params, callBack);
        } else {
            http.get(url, params, callBack);
        }
        waitFor(new Condition() {
            public boolean holds() {
                return answer[0] != null;
            }
        });
        assertNotNull(url, answer[0]);
        return answer[0];
    }

    public static String code(FinalHttp http, boolean post, String url, AjaxParams params) throws InterruptedException {
        Response<Object> m = new Gson().fromJson(call(http, post, url, params), new TypeToken<Response<Object>>() {}.getType());
        return m.getCode();
    }

    public static AjaxParams params(String... keyValues) {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static String md5(String s) throws Exception {
        return SecurityMD5Util.getInstance().MD5Encode(s);
    }

    /** Signs a broker up as Register does: asks for a code, reads it off the console, sends it back. */
    public static void register(FinalHttp http, String phone, String password) throws Exception {
        assertEquals("C0000", code(http, true, Urls.GET_VALIFY_CODE, params("phone", phone)));
        String code = printedCode(phone);
        assertNotNull(code);
        assertEquals("C0000", code(http, true, Urls.CHECK_VALIFY_CODE, params("phone", phone, "valicode", code)));
        assertEquals("C0000", code(http, true, Urls.REGISTER_URL, params("phone", phone, "password", md5(password),
                "cityId", "4401", "valicode", code, "appType", "ANDROID")));
    }

    /** Signs a friend up (password friend1) as the share link's page would: with the inviter the link carries. */
    public static String signUpByLink(String link, String phone) throws Exception {
        FinalHttp http = new FinalHttp();
        String asked = code(http, true, Urls.GET_VALIFY_CODE, params("phone", phone));
        if (!"C0000".equals(asked)) {
            return asked;
        }
        return code(http, true, Urls.REGISTER_URL, params("phone", phone, "password", md5("friend1"), "cityId", "4401",
                "valicode", printedCode(phone), "appType", "ANDROID",
                "introUserId", Uri.parse(link).getQueryParameter("introUserId")));
    }

    /**
     * Alipay pays what an order call (charge/aliPayCharge, buy/pay) answered: the provider's notice of success goes, as
     * the provider sends it (no broker session), to the notify_url of the pay info handed to Alipay. Returns its code.
     */
    public static String paidByAlipay(String orderAnswer) throws InterruptedException {
        Response<String> r = new Gson().fromJson(orderAnswer, new TypeToken<Response<String>>() {}.getType());
        assertEquals(orderAnswer, "C0000", r.getCode());
        Matcher m = Pattern.compile("out_trade_no=\"(.*?)\".*total_fee=\"(.*?)\".*notify_url=\"(.*?)\"").matcher(r.getResponse());
        assertEquals(r.getResponse(), true, m.find());
        return code(new FinalHttp(), true, m.group(3), params("out_trade_no", m.group(1), "trade_status", "TRADE_SUCCESS",
                "total_fee", m.group(2)));
    }

    /** Recharges the broker signed in on this FinalHttp: charge/aliPayCharge as Recharge sends it, then Alipay's notice. */
    public static void recharge(FinalHttp http, String yuan) throws InterruptedException {
        assertEquals("C0000", paidByAlipay(call(http, false, Urls.apli_pay, params("amount", yuan))));
    }

    /**
     * Signs a new broker up, sets a 新房 intention in 广州天河 (as HouseAreaPriceActivity would), then signs in through
     * login.Login as a broker does and returns the MainActivity it opens.
     */
    public static MainActivity signInToMain(String phone, String password) throws Exception {
        return signIn(phone, password).get();
    }

    /** As signInToMain, with the MainActivity's controller. */
    public static ActivityController<MainActivity> signIn(String phone, String password) throws Exception {
        FinalHttp http = new FinalHttp();
        register(http, phone, password);
        call(http, false, Urls.LOGIN_URL, params("userName", phone, "password", md5(password)));
        assertEquals("C0000", code(http, true, Urls.set_virtual_custom_intent, params("cityId", "4401",
                "areaId", "440106", "smallAreaId", "44010601", "intentionId", "1", "oneMinPrice", "0", "oneMaxPrice", "100")));
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLoad).performClick();
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * Signs a new broker up as a person does: Login's 注册, the phone, the code the stand-in prints and a password in
     * Register, then the free-member dialog's 设置客户意向. Returns the Intent Register starts (HouseAreaPriceActivity).
     */
    public static Intent signUpThroughRegister(String phone, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        final Register register = Robolectric.buildActivity(Register.class, nextStarted(login)).setup().get();
        ((EditText) register.findViewById(R.id.etRegUname)).setText(phone);
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(new Condition() {
            public boolean holds() {
                return register.findViewById(R.id.layoutVerify).getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) register.findViewById(R.id.etRegVerify)).setText(printedCode(phone));
        ((EditText) register.findViewById(R.id.etRegConfirmPwd)).setText(password);
        register.findViewById(R.id.btnSubmit).performClick();
        waitFor(new Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null
                        && findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置客户意向") != null;
            }
        });
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置客户意向").performClick();
        return nextStarted(register);
    }

    /** Waits for the activity to start another one and returns its Intent. */
    public static Intent nextStarted(final Activity activity) throws InterruptedException {
        waitFor(new Condition() {
            public boolean holds() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The 拓客 list row of the activity that shows all the texts (laid out as on a tall screen). */
    public static View leadRow(final Activity activity, final String... texts) throws InterruptedException {
        final View[] found = new View[1];
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                View root = activity.getWindow().getDecorView();
                root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 3000);
                ListView list = (ListView) activity.findViewById(R.id.mXListView);
                for (int i = 0; list != null && i < list.getChildCount() && found[0] == null; i++) {
                    View r = list.getChildAt(i);
                    boolean all = r.findViewById(R.id.tvIcon) != null;
                    for (String text : texts) {
                        all &= shows(r, text);
                    }
                    found[0] = all ? r : null;
                }
                return found[0] != null;
            }
        });
        assertNotNull("no row shows " + String.join(" ", texts), found[0]);
        return found[0];
    }

    /** Whether a visible text view under the view contains this text. */
    public static boolean shows(View view, String text) {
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

    /** Idles until the activity's window shows each text, and asserts that it does. */
    public static void waitForText(Activity activity, final String... texts) throws InterruptedException {
        final View root = activity.getWindow().getDecorView();
        waitFor(new Condition() {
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
            if (!shows(root, text)) {
                throw new AssertionError(activity.getClass().getSimpleName() + " does not show " + text);
            }
        }
    }

    /** The text view (a row's text or a button) showing exactly this text under the view. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button showing this text under the view. */
    public static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((TextView) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds (at most ten seconds). */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static class TeeStream extends java.io.OutputStream {
        private final PrintStream out;

        TeeStream(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            console.write(b, off, len);
            out.write(b, off, len);
        }
    }
}
