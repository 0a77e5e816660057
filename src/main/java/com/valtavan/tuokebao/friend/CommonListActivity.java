/*
 * Base for paged list screens built on XListView. Subclasses supply the layout, title, URL,
 * parameters, adapter, empty-view text and response parsing, and this class runs the request and
 * feeds the list. onRefresh resets currentPage to 1 and reloads, while onLoadMore increments it
 * and appends. Both go through initData, which POSTs and hands the body to processSuccess.
 * initData sends only what getRequestParams returns, so currentPage reaches the server only if a
 * subclass puts it there.
 */
package com.valtavan.tuokebao.friend;

import android.os.Bundle;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.List;

public abstract class CommonListActivity<T> extends BaseActivity implements XListView.IXListViewListener {
	protected XListView mXListView;
	/**
	 * Pages are counted from 1, and onRefresh resets to that value.
	 */
	protected int currentPage = 1;
	protected SimpleBaseAdapter<T> adapter;
	protected ListModel<T> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayoutId());
		setTitle(getMyTitle());
		initView();
	}

	public abstract String getMyTitle();

	public abstract String getCommonUrls();

	public abstract AjaxParams getRequestParams();

	public abstract int getContentLayoutId();

	public abstract SimpleBaseAdapter<T> getAdapter(List<T> recommends);

	public abstract String getNoDataTip();

	public abstract Response<ListModel<T>> getParseList(String t);

	private void initView() {
		mXListView = (XListView) findViewById(R.id.mXListView);
		mXListView.setXListViewListener(this);
		// The list shows rlEmptyView whenever it has no rows.
		mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		initData(getCommonUrls(), false);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		initData(getCommonUrls(), true);
	}

	public void initData(String urls, final boolean loadMore) {
		getFinalHttp().post(urls, getRequestParams(), new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				// Both indicators are stopped on success and on failure alike, because the same
				// call serves refresh and load more.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				processSuccess(loadMore, t);
				setListViewEmpty(getNoDataTip());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				setListViewEmpty(getNoDataTip());
			}
		});
	}

	public void processSuccess(boolean loadMore, String t) {
		Response<ListModel<T>> response = getParseList(t);
		if (response.getResultAndTip(this)) {
			list = response.getResponse();
			if (loadMore) {
				// Appending needs the adapter created by an earlier first-page response.
				adapter.addAll(list.getList());
			} else {
				adapter = getAdapter(list.getList());
				mXListView.setAdapter(adapter);
				mXListView.stopRefresh();
			}
			// Whether further pages can be pulled is decided by the response for the current page
			// number.
			mXListView.setPullLoadEnable(response.getResponse().getPageBean(currentPage));
		}
	}
}
