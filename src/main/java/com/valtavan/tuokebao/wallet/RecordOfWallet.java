/*
 * Shows the wallet records as a paged list in an XListView. Pull-to-refresh resets currentPage to
 * 1 and replaces the adapter. Load-more raises currentPage first and then appends the reply to the
 * existing adapter. initRecord sends the page number and a fixed page size of 10, and on a failed
 * load-more it rolls currentPage back. Tapping a row opens RecordDetail with that record's id.
 */
package com.valtavan.tuokebao.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.RecordOfWalletAdapter;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.RecordOfWalletModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.ArrayList;

public class RecordOfWallet extends BaseActivity implements XListView.IXListViewListener,
		onReLoadListener {
	private XListView mXListView;
	RecordOfWalletAdapter adapter;
	/**
	 * A 1-based page number, read by getRequestParams when each request is built. During a
	 * load-more request it names the page being fetched.
	 */
	int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_of_wallet);
		setTitle(R.string.title_record_of_wallet);
		initView();
	}

	/**
	 * 实例化view并设置属性
	 */
	private void initView() {
		mXListView = (XListView) findViewById(R.id.lvResult);
		mXListView.setXListViewListener(this);
		// When the adapter has no rows, the list shows the rlEmptyView layout in its place.
		mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's model is passed to RecordDetail as "string_key", the extra that
				// RecordDetail reads as its record id.
				RecordOfWalletModel model = (RecordOfWalletModel) arg0
						.getItemAtPosition(arg2);
				Intent intent = new Intent(RecordOfWallet.this, RecordDetail.class);
				intent.putExtra("string_key", model.getId());
				startActivity(intent);
			}
		});
		// The first load is a non-append load, so it creates the adapter that later load-more
		// calls add to.
		initRecord(false);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 before the request makes the refresh fetch the first page again.
		currentPage = 1;
		initRecord(false);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before initRecord, so getRequestParams asks for the next page; for
		// example, going from 2 to 3 requests page 3.
		currentPage++;
		initRecord(true);
	}

	/**
	 * 用于封装加载更多与刷新时的参数
	 */
	private AjaxParams getRequestParams() {
		AjaxParams params = new AjaxParams();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", "10");
		return params;
	}

	/**
	 * When loadMore is true, rows are appended to the adapter made by an earlier non-append load;
	 * when false, a new adapter replaces the list.
	 */
	public void initRecord(final boolean loadMore) {
		getFinalHttp().get(Urls.record_of_wallet, getRequestParams(),
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						Response<ListModel<RecordOfWalletModel>> response = new Gson()
								.fromJson(t,
										new TypeToken<Response<ListModel<RecordOfWalletModel>>>() {
										}.getType());
						boolean isSuccess = response.getResultAndTip(RecordOfWallet.this);
						if (isSuccess) {
							ArrayList<RecordOfWalletModel> list = response
									.getResponse().getList();
							if (loadMore) {
								adapter.addAll(list);
							} else {
								adapter = new RecordOfWalletAdapter(
										RecordOfWallet.this, list);
								mXListView.setAdapter(adapter);
								// stopRefresh is called only on the replace path, which ends the
								// pull-to-refresh header.
								mXListView.stopRefresh();
							}
							// The boolean from getPageBean for the current page turns the list's
							// pull-to-load footer on or off.
							mXListView.setPullLoadEnable(response.getResponse()
									.getPageBean(currentPage));
						} else if (loadMore) {
							// Rolling back means the next load-more asks for the same page: a
							// failed page 3 leaves currentPage at 2, so the next onLoadMore
							// requests 3 again.
							currentPage--;
						}

						// Runs after every parsed reply, whether or not the server reported
						// success.
						setListViewEmpty("暂无收支明细");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (loadMore) {
							// A failed network request on load-more rolls back the page as well,
							// so no page is skipped.
							currentPage--;
						}
						setListViewFail(RecordOfWallet.this);
					}
				});
	}

	@Override
	public void onReLoad() {
		// Reloads with loadMore false, so the list is rebuilt from whatever page currentPage
		// holds, without resetting it.
		initRecord(false);
	}

}
