package com.valtavan.tuokebao.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.SecurityMD5Util;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Sign-up and sign-in through the app's own FinalHttp, AjaxParams and Response against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndInTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    private final FinalHttp http = new FinalHttp();

    private String call(boolean post, String url, AjaxParams params) throws InterruptedException {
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
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return answer[0] != null;
            }
        });
        assertNotNull(url, answer[0]);
        return answer[0];
    }

    private <T> Response<T> parse(String json, TypeToken<Response<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private Response<Object> callPlain(boolean post, String url, AjaxParams params) throws InterruptedException {
        return parse(call(post, url, params), new TypeToken<Response<Object>>() {});
    }

    private AjaxParams params(String... keyValues) {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private String md5(String s) throws Exception {
        return SecurityMD5Util.getInstance().MD5Encode(s);
    }

    private void register(String phone, String password) throws Exception {
        assertEquals("C0000", callPlain(true, Urls.GET_VALIFY_CODE, params("phone", phone)).getCode());
        String code = ServerSupport.printedCode(phone);
        assertNotNull(code);
        assertEquals("C0000", callPlain(true, Urls.CHECK_VALIFY_CODE, params("phone", phone, "valicode", code)).getCode());
        assertEquals("C0000", callPlain(true, Urls.REGISTER_URL, params("phone", phone, "password", md5(password),
                "cityId", "1", "valicode", code, "appType", "ANDROID")).getCode());
    }

    private Response<LoginModel> login(String phone, String password) throws Exception {
        return parse(call(false, Urls.LOGIN_URL, params("userName", phone, "password", md5(password), "appType", "ANDROID")),
                new TypeToken<Response<LoginModel>>() {});
    }

    @Test
    public void signUpWithThePrintedCodeThenSignIn() throws Exception {
        register("13800000001", "secret1");
        Response<LoginModel> m = login("13800000001", "secret1");
        assertEquals("C0000", m.getCode());
        assertEquals("13800000001", m.getResponse().getUserName());
    }

    @Test
    public void wrongPasswordIsNotOkWithTheServersMessage() throws Exception {
        register("13800000002", "secret2");
        Response<LoginModel> m = login("13800000002", "wrong");
        assertFalse("C0000".equals(m.getCode()));
        assertEquals("用户名或密码错误", m.getMessage());
    }

    @Test
    public void callWithoutSessionGetsCodeOne() throws Exception {
        assertEquals("1", callPlain(false, Urls.mine, null).getCode());
    }
}
