/*
 * Shows a paged list of activity entries fetched from the server, with pull-to-refresh and
 * load-more driven by the list widget. onRefresh and onReLoad load page 1 and rebuild the adapter,
 * while onLoadMore advances currentPage and appends the next page to the existing adapter.
 * getRequestParams reads the page field when each request is built, so the field must be set
 * before initData runs. Tapping an item opens ActiveDetails with the tapped model, and both back
 * paths set RESULT_OK before finishing.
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
import com.valtavan.tuokebao.adapter.ActiveAdapter;
import com.valtavan.tuokebao.bean.ActivityModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 活动专区
 */
public class TkbActives extends BaseActivity implements XListView.IXListViewListener,onReLoadListener {
	/**
	 * Page sent with the next request: starts at 1, is reset to 1 on refresh and is incremented
	 * before each load-more.
	 */
	int currentPage = 1;
	ArrayList<ActivityModel> list ;
	ActiveAdapter adapter ;
	private XListView mXListView;
	
	  DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_actives);
		setTitle(R.string.active);
		   // Every list image uses the same default drawable while loading, for an empty URI and
		   // on failure, and is cached in memory and on disk; these options go into each new
		   // adapter.
		   options = new DisplayImageOptions.Builder()
           .showImageOnLoading(R.drawable.icon_ad_default)
           .showImageForEmptyUri(R.drawable.icon_ad_default)
           .showImageOnFail(R.drawable.icon_ad_default) 
           .cacheInMemory(true)
           .cacheOnDisk(true)
           .considerExifParams(true) 
           .build();
		initView();
		
	}

	private void initView() {
		mXListView = (XListView) findViewById(R.id.lvResult);
		mXListView.setXListViewListener(this);
		mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ActivityModel model = (ActivityModel) parent.getItemAtPosition(position);
				Intent intent= new Intent(TkbActives.this, ActiveDetails.class);
				intent.putExtra("serialize_object_key", model);
				startActivity(intent);
			}
		});
		initData(false);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		initData(false);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		initData(true);
	}

	private AjaxParams getRequestParams() {
		AjaxParams params = new AjaxParams();
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", "10");
		return params;
	}

	public void initData(final boolean isLoadMore){
		getFinalHttp().get(Urls.getActivities, getRequestParams(), new AjaxCallBack<String>() {
			public void onStart() {
				
			};
			public void onSuccess(String result) {
				Response<ArrayList<ActivityModel>> response = new Gson().fromJson(result, 
						new TypeToken<Response<ArrayList<ActivityModel>>>(){}.getType());
				// getResultAndTip decides whether the response succeeded, and only then is the
				// list touched.
				if(response.getResultAndTip(TkbActives.this)){
					list = response.getResponse();
					// Load-more appends to the adapter created by an earlier full load; a full
					// load replaces the adapter and ends the refresh indicator.
					if(isLoadMore){
						adapter.addAll(list);
					}else{
						adapter = new ActiveAdapter(TkbActives.this, list,imageLoader,options);
						mXListView.setAdapter(adapter);
						mXListView.stopRefresh();
					}
					mXListView.setPullLoadEnable(null);
				}
				// Runs whether or not the result passed, so the empty-list text is set up after
				// every successful call.
				setListViewEmpty( "暂无活动专区消息" );
			};
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				setListViewFail(TkbActives.this);
			};
			
			
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onBackClick(View v) {
		setResult(RESULT_OK);
		finish();
		super.onBackClick(v);
	}
	@Override
	public void onReLoad() {
		initData(false);
	}

}
