/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. currentPage is
 * shared state: onRefresh resets it to 1 and rebuilds the adapter, while onLoadMore increments it
 * and appends to the existing adapter, and both go through initData. Tapping a message with a
 * message id counts the click and sets a flag, which makes onResume refresh the list when the user
 * returns. Both back paths return RESULT_OK to the caller.
 */
package com.valtavan.tuokebao.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.MyMessageAdapter;
import com.valtavan.tuokebao.asysnctasks.CountPushClickAsynctask;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.SkipUtils;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.ArrayList;

public class MyMessage extends BaseActivity implements XListView.IXListViewListener, onReLoadListener {
    private XListView mXListView;
    /**
     * Holds only the most recently received page, not the whole list shown.
     */
    ArrayList<PushModel> list;
    MyMessageAdapter adapter;
    /**
     * 1-based page number sent with each request; refresh resets it and load-more advances it.
     */
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orders);

        setTitle(R.string.title_my_message);

        initView();

    }

    private void initView() {

        mXListView = (XListView) findViewById(R.id.lvResult);
        mXListView.setXListViewListener(this);
        mXListView.setEmptyView(findViewById(R.id.rlEmptyView));

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                PushModel model = (PushModel) parent.getItemAtPosition(position);
                // Rows without a view target are ignored, so no click is counted and no navigation
                // happens.
                if (model == null || model.getView() == null)
                    return;

                if (!TextUtils.isEmpty(model.getMsgId())) {
                    // Makes onResume reload the list after the user comes back from the opened
                    // message.
                    TuokebaoApplication.myMessagesRefresh = true;
                    new CountPushClickAsynctask().Count(model.getMsgId());
                }

                SkipUtils.skip(MyMessage.this, model.getId(), model.getName(), model.getView(), false);

            }
        });
        // The first load builds the adapter, which load-more later appends to.
        initData(false);
    }

    @Override
    protected void onResume() {

        if (TuokebaoApplication.myMessagesRefresh) {
            // The flag is cleared after one refresh, so later resumes do not reload again.
            mXListView.toRefreshing();
            TuokebaoApplication.myMessagesRefresh = false;
        }

        super.onResume();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        initData(false);
    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request, so initData asks for the next page, for example
        // page 3 after pages 1 and 2.
        currentPage++;
        initData(true);
    }


    private AjaxParams getRequestParams() {
        AjaxParams parameters = new AjaxParams();
        parameters.put("currentPage", String.valueOf(currentPage));
        // Ten items per page, which together with currentPage selects the slice the server
        // returns.
        parameters.put("pageSize", "10");
        return parameters;
    }

    public void initData(final boolean LoadMore) {
        getFinalHttp().get(Urls.my_message, getRequestParams(),
                new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        Response<ListModel<PushModel>> response = new Gson().fromJson(result,
                                new TypeToken<Response<ListModel<PushModel>>>() {
                                }.getType());
                        if (response.getResultAndTip(MyMessage.this)) {
                            list = response.getResponse().getList();
                            TuokebaoApplication.mineRefresh = true;
                            // Load-more appends to the current adapter; a first load or refresh
                            // replaces the adapter and stops the refresh indicator.
                            if (LoadMore) {
                                adapter.addAll(list);
                            } else {
                                adapter = new MyMessageAdapter(MyMessage.this, list);
                                mXListView.setAdapter(adapter);
                                mXListView.stopRefresh();
                            }

                            // getPageBean(currentPage) decides whether pulling for more pages
                            // stays enabled.
                            mXListView.setPullLoadEnable(response.getResponse()
                                    .getPageBean(currentPage));
                        }
                        // Runs after every successful reply, even when getResultAndTip fails, so
                        // the empty view gets its text.
                        setListViewEmpty("暂无我的消息");
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        setListViewFail(MyMessage.this);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finishing so the caller gets it from the system back key as well
        // as from the title-bar back.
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
        // Reloads the current page number and replaces the adapter instead of appending to it.
        initData(false);
    }
}
