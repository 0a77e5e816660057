/*
 * Lists the user's orders from Urls.myOrders in pages of ten, with pull to refresh and load more.
 * currentPage is the shared paging state: refresh resets it to 1, load more increments it before
 * the request, and a failed append rolls it back. initData(false) replaces the adapter, while
 * initData(true) appends to it. A successful load sets TuokebaoApplication.mineRefresh, and both
 * back actions return RESULT_OK to the caller.
 */
package com.valtavan.tuokebao.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.OrderAdapter;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.OrderModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.ArrayList;

public class MyOrder extends BaseActivity implements XListView.IXListViewListener, onReLoadListener {
	private XListView mXListView;
	OrderAdapter adapter;
	ArrayList<OrderModel> list;
	int currentPage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orders); 
		setTitle(R.string.title_message);
		initView();
	}
	private void initView() {
		mXListView = (XListView) findViewById(R.id.lvResult); 		
		mXListView.setXListViewListener(this);
		mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
		// Rows whose status equals "处理中" do nothing; other rows open DetailOfOrder with the
		// transaction id under "string_key".
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				OrderModel model = (OrderModel)arg0.getItemAtPosition(position);
				if(!model.getStatus().equals("处理中")){
					Intent intent = new Intent(MyOrder.this, DetailOfOrder.class);
					intent.putExtra("string_key", model.getTransactionId());
					startActivity(intent);
				}
			}
			
		});
		initData(false);
	}


	@Override
	public void onRefresh() { 
		currentPage=1;
		initData(false);
	}
	
	@Override
	public void onLoadMore() {
		// Raised before the request because getRequestParams reads it; from page 1 this asks for
		// page 2, and a failure rolls it back to 1.
		currentPage++;
		initData(true);
	}

	private AjaxParams getRequestParams() {
		AjaxParams params=new AjaxParams();
		params.put("currentPage", String.valueOf(currentPage));
    	params.put("pageSize", "10");
		return params;
	}

	public void initData(final boolean loadMore) {
		getFinalHttp().get(Urls.myOrders,getRequestParams(), 
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
						Response<ListModel<OrderModel>> response = new Gson().fromJson(result,
								new TypeToken<Response<ListModel<OrderModel>>>() {
								}.getType());
						// getResultAndTip decides success; a failed append rolls the page back
						// below.
						if (response.getResultAndTip(MyOrder.this)) {
							list=response.getResponse().getList();
							TuokebaoApplication.mineRefresh=true;
							if(loadMore){
								// Appending needs the adapter created by an earlier load that was
								// not an append.
								adapter.addAll(list);
							}else{
								adapter = new OrderAdapter(MyOrder.this,list);
								mXListView.setAdapter(adapter);
								mXListView.stopRefresh();
							}
							// getPageBean(currentPage) decides whether load more stays enabled
							// after this page.
							mXListView.setPullLoadEnable(response.getResponse().getPageBean(currentPage));
						} else if (loadMore) {
							currentPage--;
						}
						// Runs after every response, successful or not, so the empty view always
						// has its text.
						setListViewEmpty("暂无订单信息");
					}
					@Override
					public void onFailure(Throwable t, int errorNo,	String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (loadMore) {
							currentPage--;
						}
						setListViewFail(MyOrder.this);
					}
				});

	}
	 
	@Override
	public void onBackPressed() {//硬件返回按钮
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
	@Override
	public void onBackClick(View view) {//导航条返回按钮
		setResult(RESULT_OK);
		finish();
		super.onBackClick(view);
	}
 
	@Override
	public void onReLoad() {
		initData(false);
	}
}
