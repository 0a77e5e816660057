package com.valtavan.tuokebao.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.adapter.ContactFriendsAdapter;
import com.valtavan.tuokebao.bean.ContactFriendModel;
import com.valtavan.tuokebao.bean.ContactsBeanModel;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ContactsUtils;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.PinyinHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请通讯录好友进入
 * 
 * 
 */
public class InviteContactFriendsActivity extends
		CommonListActivity<ContactsBeanModel> {

	public List<ContactsBeanModel> contactLists;

	// 分组Map
	private HashMap<String, Integer> sortMap;
	private String contacts;
	protected static final int REFRESH_UI = 0x0a;
	public static final int SET_LIST_EMPTY =0x0b;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	

	private void initView() {
		addBackImage(R.drawable.btn_back, null);

		EditText searEditText = (EditText) findViewById(R.id.etSearch);
		searEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ContactFriendsAdapter myAdapter = (ContactFriendsAdapter) adapter;
				if (myAdapter != null) {
					if (myAdapter.getFilter() != null) {
						myAdapter.getFilter().filter(s);
					}
				}
			}
		});
		LoadContactFriendsThread loadThread = new LoadContactFriendsThread();
		loadThread.start();
	}

	final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case REFRESH_UI:

				refreshUI(msg.obj);
				break;
			case SET_LIST_EMPTY:
				setListViewEmpty("通讯录暂无联系人");
				break;
			}
		}
	};

	protected void refreshUI(Object phones) {
		contacts = (String) phones;
		initData(getCommonUrls(), false);
	}

	@Override
	public AjaxParams getRequestParams() {
		AjaxParams params = new AjaxParams();
		params.put("phones", contacts);
		return params;
	}
	
	class LoadContactFriendsThread extends Thread {
		@Override
		public void run() {
			contactLists = ContactsUtils
					.getContacts(getActivity());
			Message msg = mHandler.obtainMessage();
			if (contactLists != null && contactLists.size()!=0) {
				String contactList = ContactsUtils
						.getContactsPhone(contactLists);
				msg.what = REFRESH_UI;
				msg.obj = contactList;
				mHandler.sendMessage(msg);
				MyLog.i("--tom", "refresh ui -->");
			} else {
				msg.what = SET_LIST_EMPTY;
				mHandler.sendMessage(msg);
				MyLog.i("--tom", "set_list_empty ui -->");
			}
		}

	}
	

	public String getMyTitle() {
		return "我的好友";
	}

	public String getCommonUrls() {
		return Urls.get_friends;
	}


	public SimpleBaseAdapter<ContactsBeanModel> getAdapter(List<ContactsBeanModel> list) {
		return new ContactFriendsAdapter(getActivity(), list,sortMap);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.invite_contact_friends;
	}

	private List<ContactsBeanModel> sortData(List<ContactsBeanModel> response,
			Map<String, Integer> sortPositonKey) {
		for (ContactsBeanModel model : response) {
			if (TextUtils.isEmpty(model.getDisplay_name())
					&& model.getPhoneNum().size() > 0) {
				model.setDisplay_name(model.getPhoneNum().get(0));
			}
			String word = model.getDisplay_name().substring(0, 1);
			try {
				char cOne = word.charAt(0);
				if (!Character.isUpperCase(cOne)
						&& !Character.isLowerCase(cOne)
						&& !Character.isDigit(cOne)) {
					model.setSortKey(PinyinHelper.getInstance()
							.toPinYin(word)[0].substring(1, 2));
				} else {
					model.setSortKey(word);
				}
			} catch (Exception e) {
				model.setSortKey(",");
			}
		}
		// 排序
		Collections.sort(response);
		for (ContactsBeanModel data : response) {
			if (!sortPositonKey.containsKey(data.getSortKey())) {
				sortPositonKey.put(data.getSortKey(), response.indexOf(data));
			}
		}
		return response;
	}

	@Override
	public void processSuccess(boolean loadMore, String result) {
		List<ContactsBeanModel> response = parseContactFriends(result);
		if (response == null) {
			setEmptyView(R.string.no_friends, R.drawable.icon_no_calllog);
		} else {
			sortMap = new HashMap<String, Integer>();
			// 排序
			response = sortData(response, sortMap);
			if (response != null && response.size() > 0) {
				// 设置Adapter
				if (loadMore) {
					adapter.addAll(response);
				} else {
					adapter = getAdapter(response);
					mXListView.setAdapter(adapter);
					mXListView.stopRefresh();

				}
				mXListView.setPullLoadEnable(false);
			}
		}
	}

	public List<ContactsBeanModel> parseContactFriends(String result) {
		Response<List<ContactFriendModel>> response = new Gson().fromJson(
				result, new TypeToken<Response<List<ContactFriendModel>>>() {
				}.getType());
		List<ContactFriendModel> data = response.getResponse();
		if (data == null) {
			return null;
		}
		for(ContactsBeanModel bean:contactLists){
			for(ContactFriendModel item:data){
				if(item.getPhone().equals(bean.getPhoneNum().get(0))){
					bean.setIsVip(true);
					bean.setTuokebaoId(item.getId());
					bean.setIcon(item.getIcon());
					MyLog.i("--tom", item.getName()+"--phone:"+item.getPhone()+"=="+bean.getDisplay_name()+"--phone:"+bean.getPhoneNum().get(0));
				}
			}
		}
		return contactLists;
	}

	@Override
	public Response<ListModel<ContactsBeanModel>> getParseList(String result) {
		return null;
	}

	@Override
	public String getNoDataTip() {
		return "没有通讯录好友加入拓客宝，去邀请吧!";
	}

}
