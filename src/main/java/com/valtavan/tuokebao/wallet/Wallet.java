/*
 * Shows the wallet's cash balance and valtavan balance and routes to the wallet's sub-screens.
 * loadData fetches a WalletModel from the server into model. Every navigation handler first checks
 * model and refuses with a toast while it is null, which covers both a failed load and a reload in
 * progress. The withdrawal and change-password paths read notSetPassword and, when it is 1, offer
 * SetPwdForWallet instead. Fresh data arrives through TuokebaoApplication.walletRefresh, checked
 * in onResume, or by clearing notSetPassword locally after SetPwdForWallet returns RESULT_OK.
 */
package com.valtavan.tuokebao.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.friend.TotalQbBackActivity;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.mine.MyOrder;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

import java.io.Serializable;

public class Wallet extends BaseActivity {
	/**
	 * Null until a load succeeds and again from the start of each reload; the handlers treat null
	 * as "not loaded".
	 */
	WalletModel model;

	/**
	 * Request code used only by showSetPwdTip, and the only one onActivityResult acts on.
	 */
	final int rc_set_pwd = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wallet);
		setTitle(R.string.title_wallet);

		loadData();
	}

	private void loadData() {
		// Cleared first so taps made during the reload are refused instead of acting on stale
		// numbers.
		model = null;
		showRequestDialog("加载钱包信息...");
		getFinalHttp().get(Urls.my_wallet, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String jsonStr) {
				Gson gson = new Gson();
				Response<WalletModel> response = gson.fromJson(jsonStr, new TypeToken<Response<WalletModel>>() {}.getType());
				boolean isOk = response.getResultAndTip(Wallet.this);
				if (isOk) {
					// Only an accepted response replaces model; a rejected one leaves it null.
					model = response.getResponse();
					((TextView) findViewById(R.id.tvCashBalance)).setText(Utils.formatDouble(model.getCashBalance()));
					((TextView) findViewById(R.id.tvTkb)).setText(String.valueOf(model.getValtavanBalance()));
				} else {
					ToastHelper.ToastLg(R.string.login_success, Wallet.this);
				}
				cancelRequestDialog();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastHelper.ToastLg(strMsg, Wallet.this);
				cancelRequestDialog();
			}
		});
	}

	/**
	 * Filled by Gson from the my_wallet response and handed to WalletOfSet as a Serializable
	 * extra. The handlers treat notSetPassword 1 as "no payment password yet" and any other value
	 * as set.
	 */
	public class WalletModel implements Serializable {
		
		private static final long serialVersionUID = -6570327576602805749L;
		private int valtavanBalance;
		private int notSetPassword;
		private double cashBalance;

		public int getValtavanBalance() {
			return valtavanBalance;
		}
		
		public int getNotSetPassword() {
			return notSetPassword;
		}
		
		public double getCashBalance() {
			return cashBalance;
		}
		
		public void setNotSetPassword(int notSetPassword) {
			this.notSetPassword = notSetPassword;
		}

	}
	
	/**
	 * 在点击"提现"按钮时提示用户先设置密码后提现
	 * */
	private void showTip(){
		CustomDialog.Builder builder =new CustomDialog.Builder(this);
		builder.setTitle(R.string.operate_tip);
		builder.setMessage("为了账户安全，请先设置您的支付密码");
		// The confirming label sits on the negative slot. This button passes the cash balance so
		// that a successful set continues to Withdrawal.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(Wallet.this, SetPwdForWallet.class);
				intent.putExtra("double_key", model.getCashBalance());
		        startActivity(intent);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		// SetPwdForWallet raises this flag on success. It is cleared right after the reload
		// starts, so the next resume does not load again.
		if (TuokebaoApplication.walletRefresh) {
			loadData();
			TuokebaoApplication.walletRefresh = false;
		}
		super.onResume();
	}
	
	
	/**
	 * 修改支付密码时提示用户先设置支付密码
	 * */
	private void showSetPwdTip(){
		CustomDialog.Builder builder =new CustomDialog.Builder(this);
		builder.setMessage("为了账户安全，请先设置您的 支付密码");
		builder.setTitle(R.string.operate_tip);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(Wallet.this, SetPwdForWallet.class);
		        // Started for a result, unlike the withdrawal tip, so onActivityResult sees
		        // RESULT_OK. No balance is passed, so SetPwdForWallet does not open Withdrawal.
		        startActivityForResult(intent, rc_set_pwd);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	

	/**
	 * 修改支付密码
	 * */
	public void onSkipToUpdateForWalletPwd(View v) {
		if (model == null) {
			ToastHelper.ToastLg("钱包信息加载失败，请重新加载", this);
		} else {
			if(model.getNotSetPassword()==1){
				showSetPwdTip();
			}else{
				Intent intent = new Intent(this, UpdateForWalletPwd.class);
				startActivity(intent);
			}
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (rc_set_pwd == requestCode){
				// Marks the cached model as having a password, so a later change-password tap
				// opens UpdateForWalletPwd instead of the tip.
				model.setNotSetPassword(0);
			}
		}
			
	}

	/**
	 * 钱包提现
	 * */
	public void onSkipToWithdrawal(View v) {
		if (model == null) {
			ToastHelper.ToastLg("钱包信息加载失败，请重新加载", this);
		} else {
			// Reads the field directly, which gives the same value as getNotSetPassword().
			if(model.notSetPassword==1){
				showTip();
			}else{
				Intent intent = new Intent(this, Withdrawal.class);
				// Withdrawal gets the balance under "double_key", the same key SetPwdForWallet
				// forwards.
				intent.putExtra("double_key", model.getCashBalance());
				startActivity(intent);
			}
			
		}
	}

	/**
	 * 钱包充值
	 * */
	public void onSkipToRecharge(View v) {
		if (model == null) {
			ToastHelper.ToastLg("钱包信息加载失败，请重新加载", this);
		} else {
			Intent intent = new Intent(this, Recharge.class);
			startActivity(intent);
		}
	}

	/**
	 * 跳转到钱包收支记录Activity
	 * */
	public void onSkipToRecordOfWallet(View v) {
		if (model == null) {
			ToastHelper.ToastLg("钱包信息加载失败，请重新加载", this);
		} else {
			Intent intent = new Intent(this, RecordOfWallet.class);
			startActivity(intent);
		}
	}

	/**
	 * 点击右上角"设置" 按钮
	 * */
	public void onRightClick(View v) {
		if (model == null) {
			ToastHelper.ToastLg("钱包信息加载失败，请重新加载", this);
		} else {
			Intent intent = new Intent(this, WalletOfSet.class);
			// WalletOfSet receives the model and reads notSetPassword from it.
			intent.putExtra("serialize_object_key", model);
			startActivity(intent);
		}
	}

	public void onQbDetail(View v) {
		if (model == null) {
			ToastHelper.ToastLg("钱包信息加载失败，请重新加载", this);
		} else {
			Intent intent = new Intent(this, TotalQbBackActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 点击 "我的成交" 按钮
	 * */
	public void onSkipToOrders(View v) {
		if (model == null) {
			ToastHelper.ToastLg("钱包信息加载失败，请重新加载", this);
		} else {
			Intent intent = new Intent(this, MyOrder.class);
			startActivityForResult(intent, 1);
		}
	}
}
