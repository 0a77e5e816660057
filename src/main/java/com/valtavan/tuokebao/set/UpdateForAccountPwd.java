/*
 * Lets the current user change their login password by typing it twice. updatePassword, which
 * takes a View as a click handler does, checks both entries locally, hides the keyboard and sends
 * a GET to Urls.updatePassword with the user name as phone and the MD5 of the new password. When
 * the response reports success, it saves the new password in preferences, returns RESULT_OK and
 * finishes. On a request failure it closes the progress dialog and toasts the error text.
 */
package com.valtavan.tuokebao.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.SecurityMD5Util;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;

import java.security.NoSuchAlgorithmException;

public class UpdateForAccountPwd extends BaseActivity {

    private ImageView ivClearUser, ivClearPwd;
    EditText etPwd, etRepeatedPwd;
    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_for_account_pwd);
        setTitle(R.string.title_update_for_account_pwd);

        etPwd = (EditText) this.findViewById(R.id.etPwd);
        etRepeatedPwd = (EditText) this.findViewById(R.id.etRepeatedPwd);
        btnCommit = (Button) this.findViewById(R.id.btnCommit);
        ivClearUser = (ImageView) this.findViewById(R.id.ivClearUser);
        ivClearPwd = (ImageView) this.findViewById(R.id.ivClearPwd);

        // Each field's watcher is also given the other field, its own clear icon and the shared
        // commit button.
        Utils.addTextWatcher(etPwd, etRepeatedPwd, ivClearUser, btnCommit);
        Utils.addTextWatcher(etRepeatedPwd, etPwd, ivClearPwd, btnCommit);
    }

    // 更新登录密码
    public void updatePassword(View v) {
        final String pwd = etPwd.getText().toString();
        final String repeatPwd = etRepeatedPwd.getText().toString();
        // Checks run in this order and stop at the first failure, each with its own toast, so "
        // 123456" fails on the space before any length check.
        if (pwd.indexOf(" ") >= 0) {
            ToastHelper.ToastLg("密码不能包含空格", this);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.ToastLg("密码不能为空", this);
            return;
        }
        if (pwd.length() < 6) {
            ToastHelper.ToastLg("密码长度不够", this);
            return;
        }
        if (repeatPwd.indexOf(" ") >= 0) {
            ToastHelper.ToastLg("确认密码不能包含空格", this);
            return;
        }
        if (TextUtils.isEmpty(repeatPwd)) {
            ToastHelper.ToastLg("确认密码不能为空", this);
            return;
        }
        if (repeatPwd.length() < 6) {
            ToastHelper.ToastLg("确认密码长度不够", this);
            return;
        }
        // Only the repeat has an upper bound, but the equality check below makes it bind both: a
        // matching 13-character pair stops here.
        if (repeatPwd.length() > 12) {
            ToastHelper.ToastLg("密码长度太长", this);
            return;
        }
        if (!pwd.equals(repeatPwd)) {
            ToastHelper.ToastLg("两次密码不一致", this);
            return;
        }
        hideInput();
        getFinalHttp().get(Urls.updatePassword, getParams(pwd), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showRequestDialog("正在提交,请稍候...");
            }

            @Override
            public void onSuccess(String t) {
                Response<String> response = new Gson().fromJson(t, new TypeToken<Response<String>>() {
                }.getType());
                // Saving, finishing and the message toast happen only when getResultAndTip returns
                // true; otherwise only the dialog is closed.
                if (response.getResultAndTip(UpdateForAccountPwd.this)) {
                    // Saves the typed password as entered, not its MD5.
                    preferences.edit().putString("pwd", repeatPwd).commit();
                    setResult(RESULT_OK);
                    finish();
                    ToastHelper.ToastLg(response.getMessage(), UpdateForAccountPwd.this);
                }
                cancelRequestDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                ToastHelper.ToastLg(strMsg, UpdateForAccountPwd.this);
            }

        });
    }

    private AjaxParams getParams(String pwd) {
        AjaxParams param = new AjaxParams();
        param.put("phone", user.getUserName());
        try {
            // If MD5 is unavailable, newPassword is left out and the request still goes out with
            // only phone.
            String md5Pwd = SecurityMD5Util.getInstance().MD5Encode(pwd);
            param.put("newPassword", md5Pwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return param;
    }

}
