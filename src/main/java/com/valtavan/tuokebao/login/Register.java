/*
 * Runs a two-step phone registration screen. The first step takes a phone number and asks the
 * server for a verification code; the reply code decides what happens next. A new number fills in
 * the detected province and city, shows the verification step and sets mobileType to 1. A number
 * that needs a password set also shows the verification step but sets mobileType to 3. Other
 * replies send the user to Login or show a dialog. The shared Submit button then either registers
 * the account or resets the password, according to mobileType, and a province/city wheel fragment
 * can override the detected region.
 */
package com.valtavan.tuokebao.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.CityItemModel;
import com.valtavan.tuokebao.bean.CityMemTypeModel;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.bean.ProviceAndCityModel;
import com.valtavan.tuokebao.bean.RegisterModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.HouseAreaPriceActivity;
import com.valtavan.tuokebao.fragment.LinkageWhellFragment;
import com.valtavan.tuokebao.friend.CommonTipActivity;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.AssetUtils;
import com.valtavan.tuokebao.util.MyCountDownTimer;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.SecurityMD5Util;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.UserUtils;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.util.VerifyUtils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Register extends BaseActivity implements View.OnClickListener,LinkageWhellFragment.OnLinkageClickLinstner{

	/*================================整体变量===================================*/
	List<CityMemTypeModel> memberTypeModels;
	List<CityItemModel> cityList;
	private View layoutReg;
	private View layoutVerify;
	protected static final int CITY_REQUEST = 20;
	Button btnTip,btnRegister,btSubmitPwd,btnSubmit;
	private TextView btnProtol;
	private Button btnRegisterTip;

	TextView tvVerify;
	EditText etRegUname,etRegVerify,etConfirmPwd;
	/**
	 * 标示是否从登录进入
	 */
	private boolean isFromLogin = false;
	/**
	 * Records which verification reply was last received; onClick uses it to choose what Submit
	 * does. 1 means register, 2 means the number was already registered, 3 means set the account
	 * password; any other value makes Submit do nothing.
	 */
	protected int mobileType ;
	String provinceId,cityId,memberTypeId;
	String provinceName,cityName,memberTypeName;
	/**
	 * Holds the timer started by timeFlow so that backClick can cancel it when the user returns to
	 * the phone step.
	 */
	private MyCountDownTimer countDownTimer;
	
	/**
	 * initView must run before initData, because initData only sets isFromLogin, and backClick
	 * reads that flag later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		setTitle(R.string.join_tuokebao);
		addBackImage(R.drawable.btn_back_bg, this);
		
		initView();
		initData();
	}

	/**
	 * A missing extra leaves isFromLogin false, so back from the phone step just finishes without
	 * opening Login.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			isFromLogin = intent.getBooleanExtra(IS_LOGIN, false);
		}
	}


	/**
	 * Key for the boolean Intent extra that initData reads; callers set it to true when they open
	 * this screen from login.
	 */
	public static final String IS_LOGIN = "login";

	/**
	 * Binds the views, prefills the phone field and starts on the phone step with the verification
	 * layout hidden. It also clears any saved verification code, so a stale code is not reused.
	 */
	private void initView() {
		btnRegisterTip = (Button) findViewById(R.id.btnRegisterTip);
		String tip1 = "仅两个月\n就推送了126488精准购房客户!";
		String tip2 = "成交率高达12%";
		String tip3 = "是自己找客户的100倍以上!";
		// The three tips are joined with one newline between each, so each later offset must add
		// one character per newline before it.
		SpannableStringBuilder sbTip = new SpannableStringBuilder(tip1+"\n"+tip2+"\n"+tip3);
		// tip1 has "126488" starting at index 9. The end index 9+6 = 15 therefore covers that
		// 6-digit number, which gets the highlight colour and a 58-pixel absolute size.
		int indexStart = tip1.indexOf("12");
		int indexEnd = indexStart+6;
		sbTip.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sbTip.setSpan(new AbsoluteSizeSpan(58), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// tip1 is 22 characters and "12" sits at index 5 of tip2. So 22+5+1 = 28, where the +1
		// skips the first newline, and the span 28..31 covers "12%".
		int indexStart2 = tip1.length()+tip2.indexOf("12")+1;
		sbTip.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), indexStart2, indexStart2+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// tip2 is 8 characters and "100" sits at index 7 of tip3. So 22+8+7+2 = 39, where +2 skips
		// both newlines, and the span 39..42 covers "100". Changing any tip text means recomputing
		// these offsets.
		int indexStart3 = tip1.length()+tip2.length()+tip3.indexOf("100")+2;
		sbTip.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), indexStart3, indexStart3+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		btnRegisterTip.setText(sbTip);
		
		layoutReg = findViewById(R.id.layoutReg);
		layoutVerify = findViewById(R.id.layoutVerify);
		etRegUname = (EditText) findViewById(R.id.etRegUname);
		etRegVerify = (EditText) findViewById(R.id.etRegVerify);
		btnTip = (Button) findViewById(R.id.btnTip);
		btnTip.setVisibility(View.GONE);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		LinearLayout llCity = (LinearLayout) findViewById(R.id.llCity);
		llCity.setOnClickListener(this);
		tvVerify = (TextView) findViewById(R.id.tvVerify);
		etConfirmPwd = (EditText) findViewById(R.id.etRegConfirmPwd);
		ImageView ivClearUser = (ImageView) findViewById(R.id.ivClearUser);
		ivClearRegVerify = (ImageView) findViewById(R.id.ivClearRegVerify);
		ivClearRepPwd = (ImageView) findViewById(R.id.ivClearRepPwd);
		initEditTextData();
		layoutVerify.setVisibility(View.GONE);
		layoutReg.setVisibility(View.VISIBLE);
		btnTip.setText(R.string.register_tips);
		etRegVerify.setText("");
		preferences.edit().putString("register_verify", "").commit();
		btnProtol = (TextView) findViewById(R.id.btnProtol);
		btnProtol.setText("《"+getString(R.string.protol_server)+"》");
	
		
		tvVerify.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		Utils.addTextWatcher(etRegUname, ivClearUser,btnRegister);
		Utils.addTextWatcher(etRegVerify,etConfirmPwd, ivClearRegVerify,btnSubmit);
		Utils.addTextWatcher(etConfirmPwd,etRegVerify, ivClearRepPwd,btnSubmit);
	}

	/**
	 * Prefills the phone number saved under "register_name" and puts the cursor after it.
	 */
	private void initEditTextData() {
		String regName = preferences.getString("register_name", "");
		etRegUname.setText(regName);
		if(!TextUtils.isEmpty(regName)){
			etRegUname.setSelection(regName.length());
		}
		// Register is enabled only when a prefilled number exists. An empty preference leaves the
		// button disabled.
		btnRegister.setEnabled(!TextUtils.isEmpty(regName));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent to backClick, so on the verification step back returns
		// to the phone step instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * layoutReg being visible means the user is on the phone step. In that case the screen closes,
	 * after reopening Login first when it came from login.
	 */
	private void backClick() {
		if(layoutReg.isShown()){
			if(isFromLogin){
				jumpToLogin();
			}
				// finish runs in both cases, including right after jumpToLogin.
				finish();
		}else{
			// Leaving the verification step wipes the stored and typed code and password and stops
			// the countdown. It then shows the phone step and hides the region wheel through
			// onCanceClick.
			preferences.edit().putString("register_verify", "").commit();
			preferences.edit().putString("register_confirm_pwd", "").commit();
			etConfirmPwd.setText("");
			etRegVerify.setText("");
			if(countDownTimer != null){
				countDownTimer.cancel();
			}
			btnTip.setVisibility(View.GONE);
			layoutReg.setVisibility(View.VISIBLE);
			layoutVerify.setVisibility(View.GONE);
			onCanceClick();
		}
	}

	/**
	 * 跳转到登录页面
	 */
	private void jumpToLogin() {
		Intent i = new Intent(Register.this, Login.class);
		i.putExtra("boolean", true);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing Login in the task is brought forward and the
		// activities above it are removed.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	/**
	 * Loads the service agreement text from the asset "server_protol.txt" and shows it in
	 * CommonTipActivity titled "注册协议".
	 */
	public void onLookProtol(View view){
		String buffer = AssetUtils.getDataFromAssetsNoChangeLine(getActivity(), "server_protol.txt");
		Intent intent = new Intent(this,CommonTipActivity.class);
		intent.putExtra("string_key", buffer);
		intent.putExtra("string_key1", "注册协议");
		intent.putExtra("boolean", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			backClick();
			break;
		// The same Submit button serves both verification flows. mobileType 1, set for a new
		// number, registers; mobileType 3, set after reply C0004, resets the password.
		case R.id.btnSubmit:
			if(mobileType==1){
				onRegister();
			}else if(mobileType==3){
				onSetAccountPwd();
			}
			break;
		// Both the Register button and the resend link request a code, and neither shows the
		// countdown dialog.
		case R.id.btnRegister:
			onGetPasswordBackVerify(false);
			break;
		case R.id.llCity:
			hideInput();
			selectProvinceAndCityRegion();
			break;
		case R.id.tvVerify:
			onGetPasswordBackVerify(false);
			break;
			
		
		default:
			break;
		}
	}

	/**
	 * Places a fresh wheel fragment in the llWheel container, preselected with the current
	 * provinceId and cityId, and makes the container visible. The fragment reports back through
	 * onLinkageOkClick or onCanceClick.
	 */
	public void selectProvinceAndCityRegion() {
		hideInput();
		LinkageWhellFragment fragment = (LinkageWhellFragment) LinkageWhellFragment.newInstance(
				this, provinceId, cityId);
		fragment.setUrl(Urls.getAllProvinces,
				Urls.getAllCitiesByParentId);
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.llWheel, fragment).commit();
		findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
	}


	@Override
	public void onCanceClick() {
		findViewById(R.id.llWheel).setVisibility(View.GONE);
	}

	/**
	 * Stores the chosen ids, which onRegister sends as cityId, and shows "province city" in
	 * tvCity. For example, an empty parentName with childName "X" gives " X" with a leading space.
	 * It then hides the wheel.
	 */
	@Override
	public void onLinkageOkClick(String text, String parentDistrictId,
			String childDistrictId, String parentName, String childName) {
		provinceId = parentDistrictId;
		cityId = childDistrictId;
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(parentName)) {
			builder.append(parentName);
		}
		if (!TextUtils.isEmpty(childName)) {
			builder.append(" ").append(childName);
		}
		((TextView) findViewById(R.id.tvCity)).setText(builder.toString());
		onCanceClick();
	}

	private ImageView ivClearRegVerify;
	private ImageView ivClearRepPwd;

	/**
	 * Checks the number locally, then posts it to request a code. The reply code picks the next
	 * state: success, C0013, C0004, C0015, or any other code, which only shows the message.
	 * isShowDialog is only passed on to the countdown timer.
	 */
	public void onGetPasswordBackVerify(final boolean isShowDialog) {
		String name = etRegUname.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastHelper.ToastLg(R.string.phone_is_empty, Register.this);
		} else if (!VerifyUtils.isMobileNO(name)) {
			ToastHelper.ToastLg(R.string.input_phone, Register.this);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("phone", name);
			getFinalHttp().post(Urls.GET_VALIFY_CODE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							showRequestDialog(R.string.get_verifycode_waiting);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Response<ProviceAndCityModel> response = new Gson().fromJson(t,
									new TypeToken<Response<ProviceAndCityModel>>() {}.getType());
							cancelRequestDialog();
							String userName = etRegUname.getText().toString();
							// On success the server may return the region for the number. It is
							// applied only when both the city id and city name are non-empty;
							// otherwise the existing selection is kept.
							if (response.getResult(Register.this)) {
								ProviceAndCityModel model = response.getResponse();
								if(model != null && !TextUtils.isEmpty(model.getId()) &&
										!TextUtils.isEmpty(model.getName())){
									cityId = model.getId();
									cityName = model.getName();
									provinceId = model.getProvinceId();
									provinceName = model.getProvinceName();

									StringBuilder builder = new StringBuilder();
									// When the province and city names are equal, the name is
									// shown once instead of twice.
									if(provinceName.equals(cityName)){
										builder.append(provinceName);
									}else{
										builder.append(provinceName).append(" ").append(cityName);
									}
									((TextView) findViewById(R.id.tvCity)).setText(builder.toString());
								}
								// Starts the 120-second resend countdown, then switches to the
								// verification layout with an empty code field.
								timeFlow(isShowDialog);
								ToastHelper.ToastSht(response.getMessage(),getActivity());
								layoutReg.setVisibility(View.GONE);
								layoutVerify.setVisibility(View.VISIBLE);
								etRegVerify.setText("");
								btnTip.setVisibility(View.VISIBLE);
								btnTip.setText(String.format(getString(R.string.tips_for_unlive),etRegUname.getText()));
								mobileType = 1;
							}else if(response.getCode().equals("C0013")){
								preferences.edit().putString("uname", userName).commit();
								MyLog.i("--dev", "用户注册 修改密码，save user name:username-->"+userName);
								mobileType = 2;
								Intent i = new Intent(getActivity(),Login.class);
								i.putExtra("string_key", "您的手机号码已注册，请直接登录");
								startActivity(i);
							} else if (response.getCode().equals("C0004")) {
								preferences.edit().putString("uname", userName).commit();

								btnTip.setVisibility(View.VISIBLE);
								btnTip.setText(String.format(getString(R.string.tips_for_register),etRegUname.getText()));
								layoutReg.setVisibility(View.GONE);
								layoutVerify.setVisibility(View.VISIBLE);
								etRegVerify.setText("");
								preferences.edit().putString("register_verify", "").commit();
								mobileType = 3;
								timeFlow(isShowDialog);
								ToastHelper.ToastSht(response.getMessage(),getActivity());
							} else if (response.getCode().equals("C0015")) {
								CustomDialog.Builder builder = new CustomDialog.Builder(Register.this);
								builder.setTitle("温馨提示");
								builder.setMessage(response.getMessage());
								builder.setNegativeButton("去登录",
										new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Register.this, Login.class);
										startActivity(intent);
										dialog.dismiss();
									}
								});
								builder.setPositiveButton("换个号码", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										etRegUname.setText("");
										dialog.dismiss();
									}
								});
								builder.create().show();
							} else {
								ToastHelper.ToastSht(response.getMessage(),getActivity());
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastHelper.ToastLg(strMsg, Register.this);
							cancelRequestDialog();
						}
					});
		}
	}

	/**
	 * 按钮倒计时
	 * @param isShowDialog
	 */
	private void timeFlow(boolean isShowDialog) {
		// The resend link is disabled before the countdown starts. MyCountDownTimer gets 120000 ms
		// in 1000 ms ticks, which is 120 ticks.
		tvVerify.setEnabled(false);
		countDownTimer = new MyCountDownTimer(120000,1000,tvVerify,isShowDialog);
		countDownTimer.start();
	}

	/**
	 * Posts the phone number and the typed code for checking. On success it shows the verification
	 * step with a cleared code field and clears the stored code.
	 */
	public void onGetRegister(View view) {

		String name = etRegUname.getText().toString().trim();
		String verifyCode = etRegVerify.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastHelper.ToastLg(R.string.phone_is_empty, Register.this);
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastHelper.ToastLg(R.string.verifycode_is_empty, Register.this);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("phone", name);
			params.put("valicode", verifyCode);
			getFinalHttp().post(Urls.CHECK_VALIFY_CODE, params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Response<String> response = new Gson().fromJson(t,
									new TypeToken<Response<String>>() {}.getType());
							if(response.getResultAndTip(Register.this)){
								layoutReg.setVisibility(View.GONE);
								layoutVerify.setVisibility(View.VISIBLE);
								btnTip.setVisibility(View.VISIBLE);
								etRegVerify.requestFocus();
								etRegVerify.setText("");
								btnTip.setText("我们需要验证您的手机，以便您能与客户打电话\n验证码已发送至"+etRegUname.getText().toString());
								preferences.edit().putString("register_verify", "").commit();
							}else{
								ToastHelper.ToastSht(response.getMessage(),getActivity());
							}	
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);

							ToastHelper.ToastLg(strMsg, Register.this);
						}
					});
		}
	}

	/**
	 * Validates in this order: phone and password not empty, password length 6 to 16, no spaces,
	 * code not empty. Only the first failing check is shown. For example, "abc 12" passes the
	 * length check but fails the space check.
	 */
	public void onRegister() {
		String password = etConfirmPwd.getText().toString().trim();
		final String name = etRegUname.getText().toString().trim();
		String verifyCode = etRegVerify.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			ToastHelper.ToastLg("姓名或密码不能为空", Register.this);
		} else if (password.length() < 6 || password.length() > 16) {
			ToastHelper.ToastLg("密码长度应该在6-16位之间", Register.this);
		} else if (password.indexOf(" ") >= 0) {
			ToastHelper.ToastLg("密码不能包含空格", Register.this);
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastHelper.ToastLg("验证码为空", Register.this);
		} else {
			// The password is sent MD5-encoded, not as typed.
			try {
				password = SecurityMD5Util.getInstance().MD5Encode(password);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
			AjaxParams params = new AjaxParams();
			params.put("phone", name);
			params.put("password", password);
			// cityId comes from the reply to the code request or from the region wheel, whichever
			// ran last.
			params.put("cityId", cityId);
			params.put("valicode", verifyCode);
			params.put("appType", "ANDROID");
			getFinalHttp().post(Urls.REGISTER_URL,
					params, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showRequestDialog("提交注册中...");
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Response<RegisterModel> response = new Gson().fromJson(
									t, new TypeToken<Response<RegisterModel>>(){}.getType());
							// The server message is shown as a toast before the result is checked,
							// so failures show it as well.
							cancelRequestDialog();
							ToastHelper.ToastLg(response.getMessage(),
									Register.this);
							if(response.getResultAndTip(Register.this)) {
								RegisterModel model = response.getResponse();
								// The user object is created if this activity has none. It is then
								// given the token, name and share URL from the reply and saved
								// through UserUtils.
								if(user == null){
									user = new LoginModel();
								}
								saveUser();
								user.setToken(model.getToken());
								user.setUserName(name);
								user.setShareUrl(model.getUrl());
								UserUtils.saveUserInfo(Register.this, user);
								// For a free membership, a dialog shows the server's title and
								// description, and its only button opens the intention setup with
								// true. Otherwise the setup opens with false right away.
								if(model.getFreeMember()){
									CustomDialog.Builder builder = new CustomDialog.Builder(Register.this);
									builder.setTitle(model.getFreeTitle());
									builder.setMessage(model.getFreeDesc());
									builder.setNegativeButton("设置客户意向",
											new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											skipToSetIntention(true);
										}
									});
									builder.create().show();
								}else{
									skipToSetIntention(false);
								}
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							cancelRequestDialog();
							ToastHelper.ToastLg(strMsg, getActivity());
						}
					});
		}
	}

	/**
	 * Opens HouseAreaPriceActivity with the "boolean" extra set to true and "boolean2" set to the
	 * given flag, then finishes, so back does not return here.
	 */
	private void skipToSetIntention(boolean isFormRegister) {
		Intent intent = new Intent(this,HouseAreaPriceActivity.class);
		intent.putExtra("boolean", true);
		intent.putExtra("boolean2", isFormRegister);
		startActivity(intent);
		finish();
	}

	/**
	 * Only a RESULT_OK for CITY_REQUEST is handled; that case opens Login, passes RESULT_OK to the
	 * caller and closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == CITY_REQUEST){
			Intent i = new Intent(this,Login.class);
			startActivity(i);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Saves the trimmed phone under "uname" and the typed, not encoded, password under "pwd".
	 */
	public void saveUser() {
		preferences.edit().putString("uname", etRegUname.getText().toString().trim()).commit();
		preferences.edit().putString("pwd", etConfirmPwd.getText().toString().trim()).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Used for mobileType 3. It needs only a non-empty password and code here, without the length
	 * or space checks that onRegister applies.
	 */
	private void onSetAccountPwd() {
		final String pwd = etConfirmPwd.getText().toString().trim();
		final String authCode = etRegVerify.getText().toString().trim();

		if (TextUtils.isEmpty(pwd)) {
			ToastHelper.ToastLg(R.string.pwd_cant_be_null, Register.this);
		} else if (TextUtils.isEmpty(authCode)) {
			ToastHelper.ToastLg(R.string.verify_code_not_empty, Register.this);
		} else {
			// All three parameters are put inside the try, so if MD5 encoding throws, the phone
			// and code are not added either.
			AjaxParams parameters = new AjaxParams();
			try {
				parameters.put("password", SecurityMD5Util.getInstance().MD5Encode(pwd));
				parameters.put("phone", etRegUname.getText().toString());
				parameters.put("valicode", authCode);
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			}
			// Unlike the other requests here, this one is sent with GET.
			getFinalHttp().get(Urls.live_reset_account_pwd,
					parameters, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							showRequestDialog(R.string.is_submit_data);
						}

						@Override
						public void onSuccess(String result) {
							Response<String> response = new Gson().fromJson(result,
									new TypeToken<Response<String>>() {}.getType());
							cancelRequestDialog();
							// Only a successful reply opens Login and closes this screen. A failed
							// reply leaves the user on the verification step.
							if(response.getResultAndTip(getActivity())){
								ToastHelper.ToastLg(response.getMessage(),
										getActivity());
								startActivity(new Intent(getActivity(), Login.class));
								finish();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastHelper.ToastLg(strMsg, getActivity());
							cancelRequestDialog();
						}
					});
		
		}
	}

}
