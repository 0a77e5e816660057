/*
 * Searches the private customer list by keyword and keeps the last few keywords as a history list
 * stored in preferences as JSON. While the field is empty, the history list is shown and the
 * button finishes the screen; once text is typed, the history hides and the button saves the
 * keyword and loads page 1. Results come in pages of ten through XListView: refresh and reload
 * replace the list, and load-more appends to it. The fields currentPage, keyword and runFlag are
 * shared between the button handler, the list callbacks and the request callback.
 */
package com.valtavan.tuokebao.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.PrivateCustomerAdapter;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.PrivateCustomerModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.xlistview.XListView;
import com.valtavan.tuokebao.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;

public class SearchForCustomer extends BaseActivity implements OnClickListener,IXListViewListener,TextWatcher,onReLoadListener{
	
	EditText etKeyword;
	Button btnSearch;
	ArrayList<PrivateCustomerModel> list;
	
	/**
	 * 1-based page sent to the server; fresh loads reset it to 1 and onLoadMore adds one before
	 * requesting.
	 */
	int currentPage=1;
	
	String historyJson;
	
	ArrayList<String> historys;
	ArrayList<String> historyShow;
	
	ListView lvHistory;
	XListView lvCustomer;	
	
	/**
	 * Stays null until a non-append load succeeds, and the append path in loadCustomers calls
	 * addAll on it.
	 */
	PrivateCustomerAdapter customerAdapter=null;
	
	/**
	 * Updated on every edit by afterTextChanged, so any later request, including load-more,
	 * queries whatever text is in the field at that moment.
	 */
	String keyword;
	/**
	 * Set while a request is pending; only the search button checks it, so refresh, load-more and
	 * reload can still start a request.
	 */
	boolean runFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_for_customer);
		initView();
	}
	
	private void initView(){
		initHistory();
		etKeyword=(EditText) findViewById(R.id.etKeyword);
		etKeyword.addTextChangedListener(this);
		etKeyword.setOnClickListener(this);
		btnSearch=(Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		lvHistory=(ListView) findViewById(R.id.lvHistory);
		lvHistory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				lvHistory.setVisibility(View.GONE);
				// Setting the text runs afterTextChanged with non-empty text, and performClick
				// then runs the same path as tapping the button.
				etKeyword.setText(arg0.getItemAtPosition(arg2).toString());
				etKeyword.setSelection(arg0.getItemAtPosition(arg2).toString().length());
				
				btnSearch.performClick();
			}
		});
		
		lvCustomer=(XListView) findViewById(R.id.lvCustomer);
		lvCustomer.setXListViewListener(this);
		lvCustomer.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(SearchForCustomer.this,DetailOfCustomer.class);
				// The customer id goes under "string_key"; onActivityResult ignores the request
				// code and reloads only when the application-wide customerRefresh flag is set.
				intent.putExtra("string_key", ((PrivateCustomerModel)arg0.getItemAtPosition(arg2)).getId());
				startActivityForResult(intent, 2);
			}
		});
		lvCustomer.setEmptyView(findViewById(R.id.rlEmptyView));
		setListViewEmpty(null);
	}
	
	private void initHistory(){
		final ListView lvHistory=(ListView) findViewById(R.id.lvHistory);
		// History is a JSON array of strings under "history_for_customer_search"; with nothing
		// stored, no adapter or footer is set.
		historyJson=preferences.getString("history_for_customer_search", null);
		if(!TextUtils.isEmpty(historyJson)){
			historys=new Gson().fromJson(historyJson, new TypeToken<ArrayList<String>>() {
			}.getType());
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.item_lv_text, R.id.tvTitle, historys);
			
			// The clear footer is added only when at least one keyword is saved; after a clear,
			// "[]" is stored, so the next start parses an empty list and adds no footer.
			if(historys!=null&&historys.size()>0){
				final TextView footerView=(TextView) getLayoutInflater().inflate(R.layout.footer_of_search, null);
				footerView.setText("清除搜索记录");
				footerView.setGravity(Gravity.CENTER);
				footerView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new empty list replaces the field, the empty list is written back, and
						// the footer and adapter are removed from the list view.
						historys=new ArrayList<String>();
						preferences.edit().putString("history_for_customer_search", historys.toString()).commit();
						lvHistory.removeFooterView(footerView);
						lvHistory.setAdapter(null);
					}
				});
				lvHistory.addFooterView(footerView);
			}
			lvHistory.setAdapter(adapter);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		keyword=arg0.toString().trim();
		if(!TextUtils.isEmpty(keyword)){
			btnSearch.setText("搜索");
			lvHistory.setVisibility(View.GONE);
			// Example: pasting 60 characters shows the limit toast and keeps the first 50; setText
			// runs this method again with 50 characters, which passes, and the cursor is moved to
			// the end.
			if(keyword.length()>50){
				ToastHelper.ToastSht("不能超过输入50个字符", this);
				keyword=keyword.substring(0, 50);
				etKeyword.setText(keyword);
				etKeyword.setSelection(keyword.length());
			}
		}else{
			// With empty text the button acts as cancel, because onClick finishes the activity
			// when the keyword is empty.
			btnSearch.setText("取消");
			lvHistory.setVisibility(View.VISIBLE);
			setListViewEmpty(null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			keyword=etKeyword.getText().toString().trim();
			if(TextUtils.isEmpty(keyword)){
				finish();
			}else{
				// The keyword is recorded even when a request is still running and this search is
				// skipped.
				savaHistory(keyword);
				
				if(!runFlag){
					currentPage=1;
					loadCustomers(false);
					hideInput();
				}
			}
			break;

		default:
			break;
		}
	}

	// Keeps the five most recent distinct keywords, newest first.
	private void savaHistory(String keyword){
		if(historys==null){
			historys=new ArrayList<String>();
		}
		
		// Example: with [a,b,c,d,e], searching c gives [c,a,b,d,e]; searching f next gives
		// [f,c,a,b,d,e], and this is trimmed to [f,c,a,b,d].
		historys.remove(keyword);
		historys.add(0, keyword);
		
		if(historys.size()>5){
			historys.subList(5, historys.size()).clear();
		}
		
		// Written with Gson so initHistory can parse it back with the same ArrayList<String> type
		// token.
		preferences.edit().putString("history_for_customer_search", new Gson().toJson(historys)).commit();
	}
	
	private void loadCustomers(final boolean loadMore){
		runFlag=true;
		AjaxParams parameters=new AjaxParams();
		parameters.put("pageSize", "10");
		parameters.put("currentPage", String.valueOf(currentPage));
		
		// With an empty keyword, queryCondition is left out of the request.
		if(!TextUtils.isEmpty(keyword)){
			parameters.put("queryCondition", keyword);
		}
		getFinalHttp().get(Urls.private_customer_list, parameters, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				resetListViewEmpty();
			}

			@Override
			public void onSuccess(String t) {
				Response<ListModel<PrivateCustomerModel>> response= new Gson().fromJson(t, new TypeToken<Response<ListModel<PrivateCustomerModel>>>() {
				}.getType());
				
				// Cleared before the result check, so an error result still lets the button start
				// a new search.
				runFlag=false;
				if(response.getResultAndTip(SearchForCustomer.this)){
					
					if(response.getResponse()!=null){
						list=response.getResponse().getList();
						// getPageBean(currentPage) decides whether pull-up load-more stays enabled
						// after this page.
						lvCustomer.setPullLoadEnable(response.getResponse().getPageBean(currentPage));
					}else{
						list=null;
					}
					
					// Load-more appends to the existing adapter; any other load builds a new
					// adapter, which drops the earlier pages.
					if(loadMore){
						customerAdapter.addAll(list);
					}else{
						customerAdapter=new PrivateCustomerAdapter(SearchForCustomer.this,list);
						lvCustomer.setAdapter(customerAdapter);
						lvCustomer.stopRefresh();
					}
				}
				// The empty-view text is set after every success, whether or not the result check
				// passed.
				setListViewEmpty("暂无私客信息");
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				runFlag=false;
				setListViewFail(SearchForCustomer.this);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only when the global customerRefresh flag is set, whatever the
		// request or result code.
		if(TuokebaoApplication.customerRefresh){
			currentPage=1;
			loadCustomers(false);
		}
	}
	
	@Override
	public void onRefresh() {
		currentPage=1;
		loadCustomers(false);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		loadCustomers(true);
	}

	@Override
	public void onReLoad() {
		// Retries with currentPage as it stands, as a replacing load rather than an append.
		loadCustomers(false);
	}
}
