package com.valtavan.tuokebao.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.MoneyBackAdapter;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.MoneyBackModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.view.xlistview.XListView;

/**
 * 拓客币明细（TotalMoneyBackActivity 复用为佣金收益明细）
 */
public class TotalQbBackActivity extends BaseActivity implements XListView.IXListViewListener,
        MoneyBackAdapter.OnMyItemClickListener, onReLoadListener {

    private XListView mXListView;
    private MoneyBackAdapter adapter;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_of_wallet);
        setTitle(getMyTitle());
        addBackImage(R.drawable.btn_back, null);
        mXListView = (XListView) findViewById(R.id.lvResult);
        mXListView.setXListViewListener(this);
        mXListView.setEmptyView(findViewById(R.id.rlEmptyView));
        loadData(false);
    }

    protected String getMyTitle() {
        return "拓客币明细";
    }

    protected String getListUrl() {
        return Urls.toal_q_fang_b;
    }

    protected String getDetailUrl() {
        return Urls.get_qfangbi_detail;
    }

    protected int getType() {
        return MoneyBackAdapter.TOTAL_QB_MONEY;
    }

    protected String getEmptyTip() {
        return "暂无拓客币记录";
    }

    private void loadData(final boolean loadMore) {
        AjaxParams params = new AjaxParams();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", "10");
        getFinalHttp().get(getListUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                Response<ListModel<MoneyBackModel>> response = new Gson().fromJson(t,
                        new TypeToken<Response<ListModel<MoneyBackModel>>>() {
                        }.getType());
                if (response.getResultAndTip(TotalQbBackActivity.this)) {
                    if (loadMore) {
                        adapter.addAll(response.getResponse().getList());
                    } else {
                        adapter = new MoneyBackAdapter(TotalQbBackActivity.this,
                                response.getResponse().getList(), getType(), TotalQbBackActivity.this);
                        mXListView.setAdapter(adapter);
                    }
                    mXListView.setPullLoadEnable(response.getResponse().getPageBean(currentPage));
                }
                setListViewEmpty(getEmptyTip());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (loadMore) {
                    currentPage--;
                }
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                setListViewFail(TotalQbBackActivity.this);
            }
        });
    }

    @Override
    public void onMyItemClickListener(View view, int position) {
        Intent intent = new Intent(this, BackMoneyDetail.class);
        intent.putExtra("string_key", adapter.getItem(position).getId());
        intent.putExtra("string_key1", getDetailUrl());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        loadData(true);
    }

    @Override
    public void onReLoad() {
        currentPage = 1;
        loadData(false);
    }
}
