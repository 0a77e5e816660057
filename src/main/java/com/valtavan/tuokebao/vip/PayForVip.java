/*
 * Runs the screen that buys one VIP package: it loads the package by id, lets the user offset the
 * price with coin balance (10 coins per yuan) and wallet cash, and then pays any remainder through
 * Alipay or WeChat. onCreate reads the intent extras and starts the detail request. Only after
 * that request succeeds does initView bind the views and attach the two TextWatchers. The watchers
 * clamp each input against the other one, and setPayView recomputes the shared pay field. Each
 * purchase goes through chargeByWechatAli or recharge and posts getAliParams to a single endpoint.
 * Alipay results come back through mHandler and WeChat results through a broadcast, and both end
 * in skipToIntention.
 */
package com.valtavan.tuokebao.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.OptionOfVipModel;
import com.valtavan.tuokebao.bean.WXPayResultModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.IntentionOfCustomer;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.pay.ali.PayResult;
import com.valtavan.tuokebao.qenum.FavorableTypeEnum;
import com.valtavan.tuokebao.qenum.PayChannelEnum;
import com.valtavan.tuokebao.selfinterface.onLoginListener;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.UserUtils;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * Acts as the login callback target, and its click handler serves the two pay-channel buttons
 * registered in initView.
 */
public class PayForVip extends BaseActivity implements onLoginListener, View.OnClickListener {

    /**
     * The same id registers the WeChat API in onCreate and becomes the appId of every PayReq, so
     * both uses have to match.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Tags the message the Alipay worker thread posts to mHandler; the message carries the raw
     * result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * mHandler handles this code by showing msg.obj in a toast.
     */
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Action filtered by the receiver built in registerBoradcastReceiver; the broadcast carries
     * its status code in the int extra "int".
     */
    public static final String ACTION_NAME = "com.valtavan.tuokebao.pay";
    /**
     * Package id from the "string_key" extra; it is sent as "id" for the detail request and as
     * "packageId" for the purchase.
     */
    String id;
    /**
     * Stays null until the detail request succeeds; the watchers, setPayView and the success paths
     * all read it.
     */
    OptionOfVipModel model;
    /**
     * Remaining wallet balance after the typed cash amount, as text formatted for display.
     */
    String cashBalanceStr;
    /**
     * Remaining coin balance after the typed coin amount, as text formatted for display.
     */
    String valtavanBalanceStr;
    String payStr;
    EditText etValtavanBalance, etCashBalance;
    TextView tvValtavanBalance, tvCashBalance, tvPay, tvValtavanBalancePay, tvCashBalancePay;
    TextView tvStartValideDate, tvEndValideDate;
    private View llQfangb, llCashBalance, llAccountMoney;
    LinearLayout llAliWechatPayChannel;
    MineModel.MemberTypeModel memberTypeModel;
    /**
     * Amount still owed after the discount and both offsets, kept by setPayView; a value of zero
     * or less means the balances cover the whole price.
     */
    double pay;
    /**
     * Discount read from "double_key"; it stays 0 when that extra is absent.
     */
    double favorablePrice;
    /**
     * Null unless the discount extra was present; getAliParams sends it only when it is non-null.
     */
    FavorableTypeEnum favorableType;
    private Button rdAlipay, rdWeChat;
    /**
     * What codes mHandler uses to show the payment-failed dialog.
     */
    protected static final int SHOW_PAY_FAIL = 20;
    /**
     * What codes mHandler uses to show the purchase-success dialog.
     */
    public static final int SHOW_TIP = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_option_of_vip);
        setTitle(R.string.title_buy_option_of_vip);
        id = getIntent().getStringExtra("string_key");
        memberTypeModel = (MineModel.MemberTypeModel) getIntent().getSerializableExtra("serialize_object_key");
        // The discount and its type are read only together, so favorableType is null whenever
        // favorablePrice is 0.
        if (getIntent().hasExtra("double_key")) {
            favorablePrice = getIntent().getDoubleExtra("double_key", 0.00);
            favorableType = (FavorableTypeEnum) getIntent().getSerializableExtra("enum_key");
        }
        // The request is asynchronous, so every view field stays unbound until its success
        // callback runs initView.
        initOptionOfVip();
        // Creates and registers the API before any payment so that rechargeByWechat can send
        // requests.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);
    }

    /**
     * Recomputes the two colored "available" labels and the two amount-spent labels from the
     * current input text. Example: wallet 50 with 20 typed gives a remaining balance of 30 and
     * "20元".
     */
    private void initScannaleString() {
        if (!TextUtils.isEmpty(etCashBalance.getText().toString())) {
            // Remaining cash is the wallet balance minus the typed amount; a non-numeric entry
            // would make parseDouble throw.
            cashBalanceStr = Utils.formatDouble(model.getCashBalance() - Double.parseDouble(etCashBalance.getText().toString()));
            tvCashBalancePay.setText(etCashBalance.getText().toString() + "元");
        } else {
            cashBalanceStr = Utils.formatDouble(model.getCashBalance());
            tvCashBalancePay.setText("0" + "元");
        }

        if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
            // Coins are shown as yuan by dividing by 10, so 35 typed coins display as 3.5 through
            // formatDoubleUnit.
            valtavanBalanceStr = Utils.formatDouble(model.getValtavanBalance() - Double.parseDouble(etValtavanBalance.getText().toString()));
            tvValtavanBalancePay
                    .setText(Utils.formatDoubleUnit((Double.parseDouble(etValtavanBalance.getText().toString()) / 10)));
        } else {
            valtavanBalanceStr = Utils.formatDouble(model.getValtavanBalance());
            tvValtavanBalancePay.setText("0" + "元");
        }

        // 使用拓客币 可用" 个
        int color = this.getResources().getColor(R.color.top_bg);

        // An empty string falls back to "0", and the color span covers the whole number.
        SpannableString ssContentQcoin = new SpannableString(TextUtils.isEmpty(valtavanBalanceStr) ? "0" : valtavanBalanceStr);
        ssContentQcoin.setSpan(new ForegroundColorSpan(color), 0, ssContentQcoin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString ssContentWallet = new SpannableString(TextUtils.isEmpty(cashBalanceStr) ? "0" : cashBalanceStr);
        ssContentWallet.setSpan(new ForegroundColorSpan(color), 0, ssContentWallet.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Each label is built from fixed text, then the colored number, then its unit.
        tvValtavanBalance.setText(new SpannableStringBuilder("使用拓客币     可用").append(ssContentQcoin).append("个"));
        tvCashBalance.setText(new SpannableStringBuilder("使用钱包余额 可用").append(ssContentWallet).append("元"));
    }

    private AjaxParams getRequestParams() {
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        return params;
    }

    /**
     * Fetches the package detail. On success it stores model, seeds the balance strings and builds
     * the view; the progress dialog is closed on every path.
     */
    public void initOptionOfVip() {
        getFinalHttp().get(Urls.option_of_vip_detail, getRequestParams(), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                showRequestDialog("获取套餐详情");
            }

            @Override
            public void onSuccess(String t) {
                Response<OptionOfVipModel> response = new Gson().fromJson(t, new TypeToken<Response<OptionOfVipModel>>() {
                }.getType());
                // When the check fails, model stays null and initView never runs, so the screen
                // stays unbound.
                if (response.getResultAndTip(PayForVip.this)) {
                    model = response.getResponse();
                    cashBalanceStr = Utils.formatDouble(model.getCashBalance());
                    valtavanBalanceStr = Utils.formatDouble(model.getValtavanBalance());
                    initView();
                }
                cancelRequestDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                // On a network failure the server message is shown in a toast and model stays
                // null.
                ToastHelper.ToastLg(strMsg, PayForVip.this);
            }
        });
    }

    /**
     * Binds the views, attaches the watchers, and then prefills both amount fields. Because the
     * watchers are attached first, the prefill already runs the clamping.
     */
    private void initView() {
        tvStartValideDate = (TextView) findViewById(R.id.tvStartValideDate);
        tvEndValideDate = (TextView) findViewById(R.id.tvEndValideDate);
        // The title combines the user's city, the package name and the "套餐" suffix.
        String packName = user.getCityName() + model.getPackageName() + "套餐";
        ((TextView) findViewById(R.id.tvPackageName)).setText(packName);
        tvValtavanBalance = (TextView) findViewById(R.id.tvValtavanBalance);
        llAliWechatPayChannel = (LinearLayout) findViewById(R.id.llAliWechatPayChannel);
        rdAlipay = (Button) findViewById(R.id.rdAlipay);
        rdWeChat = (Button) findViewById(R.id.rdWeChat);
        rdAlipay.setOnClickListener(this);
        rdWeChat.setOnClickListener(this);
        tvStartValideDate.setText(model.getEffectiveTime());
        tvEndValideDate.setText(model.getExpiryTime());
        tvCashBalance = (TextView) findViewById(R.id.tvCashBalance);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvValtavanBalancePay = (TextView) findViewById(R.id.tvValtavanBalancePay);
        tvCashBalancePay = (TextView) findViewById(R.id.tvCashBalancePay);
        etValtavanBalance = (EditText) findViewById(R.id.etValtavanBalance);
        etCashBalance = (EditText) findViewById(R.id.etCashBalance);
        llQfangb = findViewById(R.id.llQfangb);
        llCashBalance = findViewById(R.id.llCashBalance);
        llAccountMoney = findViewById(R.id.llAccountMoney);
        // Keeps the coin amount within the coins owned and within what is still owed after cash.
        etValtavanBalance.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips all the work, with a toast, while the package is not loaded.
                if (showNullTip()) {
                    // Price after the discount. Example: a price of 100 and a discount of 20 give
                    // 80.
                    double favorabledPrice =
                            new BigDecimal(model.getPrice().doubleValue())
                                    .subtract(new BigDecimal(String.valueOf(favorablePrice))).doubleValue();
                    if (!TextUtils.isEmpty(s)) {
                        double inputValtavanBalance = new BigDecimal(s.toString()).doubleValue();

                        // Caps the entry at the coins owned. setText re-enters this watcher with
                        // the capped value, so returning here leaves the rest of the work to that
                        // nested call.
                        if (inputValtavanBalance > model.getValtavanBalance()) {
                            etValtavanBalance.setText(Utils.formatDouble(model.getValtavanBalance()));
                            etValtavanBalance.setSelection(etValtavanBalance.getText().toString().length());
                            return;
                        }
                        // Converts coins to yuan at 10 to 1, so 35 becomes 3.5.
                        double valtavanBalance = new BigDecimal(s.toString())
                                .divide(new BigDecimal(10)).doubleValue();
                        if (!TextUtils.isEmpty(etCashBalance.getText().toString())) {
                            double intputCash = new BigDecimal(etCashBalance.getText().toString()).doubleValue();
                            // Cash already covers the price, so the coin field is cleared.
                            if (intputCash >= favorabledPrice) {
                                etValtavanBalance.setText("");
                            } else {
                                // Coins still needed are (price − cash) × 10, truncated by
                                // intValue. Example: 80 − 72.55 = 7.45 becomes 74 coins, and a
                                // higher entry is cut to 74.
                                int needValtavanBalance =
                                        new BigDecimal(String.valueOf(favorabledPrice))
                                                .subtract(new BigDecimal(etCashBalance.getText().toString()))
                                                .multiply(new BigDecimal(10)).intValue();
                                if (inputValtavanBalance > needValtavanBalance) {
                                    etValtavanBalance.setText(Utils.formatDouble(needValtavanBalance));

                                    etValtavanBalance.setSelection(etValtavanBalance.getText().toString().length());
                                }
                            }
                        } else if ((valtavanBalance) > favorabledPrice) {
                            int needValtavan = new BigDecimal(String.valueOf(favorabledPrice)).multiply(new BigDecimal(10)).intValue();

                            if (needValtavan > 0) {
                                etValtavanBalance.setText(Utils.formatDouble(needValtavan));

                                etValtavanBalance.setSelection(etValtavanBalance.getText().toString().length());
                                return;
                            } else {
                                etValtavanBalance.setText("");
                            }
                        }
                        setPayView();
                    } else {
                        // With the field empty, the coin-spent label is reset to zero.
                        tvValtavanBalancePay.setText("0" + "元");
                    }

                    // Refreshes the labels and the amount owed on every path that did not return
                    // for a nested re-entry.
                    initScannaleString();
                    setPayView();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * 钱包余额 CashBalance
         */
        etCashBalance.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the coin watcher, this watcher has no model null check.
                double favorabledPrice =
                        new BigDecimal(model.getPrice().doubleValue())
                                .subtract(new BigDecimal(String.valueOf(favorablePrice))).doubleValue();
                if (!TextUtils.isEmpty(s)) {
                    // Input with more than two decimals is rewritten through Utils.formatDouble;
                    // the nested call does the clamping, so this call returns.
                    if (s.toString().contains(".") && s.toString().substring(s.toString().indexOf(".") + 1).length() > 2) {
                        etCashBalance.setText(Utils.formatDouble(Double.parseDouble(s.toString())));

                        etCashBalance.setSelection(Utils.formatDouble(Double.parseDouble(s.toString())).length());
                        return;
                    } else if (s.toString().substring(0, 1).equals(".") && s.toString().length() == 1) {
                        return;
                    }
                    double intputCash = new BigDecimal(s.toString()).doubleValue();
                    // Caps the entry at the wallet balance; re-entry does the rest.
                    if (intputCash > model.getCashBalance()) {
                        etCashBalance.setText(Utils.formatDouble(model.getCashBalance()));
                        etCashBalance.setSelection(etCashBalance.getText().toString().length());
                        return;
                    }

                    // Integer.parseInt needs the coin text to be a whole number.
                    if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())
                            && Integer.parseInt(etValtavanBalance.getText().toString()) > 0) {


                        double inputValtavanBalance = new BigDecimal(etValtavanBalance.getText().toString()).divide(new BigDecimal(10)).doubleValue();
                        // Coins alone cover the price, so the cash field is cleared.
                        if ((inputValtavanBalance) >= favorabledPrice) {
                            etCashBalance.setText("");
                        } else {
                            // Cash still needed is the price minus coins/10. Example: 80 − 30
                            // coins (3) = 77, so an entry of 78 is cut to 77.
                            double needCash =
                                    new BigDecimal(String.valueOf(favorabledPrice))
                                            .subtract(new BigDecimal(etValtavanBalance.getText().toString()).divide(new BigDecimal(10))).doubleValue();
                            if (intputCash > needCash) {
                                etCashBalance.setText(Utils.formatDouble(needCash));
                                etCashBalance.setSelection(etCashBalance.getText().toString().length());
                            }
                        }

                    } else {
                        // With no coins entered, cash is capped at the discounted price, and the
                        // method returns so that the nested call refreshes the labels.
                        if (intputCash > favorabledPrice) {
                            etCashBalance.setText(Utils.formatDouble(favorabledPrice));
                            etCashBalance.setSelection(etCashBalance.getText().toString().length());
                            return;
                        }
                    }


                } else {
                    // With the field empty, the cash-spent label is reset to zero.
                    tvCashBalancePay.setText("0" + "元");
                }
                initScannaleString();
                setPayView();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((TextView) findViewById(R.id.tvResourcePerDay)).setText(String.format(getResources().getString(R.string.format_day),
                model.getResourcePerDay()));
        ((TextView) findViewById(R.id.tvPrivatePerDay)).setText(String.format(getResources()
                .getString(R.string.format_private), model.getPrivatePerDay()));
        ((TextView) findViewById(R.id.tvFreeDay)).setText(getString(R.string.format_freeday, model.getFreeDay()));
        ((TextView) findViewById(R.id.tvPrice))
                .setText("套餐价格:" + Utils.formatDoubleUnit((model.getPrice().doubleValue())));
        // Prefilling with the full coin balance fires the coin watcher. The coins are clamped
        // first while the cash field is empty, so coins take priority over cash.
        if (model.getValtavanBalance() > 0) {
            etValtavanBalance.setText(Utils.formatDouble(model.getValtavanBalance()));
        } else {
            llQfangb.setVisibility(View.GONE);
        }

        // The cash prefill then clamps against the coins already entered. With coins worth the
        // whole price, the cash field ends up empty.
        if (model.getCashBalance() > 0) {

            etCashBalance.setText(Utils.formatDouble(model.getCashBalance()));
        } else {
            llCashBalance.setVisibility(View.GONE);
        }
        // When there is nothing to offset and nothing to pay, the account section and its button
        // are hidden, and pay is set to the price.
        if (model.getValtavanBalance() <= 0 && model.getCashBalance() <= 0 && favorablePrice <= 0
                && model.getPrice() <= 0) {
            llAccountMoney.setVisibility(View.GONE);
            findViewById(R.id.btnPayAccount).setVisibility(View.GONE);
            pay = model.getPrice();
        }
        setPayView();
    }


    /**
     * Returns false, with a toast, when the package detail has not loaded.
     */
    private boolean showNullTip() {
        boolean flag = true;
        if (model == null) {
            flag = false;
            ToastHelper.ToastSht("套餐信息加载失败，请重新加载", this);
        }
        return flag;
    }


    /**
     * Computes pay as price − discount − coins/10 − cash and switches between the balance-pay
     * button and the channel buttons. Example: 100 − 20 − 300/10 − 10 = 40, so the channel buttons
     * show.
     */
    private void setPayView() {
        pay = model.getPrice();
        // The discount is subtracted only when it is positive.
        if (favorablePrice > 0) {
            pay = new BigDecimal(String.valueOf(pay)).subtract(new BigDecimal(String.valueOf(favorablePrice))).doubleValue();
        }
        if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
            pay = new BigDecimal(String.valueOf(pay)).subtract(new BigDecimal(etValtavanBalance.getText().toString()).divide(new BigDecimal(10))).doubleValue();
        }
        if (!TextUtils.isEmpty(etCashBalance.getText().toString())) {
            pay = new BigDecimal(String.valueOf(pay)).subtract(new BigDecimal(etCashBalance.getText().toString())).doubleValue();
        }
        // At zero or below, only the balance-pay button is offered.
        if (pay <= 0) {
            llAliWechatPayChannel.setVisibility(View.GONE);
            findViewById(R.id.btnPayAccount).setVisibility(View.VISIBLE);
        } else {
            llAliWechatPayChannel.setVisibility(View.VISIBLE);
            findViewById(R.id.btnPayAccount).setVisibility(View.GONE);
        }
        // hasPay is the total deduction, coins/10 + cash, and is shown separately from the
        // discount.
        double hasPay = 0;
        if (!TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
            hasPay = new BigDecimal(etValtavanBalance.getText().toString()).divide(new BigDecimal(10)).doubleValue();
        }
        if (!TextUtils.isEmpty(etCashBalance.getText().toString())) {
            hasPay = new BigDecimal(String.valueOf(hasPay)).add(new BigDecimal(etCashBalance.getText().toString())).doubleValue();
        }
        StringBuilder sb = new StringBuilder();
        if (hasPay > 0) {
            sb.append("抵扣:" + Utils.formatDoubleUnit(hasPay));
        } else {
            sb.append("抵扣:无");
        }
        if (favorablePrice > 0) {
            sb.append(" 优惠:" + Utils.formatDoubleUnit(favorablePrice));
        } else {
            sb.append(" 优惠:无");
        }
        sb.append(" 实际支付:" + Utils.formatDoubleUnit(pay));
        tvPay.setText(sb);

    }

    // 立即充值
    public void recharge(View view) {
        // Acts only once the package has loaded and the balances cover the whole price; otherwise
        // the call does nothing.
        if (model != null) {
            if (pay <= 0) {
                payByTkb();
            }
        }
    }

    /**
     * While the balances cover the price, either channel button makes a balance-only purchase.
     * Otherwise ALIPAY goes to Alipay and any other channel goes to WeChat.
     */
    public void chargeByWechatAli(PayChannelEnum channel) {
        if (pay <= 0) {
            payByTkb();
        } else {
            if (channel == PayChannelEnum.ALIPAY) {
                getSeverByAliPay();
            } else {
                getSeverByWXPay();
            }
        }
    }

    /**
     * Buys with balances only and without a progress dialog. A true response logs an analytics
     * event and goes to skipToIntention.
     */
    private void payByTkb() {
        getFinalHttp().post(Urls.buy_ali_and_wx_pay, getAliParams(PayChannelEnum.TKB), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                Response<Boolean> response =
                        new Gson()
                                .fromJson(t, new TypeToken<Response<Boolean>>() {
                                }.getType());
                if (response.getResultAndTip(PayForVip.this)) {
                    MobclickAgent.onEvent(PayForVip.this, "tkb_buy_vip");
                    skipToIntention();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastHelper.ToastLg(strMsg, PayForVip.this);
            }
        });
    }

    /**
     * Asks the server for a signed Alipay order string and hands it to BuyOptionOfVipByAli.
     */
    private void getSeverByAliPay() {
        getFinalHttp().post(Urls.buy_ali_and_wx_pay, getAliParams(PayChannelEnum.ALIPAY), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                showRequestDialog("支付中...");
            }

            @Override
            public void onSuccess(String t) {
                cancelRequestDialog();
                Response<String> response =
                        new Gson()
                                .fromJson(t, new TypeToken<Response<String>>() {
                                }.getType());
                if (response.getResultAndTip(PayForVip.this)) {
                    BuyOptionOfVipByAli(response.getResponse());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                ToastHelper.ToastLg(strMsg, PayForVip.this);
            }

        });
    }

    /**
     * Asks the server for WeChat order fields. The receiver is registered before the request is
     * sent, so the result broadcast is not missed.
     */
    private void getSeverByWXPay() {
        getFinalHttp().post(Urls.buy_ali_and_wx_pay, getAliParams(PayChannelEnum.WEXIN), new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                showRequestDialog("生成订单中，请稍候...");
            }

            @Override
            public void onSuccess(String t) {
                Response<WXPayResultModel> response =
                        new Gson()
                                .fromJson(t, new TypeToken<Response<WXPayResultModel>>() {
                                }.getType());
                cancelRequestDialog();
                if (response.getResultAndTip(PayForVip.this)) {
                    registerBoradcastReceiver();
                    rechargeByWechat(response.getResponse());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                ToastHelper.ToastLg(strMsg, PayForVip.this);
            }

        });
    }

    /**
     * Created and registered in onCreate.
     */
    IWXAPI api;




    /*
     * 微信支付
     */
    public void rechargeByWechat(WXPayResultModel wxOrderResult) {
        if (api.isWXAppInstalled()) {
            MyLog.i("", "微信可用");
        }
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = wxOrderResult.partnerid;
        req.prepayId = wxOrderResult.prepayid;
        req.nonceStr = wxOrderResult.noncestr;
        req.timeStamp = wxOrderResult.timestamp;
        req.packageValue = wxOrderResult.androidPackage;
        req.sign = wxOrderResult.androidSign;
        MyLog.i("", "WXPayResult == " + wxOrderResult);
        boolean flag = api.sendReq(req);
        MyLog.i("", "调用微信支付 :: flag == " + flag);
    }

    /**
     * Builds the shared purchase request. An empty input is sent as "0", and the channel depends
     * on pay: at zero or below it is TKB, whatever channel is passed in.
     */
    private AjaxParams getAliParams(PayChannelEnum channel) {
        AjaxParams params = new AjaxParams();
        // The amount sent is the remaining pay, formatted, not the package price.
        params.put("amount", Utils.formatDouble(pay));
        if (favorableType != null)
            params.put("favorableType", favorableType.toString());
        if (TextUtils.isEmpty(etValtavanBalance.getText().toString())) {
            params.put("valtavanAmount", "0");
        } else {
            params.put("valtavanAmount", etValtavanBalance.getText().toString());
        }
        if (TextUtils.isEmpty(etCashBalance.getText().toString())) {
            params.put("cashAmount", "0");
        } else {
            params.put("cashAmount", etCashBalance.getText().toString());
        }
        if (pay <= 0) {
            params.put("payChannel", PayChannelEnum.TKB.toString());
        } else {
            if (channel == PayChannelEnum.ALIPAY) {
                params.put("payChannel", PayChannelEnum.ALIPAY.toString());
            } else {
                params.put("payChannel", PayChannelEnum.WEXIN.toString());
            }
        }

        params.put("packageId", id);
        return params;
    }

    /**
     * Runs PayTask.pay on a new thread and posts its result string to mHandler as an SDK_PAY_FLAG
     * message.
     */
    public void BuyOptionOfVipByAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayForVip.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity.
     * The Alipay thread's result therefore reaches the UI there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The raw Alipay string is parsed into a status code; "9000" leads to success
                    // handling and "8000" only to a toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MobclickAgent.onEvent(PayForVip.this, "alipay_but_vip");
                        skipToIntention();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayForVip.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showCancelDlg();
                        }
                    }
                    break;
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayForVip.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case SHOW_PAY_FAIL:
                    showCancelDlg();
                    break;
                case SHOW_TIP:
                    // Shows a success dialog that cannot be cancelled. Its only button opens
                    // IntentionOfCustomer with memberTypeModel, clears TuokebaoApplication.canBack
                    // and finishes.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    String packageInfo = user.getCityName() + model.getPackageName() + "套餐";
                    builder.setTitle("恭喜你").setMessage(packageInfo + "购买成功").setNegativeButton("去设置意向", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PayForVip.this, IntentionOfCustomer.class);
                            intent.putExtra("serialize_object_key", memberTypeModel);
                            TuokebaoApplication.canBack = false;
                            startActivity(intent);
                            finish();
                        }
                    }).create().show();

                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 展示支付失败
     */
    private void showCancelDlg() {
        // Shows a failure dialog. Its "back" button finishes when the "mine" preference is empty
        // or a customer setting exists; otherwise it opens MyOptionOfVip with CLEAR_TOP. The
        // "retry" handler does nothing.
        CustomDialog.Builder builder;
        builder = new CustomDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder
                .setTitle("购买失败")
                .setMessage("您已放弃支付")
                .setPositiveButton("返回会员界面", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (TextUtils.isEmpty(preferences.getString("mine", null))
                                || model.isExistsCustomerSetting()) {
                            finish();
                        } else {
                            Intent intent =
                                    new Intent(PayForVip.this, MyOptionOfVip.class);
                            intent.putExtra("serialize_object_key", memberTypeModel);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }).setNegativeButton("重新购买", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after a WeChat order succeeded, so it is unregistered only in
        // that case.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver mBroadcastReceiver;

    /**
     * Builds and registers the receiver once; later WeChat attempts reuse it until onDestroy.
     */
    public void registerBoradcastReceiver() {
        if (mBroadcastReceiver == null) {

            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(PayForVip.ACTION_NAME)) {
                        // 获取状态码的。
                        int wxCode = intent.getIntExtra("int", 1);
                        if (wxCode == 0) {
                            // 支付成功.
                            MobclickAgent.onEvent(PayForVip.this, "wxpay_buy_vip");
                            skipToIntention();
                        } else if (wxCode == 1)
                         {
                            ToastHelper.ToastLg("支付失败", PayForVip.this);
                        }
                        else {
                          mHandler.sendEmptyMessage(SHOW_PAY_FAIL);
                        }
                    }
                }
            };
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(ACTION_NAME);
            // From Android 13 the receiver is registered as not exported, so other apps cannot
            // send it this action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mBroadcastReceiver, myIntentFilter);
            }
        }
    }

    /**
     * Sets the refresh flag. With no customer setting it shows the success dialog; otherwise it
     * returns RESULT_OK, finishes and opens MainActivity with CLEAR_TOP.
     */
    private void skipToIntention() {
        TuokebaoApplication.mineRefresh = true;
        if (!model.isExistsCustomerSetting()) {
            mHandler.sendEmptyMessage(SHOW_TIP);
        } else {

            setResult(RESULT_OK);
            finish();
            Intent intent = new Intent(PayForVip.this, MainActivity.class);// 支付完跳转到首页
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 打开一个activity//
            // 以前打开的activity已经存在，就不在重复打开，直接销毁这个activity上面的所有activity。调用新的activity
            startActivity(intent);
        }
    }

    /**
     * Reloads the login user and then branches like skipToIntention, but does not set mineRefresh.
     */
    @Override
    public void onLoginSuccess() {
        cancelRequestDialog();
        user = TuokebaoApplication.getInstance().getLoginUser();
        if (!model.isExistsCustomerSetting()) {
            mHandler.sendEmptyMessage(SHOW_TIP);
        } else {

            setResult(RESULT_OK);
            finish();
            Intent intent = new Intent(PayForVip.this, MainActivity.class);// 支付完跳转到首页
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 打开一个activity//
            // 以前打开的activity已经存在，就不在重复打开，直接销毁这个activity上面的所有activity。调用新的activity
            startActivity(intent);
        }
    }

    /**
     * Saves the current user and then branches like skipToIntention.
     */
    @Override
    public void onLoginFail() {
        cancelRequestDialog();
        UserUtils.saveUserInfo(this, user);
        if (!model.isExistsCustomerSetting()) {

            mHandler.sendEmptyMessage(SHOW_TIP);

        } else {

            setResult(RESULT_OK);
            finish();
            Intent intent = new Intent(PayForVip.this, MainActivity.class);// 支付完跳转到首页
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 打开一个activity//
            // 以前打开的activity已经存在，就不在重复打开，直接销毁这个activity上面的所有activity。调用新的activity
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two channel buttons are handled; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.rdWeChat:
                chargeByWechatAli(PayChannelEnum.WEXIN);
                break;
            case R.id.rdAlipay:
                chargeByWechatAli(PayChannelEnum.ALIPAY);
                break;
        }
    }

}
