/*
 * Confirms and submits the withdrawal prepared by the previous screen. onCreate only binds views;
 * the data arrives in onResume, which reads the WithdrawalModel entry from preferences and fills
 * the fields and summary views. Tapping submit opens a password dialog. Its OK button sends the
 * amount, holder, card number, bank and city together with the MD5 of the password. On success it
 * sets TuokebaoApplication.walletRefresh and returns RESULT_OK so the first screen closes as well,
 * then finishes.
 */
package com.valtavan.tuokebao.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.WithdrawalModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.SecurityMD5Util;
import com.valtavan.tuokebao.util.ToastHelper;

import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;

public class WithdrawalSecond extends BaseActivity {

	TextView tvAccountName;
	TextView tvCashAmount;
	TextView tvBankResult;
	ImageView ivBank;

	String accountName;
	String cashAmount;
	String accountNumber;
	DisplayImageOptions options;

	String bank;
	String bankDesc;
	String cityName;
	String cityText;
	String provinceName;
	String icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_second);
		setTitle(R.string.title_withdrawal);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_other_bank)
				.showImageForEmptyUri(R.drawable.icon_other_bank).showImageOnFail(R.drawable.icon_other_bank)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		initScannaleString();
	}

	private void initScannaleString() {
		ivBank = (ImageView) findViewById(R.id.ivBank);
		tvAccountName = (TextView) findViewById(R.id.tvAccountName);
		tvBankResult = (TextView) findViewById(R.id.tvBankResult);
		tvCashAmount = (TextView) findViewById(R.id.tvCashAmount);
	}

	public void withdrawalToBank(View view) {
		// The dialog view is inflated on each tap, so every opening starts with an empty password
		// field.
		final View pwdView = View.inflate(this, R.layout.include_pwd, null);
		final EditText etPwd = (EditText) pwdView.findViewById(R.id.etPwd);
		new AlertDialog.Builder(this).setTitle("请输入支付密码").setView(pwdView).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pwd = etPwd.getText().toString();
						// Toggling the dialog's mShowing flag keeps it open while the password is empty
						try {
							// The lookup starts from the superclass because getClass here returns
							// AlertDialog, while the flag is declared on Dialog.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							if (TextUtils.isEmpty(pwd)) {
								ToastHelper.ToastSht("请输入支付密码", WithdrawalSecond.this);
								field.setAccessible(true);
								field.set(dialog, false);
								// once the click's dismiss has passed, the flag is set back so 取消 and back still close it
								final Field showing = field;
								pwdView.post(new Runnable() {
									@Override
									public void run() {
										try {
											showing.set(dialog, true);
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										}
									}
								});
								// Returning here skips the request and leaves the dialog open for
								// another try.
								return;
							} else {
								field.setAccessible(true);
								// With a password entered, the flag is set to true so the click's
								// dismiss closes the dialog as usual.
								field.set(dialog, true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The account values come from fields filled in onResume; bank and city
						// are read inside getParams from the fields rather than passed in.
						getFinalHttp().get(Urls.withdraw, getParams(pwd, accountName, accountNumber, cashAmount),
								new AjaxCallBack<String>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(String result) {
										Response<String> response = new Gson().fromJson(result,
												new TypeToken<Response<String>>() {
												}.getType());
										// Only a successful result sets the refresh flag and
										// RESULT_OK; otherwise this screen stays open.
										if (response.getResultAndTip(WithdrawalSecond.this)) {
											ToastHelper.ToastSht("提现申请成功，等待系统处理", WithdrawalSecond.this);
											TuokebaoApplication.walletRefresh = true;
											setResult(RESULT_OK);
											finish();
										}
									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										ToastHelper.ToastLg(strMsg, WithdrawalSecond.this);
									}

								});
					}
				}).show();
	}

	/**
	 * Only the MD5 of the password goes into the parameters. If MD5Encode throws
	 * NoSuchAlgorithmException, nothing is put, since the password is the first entry, and an
	 * empty parameter set is returned.
	 */
	private AjaxParams getParams(String accountPassword, String accountName, String accountNumber, String cashAmount) {
		AjaxParams parameters = new AjaxParams();
		try {
			parameters.put("accountPassword", SecurityMD5Util.getInstance().MD5Encode(accountPassword));
			parameters.put("cashAmount", cashAmount);
			parameters.put("accountName", accountName);
			parameters.put("accountNumber", accountNumber);
			parameters.put("bankName", bank);
			parameters.put("bankCityName", cityName);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return parameters;
	}

	@Override
	protected void onResume() {
		String temp = preferences.getString("WithdrawalModel", null);
		if (!TextUtils.isEmpty(temp)) {
			WithdrawalModel model = new Gson().fromJson(temp, new TypeToken<WithdrawalModel>() {
			}.getType());
			if (model != null) {
				accountName = model.getAccountName();
				accountNumber = model.getAccountNumber();
				bank = model.getBank();
				bankDesc = model.getBankDesc();
				provinceName = model.getProvinceName();
				cityName = model.getCityName();
				cityText = model.getCityText();
				icon = model.getIcon();
				cashAmount = model.getCashAmount();
				if (!TextUtils.isEmpty(bank)) {
					// The logo is loaded only when a bank was chosen. The options show the generic
					// bank icon while loading, for an empty URI and on failure.
					imageLoader.displayImage(Urls.IP_ADDRESS + "valtavan-tkb/" + icon, ivBank, options);
				}
				tvAccountName.setText(accountName);
				tvCashAmount.setText("￥" + cashAmount);
				// Only the last four characters of the card number are shown; a number ending in
				// 6789 gives the bank description followed by (尾数6789).
				tvBankResult.setText(bankDesc
						+ "(尾数"
						+ accountNumber.substring(accountNumber.length() - 4, accountNumber.length()) + ")");
			}
		}
		super.onResume();
	}
}
