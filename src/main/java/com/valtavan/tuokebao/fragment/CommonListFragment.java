/*
 * Base for paged lists backed by an XListView: subclasses name the URL, request parameters, parser
 * and row adapter, and this class runs the requests and feeds the results in. Pull-to-refresh
 * resets to page 1 and installs a new adapter, while load-more advances the page and appends rows
 * to the existing one. After each successful page, getPageBean decides whether loading more stays
 * enabled.
 */
package com.valtavan.tuokebao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.BaseFragment;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.List;

public abstract class CommonListFragment<T> extends BaseFragment implements
		XListView.IXListViewListener {

	protected View rootView;
	protected XListView mXListView;
	protected ListModel<T> list;
	static BaseActivity mActivity;
	protected SimpleBaseAdapter<T> adapter;
	/**
	 * Page last requested; updated before each request so getParams can read the new value.
	 */
	protected int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(getActivity(), R.layout.common_listview_layout,
				null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mXListView = (XListView) rootView.findViewById(R.id.mXListView);
		mXListView.setXListViewListener(this);
		// 设置默认为空
		mXListView.setEmptyView(rootView.findViewById(R.id.rlEmptyView));
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		initData(getCommonUrls(), false);
	}

	@Override
	public void onLoadMore() {
		// With currentPage at 2, load-more requests page 3; the counter is raised before initData
		// so getParams sees it.
		currentPage++;
		initData(getCommonUrls(), true);

	}

	public void initData(String urls, final boolean loadMore) {
		getFinalHttp().get(urls, getParams(), new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				processSuccess(loadMore,t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Every request failure shows the same fixed string resource instead of the server
				// message.
				ToastHelper.ToastLg(R.string.login_fail, getActivity());
			}

		});
	}

	protected void processSuccess(boolean loadMore,String t) {
		Response<ListModel<T>> result = getParseList(t);

		if (result.getResultAndTip(getActivity())) {
			list = result.getResponse();
			if (loadMore) {
				// Appends to the adapter made by an earlier refresh, so load-more needs a refresh
				// to have succeeded first.
				adapter.addAll(list.getList());
			} else {
				adapter = getAdapter(list.getList());
				mXListView.setAdapter(adapter);
				mXListView.stopRefresh();
			}
			mXListView.setPullLoadEnable(result.getResponse().getPageBean(
					currentPage));

		}
	}

	public abstract AjaxParams getParams();

	public abstract String getCommonUrls();

	public abstract SimpleBaseAdapter<T> getAdapter(List<T> list);

	public abstract Response<ListModel<T>> getParseList(String t);

	public abstract String getMyTitle();

}
