/*
 * Lets the user choose one or two price ranges for a member type and returns them to the calling
 * screen. loadData posts the city id and the member type id from the starting Intent, and
 * setViewData fills a multiple-choice list with the range labels. The item click handler keeps
 * checkItems in tap order and allows at most two entries. The OK button returns the min, max and
 * label of the first range as string_key, string_key1 and string_key4. When a second range is
 * checked, its values go in string_key2, string_key3 and string_key5.
 */
package com.valtavan.tuokebao.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.BizTypeEnum;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.ToastHelper;

import java.util.ArrayList;

public class OptionsOfPrice extends BaseActivity implements onReLoadListener {
	/**
	 * Ranges from the server; list positions index straight into this list.
	 */
	ArrayList<PriceRangeModel> list;
	ArrayList<String> names;
	MineModel.MemberTypeModel model;
	BizTypeEnum mIntention;
	String cityId;
	/**
	 * Checked list positions in the order they were tapped, with at most two entries; entry 0
	 * fills the first set of result extras.
	 */
	ArrayList<Integer> checkItems = new ArrayList<Integer>();
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// cityId is optional and loadData falls back to the user's city. The member type object is
		// needed, because loadData reads its id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_options_of_price);
		setTitle(R.string.title_options_of_price);
		addRightBtn(R.string.right_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked the screen stays open and shows a toast; otherwise it
				// returns RESULT_OK and closes.
				if (checkItems.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("string_key", list.get(checkItems.get(0)).getMin());
					intent.putExtra("string_key1", list.get(checkItems.get(0)).getMax());
					intent.putExtra("string_key4", list.get(checkItems.get(0)).getText());
					if (checkItems.size() > 1) {
						intent.putExtra("string_key2", list.get(checkItems.get(1)).getMin());
						intent.putExtra("string_key3", list.get(checkItems.get(1)).getMax());
						intent.putExtra("string_key5", list.get(checkItems.get(1)).getText());
					}
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastHelper.ToastLg("请至少选择一个价格区间", OptionsOfPrice.this);
				}
			}
		});
		if (getIntent().hasExtra("string_key")) {
			cityId = getIntent().getStringExtra("string_key");
		}
		model = (MineModel.MemberTypeModel) getIntent().getSerializableExtra("serialize_object_key");
		loadData();
	}
	
	private void loadData() {
		// Runs only when a user is present. It clears any earlier selection and binds the list
		// before the request, so a reload starts with nothing checked.
		if (user != null) {
			checkItems = new ArrayList<Integer>();
			listView = (ListView) findViewById(R.id.lvResult);
			listView.setEmptyView(findViewById(R.id.rlEmptyView));
			AjaxParams params = new AjaxParams();
			if (TextUtils.isEmpty(cityId)) {
				params.put("cityId", user.getCityId());
			} else {
				params.put("cityId", cityId);
			}
			params.put("memberTypeId", model.getId());
			getFinalHttp().post(Urls.price_range, params, new AjaxCallBack<String>() {
	
				@Override
				public void onStart() {
				}
	
				@Override
				public void onSuccess(String result) {
					Response<ArrayList<PriceRangeModel>> response = new Gson().fromJson(result,
							new TypeToken<Response<ArrayList<PriceRangeModel>>>() { }.getType());
					if (response.getResult(OptionsOfPrice.this)) {
						list = response.getResponse();
						setViewData();
						setListViewEmpty("暂无价格可选");
					} else if ("1".equals(response.getCode())) {
						TuokebaoApplication.getInstance().logout();
						if (getIntent().hasExtra("string_key")) {
							Intent intent = new Intent(OptionsOfPrice.this, Login.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent); // 跳转登录
							finish();
						} else { 
							Intent intent = new Intent(OptionsOfPrice.this, MainActivity.class); 
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						ToastHelper.ToastLg(response.getMessage(), OptionsOfPrice.this);
					} else {
						// Any other rejection shows the server message in the empty view.
						setListViewEmpty(response.getMessage());
					}
				}
	
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					setListViewFail(OptionsOfPrice.this);
				}
			});
		}
	}
	
	private void setViewData() {
		if (list != null) {
			// Labels are built in the same order as list, so list row i is range list.get(i).
			names = new ArrayList<String>();
			for (PriceRangeModel model : list) {
				names.add(model.getText());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(OptionsOfPrice.this, R.layout.item_lv_ck_text, names);
			listView.setAdapter(adapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// isItemChecked already shows the state after this tap. A third check is
					// undone both on the row view and in the ListView's checked state, and
					// checkItems stays at two.
					if (listView.isItemChecked(position)) {
						if (checkItems.size() == 2) {
							ToastHelper.ToastLg("最多只能选择两项", OptionsOfPrice.this);
							CheckedTextView ctv = (CheckedTextView) view;
							ctv.setChecked(false);
							listView.setItemChecked(position, false);
						} else {
							checkItems.add(position);
						}
					} else {
						// The position is turned into an index in checkItems first, because
						// remove(int) removes by index, not by value; e.g. with checkItems [3, 7],
						// unchecking row 7 removes index 1.
						int index = checkItems.indexOf(position);
						if (index >= 0) {
							checkItems.remove(index);
						}
					}
				}
			});
		}
	}

	@Override
	public void onReLoad() {
		// Reloads the ranges and clears the current selection.
		loadData();
	}
}
