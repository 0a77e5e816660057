package com.valtavan.tuokebao.friend;

import com.valtavan.tuokebao.adapter.MoneyBackAdapter;
import com.valtavan.tuokebao.contant.Urls;

/**
 * 佣金收益明细
 */
public class TotalMoneyBackActivity extends TotalQbBackActivity {

    @Override
    protected String getMyTitle() {
        return "佣金收益明细";
    }

    @Override
    protected String getListUrl() {
        return Urls.cash_amounts;
    }

    @Override
    protected String getDetailUrl() {
        return Urls.get_commission_detail;
    }

    @Override
    protected int getType() {
        return MoneyBackAdapter.TOTAL_MONEY;
    }

    @Override
    protected String getEmptyTip() {
        return "暂无佣金收益";
    }
}
