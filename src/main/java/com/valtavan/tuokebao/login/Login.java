package com.valtavan.tuokebao.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.util.FileCache;
import com.valtavan.tuokebao.util.SecurityMD5Util;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.util.VerifyUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/**
 * 启动页 + 登录：有保存的账号密码时在启动页后台自动登录，失败或没有时显示登录表单
 */
public class Login extends BaseActivity implements View.OnClickListener {

    public long startTime;
    private View llLogin;
    private EditText etPhone, etPwd;
    private Button btnLoad, btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        startTime = System.currentTimeMillis();
        llLogin = findViewById(R.id.llLogin);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnLoad = (Button) findViewById(R.id.btnLoad);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnLoad.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        showSplashImage();

        String uname = preferences.getString("uname", "");
        String pwd = preferences.getString("pwd", "");
        etPhone.setText(uname);
        etPhone.setSelection(uname.length());
        String tip = getIntent().getStringExtra("string_key");
        if (!TextUtils.isEmpty(tip)) {
            ToastHelper.ToastLg(tip, this);
        }
        boolean fromRegister = getIntent().getBooleanExtra("boolean", false);
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd) && TextUtils.isEmpty(tip) && !fromRegister) {
            onFindView(true);
            login(uname, pwd, true);
        } else {
            onFindView(false);
        }
    }

    /** 启动页显示下载好的广告图 */
    private void showSplashImage() {
        String adUrl = preferences.getString("ad_image_url", null);
        if (!TextUtils.isEmpty(adUrl)) {
            File image = new File(new FileCache(this).getFileDirCache(), Utils.getImageName(adUrl));
            if (image.exists()) {
                ((ImageView) findViewById(R.id.ivSplash)).setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
            }
        }
    }

    /**
     * @param isBackLogin true 后台登录（只显示启动页），false 显示登录表单
     */
    public void onFindView(boolean isBackLogin) {
        llLogin.setVisibility(isBackLogin ? View.GONE : View.VISIBLE);
    }

    private void login(String name, String pwd, boolean isBackLogin) {
        AjaxParams params = new AjaxParams();
        params.put("userName", name);
        try {
            params.put("password", SecurityMD5Util.getInstance().MD5Encode(pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.put("appType", Constant.SYSTEM_TYPE);
        getFinalHttp().get(Urls.LOGIN_URL, params,
                new LoginCallBack(isBackLogin, btnLoad, btnRegister, user, this, !isBackLogin));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnLoad:
            String name = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastHelper.ToastLg(R.string.phone_is_empty, Login.this);
            } else if (!VerifyUtils.isMobileNO(name)) {
                ToastHelper.ToastLg(R.string.input_phone, Login.this);
            } else if (TextUtils.isEmpty(pwd)) {
                ToastHelper.ToastLg(R.string.pwd_cant_be_null, Login.this);
            } else {
                hideInput();
                preferences.edit().putString("uname", name).putString("pwd", pwd).commit();
                login(name, pwd, false);
            }
            break;
        case R.id.btnRegister:
            Intent intent = new Intent(this, Register.class);
            intent.putExtra(Register.IS_LOGIN, true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
