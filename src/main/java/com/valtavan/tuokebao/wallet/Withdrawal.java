/*
 * Collects the first step of a cash withdrawal: amount, card holder name, card number, bank and
 * city, checked against a balance passed in through the launching Intent. The bank and city
 * pickers are swapped into the llWheel container as fragments. They report back through the two
 * listener interfaces, which store the choice and hide the container again. All choices are kept
 * as one WithdrawalModel string in preferences under "WithdrawalModel". That entry is restored in
 * onResume and saved again before WithdrawalSecond starts and when this screen is destroyed.
 * WithdrawalSecond reads the same entry, and its RESULT_OK closes this screen too.
 */
package com.valtavan.tuokebao.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.BankModel;
import com.valtavan.tuokebao.bean.WithdrawalModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.fragment.BankFragment;
import com.valtavan.tuokebao.fragment.CityOfBankFragment;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;

import java.util.ArrayList;

public class Withdrawal extends BaseActivity implements BankFragment.OnBankClickLinstner,
		CityOfBankFragment.OnCityOfBankClickLinstner {

	/**
	 * Shared host for both picker fragments; whether it is visible decides what the back button
	 * and back key do.
	 */
	LinearLayout llWheel;
	EditText etAccountName;
	EditText etCashAmount;
	EditText etAccountNumber;
	TextView tvBank;
	TextView tvCityOfBank;

	String accountName;
	String cashAmount;
	String accountNumber;
	DisplayImageOptions options;
	FragmentManager fm;

	String bank;
	String bankDesc;
	String cityName;
	String cityText;
	String provinceName;
	String icon;

	/**
	 * Filled once from the server and then reused; onBankOkClick indexes into it, so the picker's
	 * index must refer to this same list.
	 */
	ArrayList<BankModel> bankList;

	/**
	 * Stays 0 when the Intent has no "double_key" extra, so any positive amount then fails both
	 * balance checks.
	 */
	double cashBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal);
		setTitle(R.string.title_withdrawal);
		fm = getSupportFragmentManager();
		llWheel = (LinearLayout) findViewById(R.id.llWheel);
		llWheel.setVisibility(View.GONE);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_other_bank)
				.showImageForEmptyUri(R.drawable.icon_other_bank).showImageOnFail(R.drawable.icon_other_bank)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		initScannaleString();
	}

	private void initScannaleString() {
		tvBank = (TextView) findViewById(R.id.tvBank);
		tvCityOfBank = (TextView) findViewById(R.id.tvCityOfBank);
		etAccountName = (EditText) findViewById(R.id.etAccountName);
		etCashAmount = (EditText) findViewById(R.id.etCashAmount);
		etCashAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text and a lone "." are skipped because Double.parseDouble would throw on
				// them. With a balance of 50, typing "60" shows the warning, but the text stays as
				// typed and only the cursor moves to the end.
				if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString())) {
					if (Double.parseDouble(s.toString()) > cashBalance) {
						ToastHelper.ToastLg("提现金额最高不能超过余额", Withdrawal.this);
						etCashAmount.setSelection(s.toString().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etAccountNumber = (EditText) findViewById(R.id.etAccountNumber);
		if (getIntent().hasExtra("double_key")) {
			cashBalance = getIntent().getDoubleExtra("double_key", 0);
		}
		int color = getResources().getColor(R.color.top_bg);
		// The balance is formatted by Utils.formatDouble and coloured over its whole length, then
		// placed between the two fixed parts of the tip.
		SpannableString ssContentQcoin = new SpannableString(Utils.formatDouble(cashBalance));
		ssContentQcoin.setSpan(new ForegroundColorSpan(color), 0, ssContentQcoin.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView tvTip = (TextView) findViewById(R.id.tvTip);
		tvTip.setText(new SpannableStringBuilder("账户余额 ").append(ssContentQcoin).append("元，最低限额10元"));
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: amount present, not above the
	 * balance, at least 10, holder name, card number, bank, then city. With a balance of 50, an
	 * amount of "5" passes the balance check and stops at the minimum of 10. A 14-digit card
	 * number stops at the 15 to 20 length rule.
	 */
	public void onNextClick(View view) {
		// Reads all three fields again so the checks see the current, trimmed text rather than
		// values restored earlier.
		getEditTextValue();
		if (TextUtils.isEmpty(cashAmount) || ".".equals(cashAmount)) {
			ToastHelper.ToastLg("提现金额不能为空", Withdrawal.this);
			return;
		}
		if (Double.parseDouble(cashAmount) > cashBalance) {
			ToastHelper.ToastLg("提现金额最高不能超过余额", Withdrawal.this);
			etCashAmount.setSelection(cashAmount.length());
			return;
		}
		if (Double.parseDouble(cashAmount) < 10) {
			ToastHelper.ToastLg("提现最低限额为10", Withdrawal.this);
			return;
		}
		if (TextUtils.isEmpty(accountName)) {
			ToastHelper.ToastLg("持卡人姓名不能为空", Withdrawal.this);
			return;
		}
		if (TextUtils.isEmpty(accountNumber)) {
			ToastHelper.ToastLg("银行帐号不能为空", Withdrawal.this);
			return;
		}
		if (!(accountNumber.length() >= 15 && accountNumber.length() <= 20)) {
			ToastHelper.ToastLg("确定银行账号输入无误", Withdrawal.this);
			return;
		}
		if (TextUtils.isEmpty(bank)) {
			ToastHelper.ToastLg("请选择开户银行", Withdrawal.this);
			return;
		}
		if (TextUtils.isEmpty(cityName)) {
			ToastHelper.ToastLg("请选择开户城市", Withdrawal.this);
			return;
		}
		// The next screen takes its data only from preferences, so this save must come before it
		// is started.
		savePrefrence();
		Intent intent = new Intent(Withdrawal.this, WithdrawalSecond.class);
		startActivityForResult(intent, rc_close);
	}

	final int last = 10;
	/**
	 * Request code for WithdrawalSecond; onActivityResult needs both it and RESULT_OK before
	 * closing this screen after a submitted withdrawal.
	 */
	final int rc_close = 5;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == rc_close) {
			finish();
		}
	}

	private void getEditTextValue() {
		accountName = etAccountName.getText().toString().trim();
		cashAmount = etCashAmount.getText().toString().trim();
		accountNumber = etAccountNumber.getText().toString().trim();
	}

	public void onBankSelect(View view) {
		hideInput();
		// The list is fetched only while nothing is cached; later taps reuse bankList without a
		// new request.
		if (bankList == null || bankList.size() == 0) {
			loadBanks();
		} else {
			setBanks();
		}
	}

	public void setBanks() {
		if (bankList != null && bankList.size() > 0) {
			// replace swaps out whichever picker was shown before, so only one fragment sits in
			// llWheel at a time.
			fm.beginTransaction().replace(R.id.llWheel, BankFragment.newInstance(this, bankDesc, bankList)).commit();
			llWheel.setVisibility(View.VISIBLE);
		} else {
			ToastHelper.ToastLg("银行数据获取失败", Withdrawal.this);
		}
	}

	public void loadBanks() {
		getFinalHttp().get(Urls.banks, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result) {
				Response<ArrayList<BankModel>> response = new Gson().fromJson(result,
						new TypeToken<Response<ArrayList<BankModel>>>() {
						}.getType());
				// The list is stored and shown only when getResultAndTip reports success.
				// Otherwise bankList stays empty, so the next tap sends the request again.
				if (response.getResultAndTip(Withdrawal.this)) {
					bankList = response.getResponse();
					setBanks();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastHelper.ToastLg(strMsg, Withdrawal.this);
			}

		});
	}

	public void onCityOfBankSelect(View view) {
		hideInput();
		// The city picker needs no download; it is given the province and city chosen last time.
		fm.beginTransaction().replace(R.id.llWheel, CityOfBankFragment.newInstance(provinceName, cityName)).commit();
		llWheel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBankCanceClick() {
		llWheel.setVisibility(View.GONE);
	}

	@Override
	public void onBankOkClick(int index) {
		// Keeps the name, which the next screen sends as bankName, the description shown here, and
		// the icon shown on the next screen.
		bank = bankList.get(index).getName();
		bankDesc = bankList.get(index).getDesc();
		icon = bankList.get(index).getIcon();
		tvBank.setText(bankDesc);
		llWheel.setVisibility(View.GONE);
	}

	@Override
	public void onCityOfBankCanceClick() {
		llWheel.setVisibility(View.GONE);
	}

	@Override
	public void onCityOfBankOkClick(String cityText, String provinceName, String cityName) {
		// cityText is the visible label, cityName is later sent as bankCityName, and provinceName
		// is only handed back to the picker next time.
		this.cityText = cityText;
		tvCityOfBank.setText(this.cityText);
		this.provinceName = provinceName;
		this.cityName = cityName;
		llWheel.setVisibility(View.GONE);
	}

	@Override
	public void onBackClick(View view) {
		// Back first closes an open picker and only then leaves the screen; onBackPressed applies
		// the same rule to the hardware key.
		if (llWheel.getVisibility() == View.VISIBLE) {
			llWheel.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (llWheel.getVisibility() == View.VISIBLE) {
			llWheel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so saved values overwrite the views each time. The cash amount is
		// saved but not put back into etCashAmount, and empty saved values leave their views
		// unchanged.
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
				if (!TextUtils.isEmpty(accountName)) {
					etAccountName.setText(accountName);
				}
				if (!TextUtils.isEmpty(accountNumber)) {
					etAccountNumber.setText(accountNumber);
				}
				if (!TextUtils.isEmpty(bank)) {
					tvBank.setText(bankDesc);
				}
				if (!TextUtils.isEmpty(cityText)) {
					tvCityOfBank.setText(cityText);
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Saving here keeps the holder, card, bank and city for the next visit even when the user
		// simply backs out.
		savePrefrence();
		super.onDestroy();
	}

	private void savePrefrence() {
		getEditTextValue();
		WithdrawalModel model = new WithdrawalModel();
		model.setCashAmount(cashAmount);
		model.setAccountName(accountName);
		model.setAccountNumber(accountNumber);
		model.setBank(bank);
		model.setBankDesc(bankDesc);
		model.setCityName(cityName);
		model.setCityText(cityText);
		model.setIcon(icon);
		model.setProvinceName(provinceName);
		// commit writes synchronously, so the entry is stored before WithdrawalSecond's onResume
		// reads it.
		preferences.edit().putString("WithdrawalModel", model.toString()).commit();
	}
}
