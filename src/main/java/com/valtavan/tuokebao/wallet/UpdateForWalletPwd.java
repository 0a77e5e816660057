/*
 * Changes the wallet payment password. updatePayPwd checks the current, new and repeated passwords
 * locally, sends the MD5 hashes of the old and new passwords with the user's phone, and closes
 * with RESULT_OK on success. For a forgotten password, onSkipToSetPwdForWallet opens
 * SetPwdForWallet in reset mode, and a RESULT_OK from it closes this screen too.
 */
package com.valtavan.tuokebao.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

import java.security.NoSuchAlgorithmException;

public class UpdateForWalletPwd extends BaseActivity {
	EditText etPwd;
	EditText etNewPwd;
	EditText etRepeatedPwd;
	
	/**
	 * Request code for the reset screen; onActivityResult does not compare it.
	 */
	final int rc=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update_for_wallet_pwd);
		setTitle(R.string.title_wallet_pwd_of_set);
		
		etPwd= (EditText) findViewById(R.id.etPwd);
		etNewPwd= (EditText) findViewById(R.id.etNewPwd);
		etRepeatedPwd= (EditText) findViewById(R.id.etRepeatedPwd);
	}

	/**
	 * 针对用户修改钱包支付密码
	 * */
	public void updatePayPwd(View v){
		String pwd =etPwd.getText().toString().trim();
		String pwd2=etRepeatedPwd.getText().toString().trim();
		String new_pwd=etNewPwd.getText().toString().trim();
		// The current password is only checked for emptiness. The new and repeated ones also
		// reject inner spaces after trimming.
		if(TextUtils.isEmpty(pwd)){
			ToastHelper.ToastLg("当前密码不能为空",this);
		}else if(new_pwd.indexOf(" ")>=0){
			ToastHelper.ToastLg("新密码不能包含空格",this);
		}else if(TextUtils.isEmpty(new_pwd)){
			ToastHelper.ToastLg("新密码不能为空",this);
		}else if(pwd2.indexOf(" ")>=0){
			ToastHelper.ToastLg("确认密码不能包含空格",this);
		}else if(TextUtils.isEmpty(pwd2)){
			ToastHelper.ToastLg("确认密码不能为空",this);
		}else if(!new_pwd.equals(pwd2)){
			ToastHelper.ToastLg("两次密码不一致",this);
		}else{
			hideInput();
			getFinalHttp().get(Urls.update_pay_pwd, getParams(pwd,new_pwd),new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String jsonStr) {
					Gson gson = new Gson();
					Response<String> response = gson.fromJson(jsonStr, new TypeToken<Response<String>>() {}.getType());
					boolean isOk= response.getResultAndTip(UpdateForWalletPwd.this);
					if(isOk){
						setResult(RESULT_OK);
						// finish() only schedules closing, so the toast after it still shows and
						// cancelRequestDialog still runs.
						finish();
						ToastHelper.ToastLg("修改成功",UpdateForWalletPwd.this);	
					}
					cancelRequestDialog();
				}
	
				@Override
				public void onStart() {
					showRequestDialog("正在提交,请稍候...");
				}
	
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					cancelRequestDialog();
					ToastHelper.ToastLg(strMsg,UpdateForWalletPwd.this);
				}
			});
		}
		
	}
	
	
	private AjaxParams getParams(String old_pwd,String new_pwd){
		AjaxParams ajaxParams = new AjaxParams();	
		try {
			// The old and new passwords are both sent as MD5 hashes, the same encoding
			// SetPwdForWallet uses for a new password.
			ajaxParams.put("password",SecurityMD5Util.getInstance().MD5Encode(old_pwd));
			ajaxParams.put("phone",user.getUserName());
			ajaxParams.put("newPassword",SecurityMD5Util.getInstance().MD5Encode(new_pwd));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ajaxParams;
	}
	
	public  void onSkipToSetPwdForWallet(View v){
		Intent intent=new Intent(UpdateForWalletPwd.this, SetPwdForWallet.class);
		// SetPwdForWallet only tests whether "string_key" exists, so the resource id put here is
		// never read. Its presence keeps cashBalance at -1 there.
		intent.putExtra("string_key", R.string.title_wallet_pwd_of_find);
		startActivityForResult(intent, rc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, closes this screen, so a successful reset
		// returns straight past it.
		if(resultCode==RESULT_OK)
			finish();
	}

}
