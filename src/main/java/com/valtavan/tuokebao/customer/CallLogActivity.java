/*
 * Shows the call history as a paged pull-to-refresh list. Each resume and each pull-down reloads
 * through the base class's initData, which sends getRequestParams to getCommonUrls and hands the
 * body to processSuccess. A first-page load builds a new adapter, load-more appends to it, and
 * page info decides whether load-more stays enabled.
 */
package com.valtavan.tuokebao.customer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.adapter.CallLogAdapter;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.friend.CommonListActivity;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.List;

public class CallLogActivity extends CommonListActivity<CustomDataModel> implements XListView.IXListViewListener {

    /**
     * Both values are sent as strings by getRequestParams; onRefresh resets currentPage to 1 and
     * onLoadMore increments it.
     */
    private int pageSize = 10;
    int currentPage = 1;
    /**
     * Built in processSuccess on a first-page load; load-more appends to it, so load-more is
     * enabled only after it exists.
     */
    CallLogAdapter adapter = null;

    protected static final int REFRESH_LIST = 0;
    /**
     * A REFRESH_LIST message runs onRefresh on the main thread, reloading from page one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_LIST) {
                CallLogActivity.this.onRefresh();
                MyLog.i("--tom", "calllog handler refresh --> isResume:");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
        // Load-more starts off; processSuccess turns it on only when page info says another page
        // exists.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setDivider(getResources().getDrawable(R.drawable.line));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads as a fresh list on every resume, using whatever currentPage holds.
        loadData(false);
    }

    private void loadData(boolean isLoadMore) {
        initData(getCommonUrls(), isLoadMore);
    }


    @Override
    public void processSuccess(boolean isLoadMore, String res) {
        try {
            Response<ListModel<CustomDataModel>> response = new Gson().fromJson(res, new TypeToken<Response<ListModel<
                    CustomDataModel>>>() {
            }.getType());
            if (response.getResultAndTip(getActivity())) {  // 判断返回的登录是否过期，或是判断返回的sessionid是否过期
                List<CustomDataModel> mList = response.getResponse().getList();
                if (isLoadMore) {
                    adapter.addAll(mList);
                } else {
                    adapter = new CallLogAdapter(getActivity(), mList, getFinalHttp());
                    mXListView.setAdapter(adapter);
                    mXListView.stopRefresh();
                }
                // getPageBean(currentPage) decides whether pulling up may fetch another page.
                mXListView.setPullLoadEnable(response.getResponse().getPageBean(currentPage));
            }
        } catch (Exception e) {
            // Any parse failure clears the list and disables load-more.
            mXListView.setAdapter(null);
            mXListView.setPullLoadEnable(false);
            e.printStackTrace();
        }
    }

    public String getMyTitle() {
        return "通话记录";
    }

    public String getCommonUrls() {
        return Urls.callrecords;
    }

    @Override
    public SimpleBaseAdapter<CustomDataModel> getAdapter(List<CustomDataModel> list) {
        // processSuccess creates CallLogAdapter itself, so this hook returns null.
        return null;
    }

    @Override
    public Response<ListModel<CustomDataModel>> getParseList(String session) {
        return null;
    }

    @Override
    public AjaxParams getRequestParams() {
        AjaxParams params = new AjaxParams();
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        return params;
    }

    public int getContentLayoutId() {
        return R.layout.common_2tab_listview_layout;
    }

    @Override
    public String getNoDataTip() {
        return getString(R.string.not_call_log_record);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request, so getRequestParams sends the next page.
        currentPage++;
        loadData(true);
    }
}
