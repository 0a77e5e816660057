/*
 * Writes a list of phone numbers into the device contacts on a background thread through
 * ContactsUtils.saveTkbPhone, and shows MainActivity's request dialog while the write runs.
 * doInBackground turns any exception into false. onPostExecute closes the dialog and passes the
 * boolean to the onWriteContactLinstener.
 */
package com.valtavan.tuokebao.asysnctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.selfinterface.onWriteContactLinstener;
import com.valtavan.tuokebao.util.ContactsUtils;

import java.util.ArrayList;

public class TkbPhoneAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private String tag = TkbPhoneAsyncTask.class.getSimpleName().toString();
	private ArrayList<String> phones;
	onWriteContactLinstener linstener;
	private MainActivity mainActivity;

	public TkbPhoneAsyncTask(Context context, ArrayList<String> list, onWriteContactLinstener linstener) {
		this.phones = list;
		mContext = context;
		this.linstener = linstener;
		// Because of this cast, the task can only be built with a MainActivity; any other Context
		// throws ClassCastException here.
		mainActivity = (MainActivity) mContext;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ContactsUtils.saveTkbPhone(mContext, phones);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onPreExecute() {
		mainActivity.showRequestDialog("写入回拨号码到通讯录");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(mainActivity!=null){
			mainActivity.cancelRequestDialog();
		}
		super.onPostExecute(result);
		linstener.onResult(result);
	}

}
