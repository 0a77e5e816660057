/*
 * Shows a paged, pull-to-refresh list of news items fetched from the server as JSON, optionally
 * filtered by a NewsEnum passed in the launching intent under "enum_key". onCreate builds the
 * image options and reads the enum, then initView wires the XListView and loads page one.
 * onRefresh resets currentPage to 1 and rebuilds the adapter, while onLoadMore bumps the page and
 * appends to the existing adapter. Tapping an item opens NewsDetail with that model and the enum.
 * The static TuokebaoApplication.newsRefresh flag, which NewsDetail sets, makes onResume start a
 * refresh.
 */
package com.valtavan.tuokebao.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.NewsAdapter;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.NewsModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.NewsEnum;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.ArrayList;

public class News extends BaseActivity implements XListView.IXListViewListener, onReLoadListener{
	private XListView mXListView;
	/**
	 * Holds only the most recently fetched page, not every item shown.
	 */
	ArrayList<NewsModel>list;
	NewsAdapter adapter;
	/**
	 * One-based page number sent with each request, shared by refresh, load-more and reload.
	 */
	int currentPage = 1;
	DisplayImageOptions options;
	String title;
	/**
	 * Stays null when the intent has no "enum_key"; then no type filter is sent and title stays
	 * unset.
	 */
	NewsEnum newsEnum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_news);
		setTitle(R.string.title_fragment_news);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_ad_default)
		.showImageForEmptyUri(R.drawable.icon_ad_default)
		.showImageOnFail(R.drawable.icon_ad_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		if(getIntent().hasExtra("enum_key")){
			newsEnum = (NewsEnum) getIntent().getSerializableExtra("enum_key");
			// title is reused later in the empty-view text.
			title = newsEnum.getName();
			setTitle(newsEnum.getName());
		}
		initView();
	}

	private void initView() {
		mXListView = (XListView)findViewById(R.id.mXListView);
		mXListView.setXListViewListener(this);
		// rlEmptyView is shown while the adapter has no items.
		mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsModel model = (NewsModel) parent.getItemAtPosition(position);
				Intent intent = new Intent(News.this,NewsDetail.class);
				intent.putExtra("serialize_object_key", model);
				intent.putExtra("enum_key",newsEnum);
				startActivityForResult(intent, 1);
			}
		});
		initData(false);
	}
	

	@Override
	protected void onResume() {
		// The flag is cleared right after triggering, so each time it is set produces one refresh.
		if(TuokebaoApplication.newsRefresh){
			mXListView.toRefreshing();
			TuokebaoApplication.newsRefresh = false;
		}
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Back to the first page; initData(false) then replaces the adapter instead of appending.
		currentPage =1;
		initData(false);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request because getRequestParams reads it.
		currentPage++;
		initData(true);
	}

	private AjaxParams getRequestParams(){
		AjaxParams params = new AjaxParams();
		params.put("currentPage", String.valueOf(currentPage));
		// Fixed page size of 10; whether more pages exist comes from the server's page data.
		params.put("pageSize", "10");
		if(newsEnum!=null){
			// The enum constant's toString value is sent as the type filter.
			params.put("type",newsEnum.toString());
		}
		
		return params;
	}

	/**
	 * loadMore true appends the parsed page to the current adapter; false builds a new adapter and
	 * ends the refresh animation.
	 */
	public void initData(final boolean loadMore){
		getFinalHttp().get(Urls.news,getRequestParams(), new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Response<ListModel<NewsModel>> response = 
						gson.fromJson(result, new TypeToken<Response<ListModel<NewsModel>>>(){}.getType());
				// Only a successful response updates the list or the load-more state.
				if(response.getResultAndTip(News.this)){
					list = response.getResponse().getList();
					TuokebaoApplication.mineRefresh = true;
					if(loadMore){
						// Appending needs an adapter from an earlier non-loadMore load.
						adapter.addAll(list);
					}else{
						adapter = new NewsAdapter(News.this, list, imageLoader, options);
						mXListView.setAdapter(adapter);
						mXListView.stopRefresh();
					}
					// The response's page data, given currentPage, decides whether
					// pull-to-load-more stays enabled.
					mXListView.setPullLoadEnable(response.getResponse().getPageBean(currentPage));
				}
				// Runs after every successful HTTP reply, whether or not the result was accepted.
				setListViewEmpty("暂无"+title);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Passes this activity, which implements onReLoadListener, so onReLoad can retry.
				setListViewFail(News.this);
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// The caller gets RESULT_OK from both the hardware back key and the title-bar back button.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onBackClick(View view) {
		setResult(RESULT_OK);
		finish();
		super.onBackClick(view);
	}

	@Override
	public void onReLoad() {
		// Re-requests whatever currentPage holds and replaces the adapter with that page.
		initData(false);
	}
	
	
}
