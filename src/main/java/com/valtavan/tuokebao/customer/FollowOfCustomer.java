/*
 * Shows a paged list of follow-up records for one customer and lets the user post a new one.
 * onCreate takes the customer id from the "string_key" extra and loads page 1. Pull-to-refresh
 * resets the page to 1 and builds a new adapter, while load-more moves to the next page and
 * appends to the existing adapter. A successful post clears the input and asks the list view to
 * start a refresh. Both back paths report RESULT_OK to the caller.
 */
package com.valtavan.tuokebao.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.FollowOfCustomerAdapter;
import com.valtavan.tuokebao.bean.FollowOfCustomerModel;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.ArrayList;

//客户跟进列表
public class FollowOfCustomer extends BaseActivity implements
		XListView.IXListViewListener,onReLoadListener {

	FollowOfCustomerAdapter adapter;
	String id;// 客户id
	/**
	 * Holds only the page from the latest response, not every row shown.
	 */
	ArrayList<FollowOfCustomerModel> list;

	private XListView mXListView = null;

	/**
	 * Starts at 1; onRefresh resets it and onLoadMore increments it before the request is sent.
	 */
	int currentPage = 1;// 当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_follow_of_customer);
		setTitle(R.string.title_follow_of_customer);
		// Without this extra the list view is never set up and nothing is loaded; addFollow checks
		// the same extra.
		if (getIntent().hasExtra("string_key")) {

			id = getIntent().getStringExtra("string_key");

			mXListView = (XListView) findViewById(R.id.lvResult);
			mXListView.setXListViewListener(this);
			mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
			initRecord(false);
		}
	}

	/**
	 * 新增客户跟进
	 * 
	 * @param view
	 */
	public void addFollow(View view) {
		if (getIntent().hasExtra("string_key")) {
			EditText etFollow = (EditText) findViewById(R.id.etFollow);
			String followContent = etFollow.getText().toString();
			// Empty input only shows a toast and sends no request.
			if (TextUtils.isEmpty(followContent)) {
				ToastHelper.ToastSht("请输入跟进内容",
						this);
			} else {
				hideInput();
				AjaxParams parameters = new AjaxParams();
				parameters.put("privateCustomerId", id);
				parameters.put("content", followContent);
				getFinalHttp().get(Urls.follow_private_add, parameters,
						new AjaxCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String t) {
								Response<String> r = new Gson()
										.fromJson(
												t,
												new TypeToken<Response<String>>() {
												}.getType());

								if (r.getResultAndTip(FollowOfCustomer.this)) {
									// Sets a static flag on the application so other screens can
									// see that customer data changed.
									TuokebaoApplication.customerRefresh=true;
									EditText etFollow = (EditText) findViewById(R.id.etFollow);
									etFollow.setText("");
									// The input is cleared first, then a refresh is started so the
									// list reloads from page 1.
									mXListView.toRefreshing();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								ToastHelper.ToastLg(strMsg,
										FollowOfCustomer.this);
							}
						});
			}
		}

	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		initRecord(false);
	}

	@Override
	public void onLoadMore() {
		// For example, with page 1 shown, pulling up sets the page to 2 and appends those rows.
		currentPage++;
		initRecord(true);
	}

	/**
	 * 跟进记录 isLoadMore 是否加载更多
	 */
	public void initRecord(final boolean isLoadMore) {

		AjaxParams parameters = new AjaxParams();
		parameters.put("currentPage", String.valueOf(currentPage));
		parameters.put("privateCustomerId", id);
		getFinalHttp().get(Urls.follow_private_customer_list, parameters,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						Response<ListModel<FollowOfCustomerModel>> r = new Gson()
								.fromJson(
										t,
										new TypeToken<Response<ListModel<FollowOfCustomerModel>>>() {
										}.getType());

						if (r.getResultAndTip(FollowOfCustomer.this)) {
							if (r.getResponse() != null) {
								list = r.getResponse().getList();
								// Whether load-more stays enabled comes from the page info, given
								// the current page number.
								mXListView.setPullLoadEnable(r.getResponse()
										.getPageBean(currentPage));
							} else {
								// A null response body leaves list null, and that null is then
								// passed to addAll or to the new adapter.
								list = null;
							}
							if (isLoadMore) {
								adapter.addAll(list);
							} else {
								adapter = new FollowOfCustomerAdapter(
										FollowOfCustomer.this, list);
								mXListView.setAdapter(adapter);
								// Only the replacing branch stops the refresh indicator.
								mXListView.stopRefresh();
							}
						}
						// Runs even when the result check fails, so the empty message can still be
						// applied.
						setListViewEmpty("暂无此客户跟进信息");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Marks the list as failed; this activity is the reload listener, so
						// onReLoad fetches again.
						setListViewFail(FollowOfCustomer.this);
					};

				});

	}

	@Override
	public void onReLoad() {
		// Reloads without touching currentPage, so the page number from the failed request is
		// reused.
		initRecord(false);
	}

	@Override
	public void onBackClick(View view) {
		// The result is set before the superclass call so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		super.onBackClick(view);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
