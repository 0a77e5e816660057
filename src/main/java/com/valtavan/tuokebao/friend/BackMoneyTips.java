/*
 * Reuses the list activity base to show a single entry. One POST with no parameters fetches a
 * description and an invite count, and both are shown through a one-item FriendsAdapter.
 * Pull-to-refresh and load-more are switched off before that single request in onCreate.
 * processSuccess is overridden, so the base parsing through getParseList is not used.
 */
package com.valtavan.tuokebao.friend;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.adapter.FriendsAdapter;
import com.valtavan.tuokebao.bean.FriendModel;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.RequestBackModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackMoneyTips extends CommonListActivity<FriendModel> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the layout and finds mXListView, so it must run before the list is
		// configured.
		super.onCreate(savedInstanceState);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		initData(getCommonUrls(), false);
	}

	@Override
	public String getMyTitle() {
		return getString(R.string.how_to_get_profite);
	}

	@Override
	public String getCommonUrls() {
		return Urls.request_back_money_tips;
	}

	@Override
	public AjaxParams getRequestParams() {
		return null;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.common_listview_layout;
	}

	@Override
	public SimpleBaseAdapter<FriendModel> getAdapter(List<FriendModel> friendModels) {
		return new FriendsAdapter(getActivity(), friendModels, null);
	}

	@Override
	public String getNoDataTip() {
		return "程序员哥哥去睡觉了，没获取到数据";
	}

	@Override
	public Response<ListModel<FriendModel>> getParseList(String result) {
		// Returns null because processSuccess below parses the response itself.
		return null;
	}

	@Override
	public void processSuccess(boolean isLoadMore, String t) {
		Response<RequestBackModel> response = new Gson().fromJson(t, new TypeToken<Response<RequestBackModel>>() {
		}.getType());
		if (response.getResult(getActivity())) {
			MyLog.i("--jay", "get data:" + t);
			// A successful response without a body leaves the list untouched.
			if (response.getResponse() == null) {
				return;
			}
			FriendModel fm = new FriendModel("string_key1", -1, null);
			fm.setContent(response.getResponse().getDescription());
			// The list built here holds exactly one entry. The cast holds because getAdapter in
			// this class always returns a FriendsAdapter.
			FriendsAdapter friendsAdapter = (FriendsAdapter) getAdapter(new ArrayList<FriendModel>(Arrays.asList(fm)));
			friendsAdapter.setInviteNum(response.getResponse().getIntroCount());
			mXListView.setAdapter(friendsAdapter);
			mXListView.setPullLoadEnable(false);
		}
	}
}
