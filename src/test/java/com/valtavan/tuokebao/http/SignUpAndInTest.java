package com.valtavan.tuokebao.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.net.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.valtavan.tuokebao.ServerSupport.md5;
import static com.valtavan.tuokebao.ServerSupport.params;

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

    private <T> Response<T> parse(String json, TypeToken<Response<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private Response<LoginModel> login(String phone, String password) throws Exception {
        return parse(ServerSupport.call(http, false, Urls.LOGIN_URL, params("userName", phone, "password", md5(password), "appType", "ANDROID")),
                new TypeToken<Response<LoginModel>>() {});
    }

    @Test
    public void signUpWithThePrintedCodeThenSignIn() throws Exception {
        ServerSupport.register(http, "13800000001", "secret1");
        Response<LoginModel> m = login("13800000001", "secret1");
        assertEquals("C0000", m.getCode());
        assertEquals("13800000001", m.getResponse().getUserName());
    }

    @Test
    public void wrongPasswordIsNotOkWithTheServersMessage() throws Exception {
        ServerSupport.register(http, "13800000002", "secret2");
        Response<LoginModel> m = login("13800000002", "wrong");
        assertFalse("C0000".equals(m.getCode()));
        assertEquals("用户名或密码错误", m.getMessage());
    }

    @Test
    public void callWithoutSessionGetsCodeOne() throws Exception {
        assertEquals("1", ServerSupport.code(http, false, Urls.mine, null));
    }
}
