/*
 * Fetches the list of member types from the server and shows one buy button per type inside a
 * vertical container. onCreate and onReLoad both call initData, which requests the list and, if
 * the parsed response passes getResultAndTip, stores it in memberTypeModels before addVipViews
 * rebuilds the buttons from it. A failed request or a rejected response marks the screen as failed
 * instead. Each button opens one of two screens, chosen by whether the type still needs buying,
 * and passes the type under "serialize_object_key".
 */
package com.valtavan.tuokebao.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.vip.MyOptionOfVip;
import com.valtavan.tuokebao.vip.OptionOfVip;

import java.util.ArrayList;

public class Recommend extends BaseActivity implements onReLoadListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recommand);
		setTitle(R.string.title_recommand);
		// initData must follow setContentView, because it looks up llVips by id in this layout.
		initData();
	}

	LinearLayout llVips;

	public void initData() {
		llVips = (LinearLayout) findViewById(R.id.llVips);
		getFinalHttp().get(Urls.get_member_types,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String s) {
						Gson gson = new Gson();
						Response<ArrayList<MineModel.MemberTypeModel>> response = gson
								.fromJson(
										s,
										new TypeToken<Response<ArrayList<MineModel.MemberTypeModel>>>() {
										}.getType());
						// Only a true result replaces memberTypeModels, so a rejected response
						// leaves the earlier list and views untouched.
						if (response.getResultAndTip(Recommend.this)) {
							memberTypeModels = response.getResponse();
							addVipViews();
						} else {
							setListViewFail(Recommend.this);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						setListViewFail(Recommend.this);
					}
				});

	}

	ArrayList<MineModel.MemberTypeModel> memberTypeModels;

	/**
	 * 添加vip视图
	 */
	private void addVipViews() {
		// Clearing first keeps a reload from stacking a second set of buttons under the first.
		llVips.removeAllViews();
		LayoutInflater mInflater = LayoutInflater.from(this);
		if (memberTypeModels != null && memberTypeModels.size() > 0) {
			for (int i = 0; i < memberTypeModels.size(); i++) {
				// Held final so each click listener captures its own item rather than the last one
				// in the loop.
				final MineModel.MemberTypeModel memberTypeModel = memberTypeModels.get(i);
				LinearLayout llItemparent = (LinearLayout) mInflater.inflate(
						R.layout.include_btn_buy_vip, null);
				Button btnBuy = (Button) llItemparent.findViewById(R.id.btnBuy);
				btnBuy.setText("购买" + memberTypeModel.getName());
				// Types that still need buying open OptionOfVip; the rest open MyOptionOfVip with
				// the same extra.
				if (memberTypeModel.isNeedBuy()) {
					btnBuy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Recommend.this,
									OptionOfVip.class);
							intent.putExtra("serialize_object_key", memberTypeModel);
							startActivity(intent);
						}
					});
				} else {
					btnBuy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Recommend.this,
									MyOptionOfVip.class);
							intent.putExtra("serialize_object_key", memberTypeModel);
							startActivity(intent);
						}
					});
				}
				llVips.addView(llItemparent);
			}
		} else {
			// A null or empty list shows the empty view and the "no member types" message instead
			// of buttons.
			View llEmpty = mInflater.inflate(R.layout.include_empty_view, null);
			llVips.addView(llEmpty);
			setListViewEmpty("没有会员类型");
		}

	}

	@Override
	public void onReLoad() {
		// Reloading reruns the whole request, and the buttons are rebuilt only if the new response
		// passes.
		initData();
	};
}
