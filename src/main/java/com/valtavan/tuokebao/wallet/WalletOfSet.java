/*
 * Settings screen opened from Wallet with the WalletModel as a Serializable extra. It routes to
 * ReportForLoss and to the payment-password change, going through a set-password tip while
 * notSetPassword is 1. A RESULT_OK from SetPwdForWallet marks this screen's model as having a
 * password, so a later tap opens UpdateForWalletPwd directly.
 */
package com.valtavan.tuokebao.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

public class WalletOfSet extends BaseActivity {
	Wallet.WalletModel model;
	
	final int rc_set_pwd = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wallet_of_set);
		setTitle(R.string.title_wallet_of_set);

		// Wallet.onRightClick puts the model under this key; without the extra, model is null.
		model = (Wallet.WalletModel) getIntent().getSerializableExtra("serialize_object_key");
	}
	
	/**
	 * 修改支付密码时提示用户先设置支付密码
	 * */
	private void showTip(){
		CustomDialog.Builder builder =new CustomDialog.Builder(this);
		builder.setTitle(R.string.operate_tip);
		builder.setMessage("为了账户安全，请先设置您的 支付密码");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(WalletOfSet.this, SetPwdForWallet.class);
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
		
		if(model.getNotSetPassword()==1){
			showTip();
		}else{
			Intent intent = new Intent(this, UpdateForWalletPwd.class);
			startActivity(intent);
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the tip's request code counts, and only RESULT_OK clears the flag, so a cancelled
		// set leaves the tip in place.
		if(rc_set_pwd==requestCode){
			if(resultCode==RESULT_OK){
				model.setNotSetPassword(0);
			}
		}
			
	}

	/**
	 * 挂失/解挂
	 * */
	public void onSkipToReportForLoss(View v) {
		Intent intent = new Intent(this, ReportForLoss.class);
		startActivity(intent);
	}
}
