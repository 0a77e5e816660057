/*
 * Sets the wallet payment password, either for the first time or as a reset, in two server calls.
 * onGetAuthCode asks the server for a verification code and starts a 120-second countdown on the
 * tapped button. onCommitWalletPwd then checks the two typed passwords and the code locally and
 * sends the MD5 hash of the password with the code. The launching intent picks the mode: a
 * "string_key" extra means reset, otherwise "double_key" supplies the cash balance. On success the
 * activity raises TuokebaoApplication.walletRefresh, returns RESULT_OK and, when a balance was
 * passed, opens Withdrawal with it.
 */
package com.valtavan.tuokebao.wallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.ValicodeEnum;
import com.valtavan.tuokebao.util.SecurityMD5Util;
import com.valtavan.tuokebao.util.ToastHelper;

import java.security.NoSuchAlgorithmException;

public class SetPwdForWallet extends BaseActivity {
	EditText etAuthCode;
	EditText etMobile;
	EditText etPwd;
	EditText etRepeatedPwd;
	Button btnGetCode;
	
	/**
	 * Stays -1 unless the intent carries a balance. Any value of 0 or more makes a successful save
	 * continue to Withdrawal, so a balance of 0.0 also opens it.
	 */
	double cashBalance = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_pwd_for_wallet);
		
		// Only the presence of "string_key" matters, not its value; in that case cashBalance keeps
		// -1 and no Withdrawal follows the save.
		if(getIntent().hasExtra("string_key")){
			setTitle(R.string.title_wallet_pwd_of_find);
		}else{
			cashBalance = getIntent().getDoubleExtra("double_key", -1);
			setTitle(R.string.title_wallet_pwd_of_set);
		}

		etAuthCode = (EditText) findViewById(R.id.etAuthCode);
		etMobile = (EditText) findViewById(R.id.etMobile);
		// Prefilled from the logged-in user, but the code request and the save both send
		// user.getUserName(), not this field's text.
		etMobile.setText(user.getUserName());
		etPwd= (EditText) findViewById(R.id.etPwd);
		etRepeatedPwd= (EditText) findViewById(R.id.etRepeatedPwd);
		
	}
	
	/**
	 * 点击获取验证码
	 * */
	public void onGetAuthCode(View v){
		// Kept so the countdown task can relabel and re-enable this same button later.
		btnGetCode = (Button) v;
		getFinalHttp().get(Urls.vali_code, getCodeParams(), new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String jsonStr) {
				Gson gson = new Gson();
				Response<String> response = gson.fromJson(jsonStr, new TypeToken<Response<String>>() {}.getType());
				boolean isOk= response.getResultAndTip(SetPwdForWallet.this);
				if(isOk){
					TimerAsyncTask timer = new TimerAsyncTask();
					timer.execute();
					// Disabled only after the server accepts the request, so a failed request
					// leaves the button usable for a retry.
					btnGetCode.setEnabled(false);
				}
				cancelRequestDialog();
			}

			@Override
			public void onStart() {
				showRequestDialog(R.string.get_verifycode_waiting);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancelRequestDialog();
				ToastHelper.ToastLg(strMsg,SetPwdForWallet.this);
			}
		});
	}
	
	/**
	 * 点击提交按钮提交钱包支付密码
	 * */
	public void onCommitWalletPwd(View v){
		String pwd =etPwd.getText().toString().trim();
		String pwd2=etRepeatedPwd.getText().toString().trim();
		String authCode=etAuthCode.getText().toString().trim();
		// Fields are trimmed first, so only inner spaces fail here: " ab " passes as "ab" while "a
		// b" is rejected. An empty field has no space and falls through to the emptiness check.
		if(pwd.indexOf(" ")>=0){
			ToastHelper.ToastLg("密码不能包含空格",this);
		}else if(TextUtils.isEmpty(pwd)){
			ToastHelper.ToastLg("密码不能为空",this);
		}else if(pwd2.indexOf(" ")>=0){
			ToastHelper.ToastLg("确认密码不能包含空格",this);
		}else if(TextUtils.isEmpty(pwd2)){
			ToastHelper.ToastLg("确认密码不能为空",this);
		}else if(!pwd2.equals(pwd)){
			ToastHelper.ToastLg("两次密码不一致",this);
		}else if(TextUtils.isEmpty(authCode)){
			ToastHelper.ToastLg("验证码不能为空",this);
		}else{
			hideInput();
			getFinalHttp().get(Urls.set_pay_pwd, getParams(pwd,authCode),new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String jsonStr) {
					Gson gson = new Gson();
					Response<String> response = gson.fromJson(jsonStr, new TypeToken<Response<String>>() {}.getType());
					boolean isOk= response.getResultAndTip(SetPwdForWallet.this);
					if(isOk){
						ToastHelper.ToastLg("设置成功",SetPwdForWallet.this);	
						// A balance of 0 or more came in through "double_key", as Wallet's
						// withdrawal tip sends it; the -1 default skips the hop to Withdrawal.
						if(cashBalance>=0){
							Intent intent =new Intent(SetPwdForWallet.this, Withdrawal.class);
							intent.putExtra("double_key", cashBalance);
							startActivity(intent);
						}
						
						// Makes Wallet reload its data, including notSetPassword, in its next
						// onResume.
						TuokebaoApplication.walletRefresh=true;
						setResult(RESULT_OK);
						finish();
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
					ToastHelper.ToastLg(strMsg,SetPwdForWallet.this);
				}
			});
		}
		
	}
	
	private AjaxParams getCodeParams(){
		AjaxParams ajaxParams = new AjaxParams();	
		ajaxParams.put("type",ValicodeEnum.APLIAYPASSWORD.toString());
		ajaxParams.put("phone",user.getUserName());
		return ajaxParams;
	}
	
	
	private AjaxParams getParams(String pwd,String vali_code){
		AjaxParams ajaxParams = new AjaxParams();	
		try {
			// Only the MD5 hash of the password is sent, under the key apliayPassword.
			ajaxParams.put("apliayPassword",SecurityMD5Util.getInstance().MD5Encode(pwd));
			ajaxParams.put("phone",user.getUserName());
			ajaxParams.put("valicode",vali_code);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ajaxParams;
	}
	
	/**
	 * Counts down the wait before a new code request on btnGetCode without blocking the UI thread.
	 */
	class TimerAsyncTask extends AsyncTask<Integer, Integer, String>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			// Publishes 120 down to 1, each after a one-second sleep, so the first label appears a
			// second after start and the wait lasts about 120 seconds. An interrupted sleep is
			// logged and the count goes on.
			for(int i=120;i>0;i--){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(i);
			}
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			int value = values[0];
			btnGetCode.setText(value+"秒后可重新获取");
			// The last tick at once replaces the label for 1 with the original text and re-enables
			// the button.
			if(value==1){
				btnGetCode.setText("获取验证码");
				btnGetCode.setEnabled(true);
			}
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			
		}
		
	}

}
