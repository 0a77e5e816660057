package com.valtavan.tuokebao.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.OrderModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.fragment.BankFragment;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.mine.DetailOfOrder;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.friend.TotalQbBackActivity;
import com.valtavan.tuokebao.mine.MyOrder;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valtavan.tuokebao.ServerSupport.findButton;
import static com.valtavan.tuokebao.ServerSupport.nextStarted;
import static com.valtavan.tuokebao.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的钱包: the wallet, its pay password, recharge, withdrawal, records and orders, from the broker's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    /** Signs a new broker in and shows the Mine tab. */
    private static MainActivity mine(String phone) throws Exception {
        MainActivity main = ServerSupport.signInToMain(phone, "secret1");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitForText(main, phone);
        return main;
    }

    /** Signs a new broker in and opens 我的钱包 from the Mine tab, once it shows the balances. */
    private static Wallet openWallet(String phone) throws Exception {
        return openWallet(mine(phone));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the row or button showing this text. */
    private static void click(Activity activity, String text) throws InterruptedException {
        ShadowToast.reset();
        ServerSupport.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        View row = find(activity.getWindow().getDecorView(), text);
        assertTrue(activity.getClass().getSimpleName() + " has no " + text, row != null);
        row.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.hasOnClickListeners() || !(view.getParent() instanceof View) ? view : clickable(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void toast(String text) throws InterruptedException {
        ServerSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void dialogButton(String text) {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findButton(dialog.getWindow().getDecorView(), text).performClick();
    }


    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the wallet's password row: asks for a code, reads it off the stand-in's console and sets the password. */
    private static SetPwdForWallet setPayPassword(Wallet wallet, String phone, String password) throws Exception {
        click(wallet, "修改支付密码");
        dialogButton("确定");
        Intent toSet = nextStarted(wallet);
        SetPwdForWallet set = open(SetPwdForWallet.class, toSet);
        assertEquals(phone, ((TextView) set.findViewById(R.id.etMobile)).getText().toString());
        click(set, "获取验证码");
        ServerSupport.waitFor(() -> !set.btnGetCode.isEnabled());
        type(set, R.id.etPwd, password);
        type(set, R.id.etRepeatedPwd, password);
        type(set, R.id.etAuthCode, ServerSupport.printedCode(phone));
        click(set, "提交");
        toast("设置成功");
        assertTrue(set.isFinishing());
        shadowOf(wallet).receiveResult(toSet, Activity.RESULT_OK, null);
        return set;
    }

    /** Clicks the list row showing this text, as the broker's tap does. */
    private static void clickRow(Activity activity, String text) throws InterruptedException {
        waitForText(activity, text);
        ListView list = (ListView) activity.findViewById(R.id.lvResult);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ServerSupport.shows(row, text)) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The broker's orders as the app reads them (accountFlow/myOrders, first page, newest first). */
    private static List<OrderModel> orders() throws InterruptedException {
        String answer = ServerSupport.call(TuokebaoApplication.getInstance().getFinalHttp(), false, Urls.myOrders,
                ServerSupport.params("currentPage", "1", "pageSize", "10"));
        Response<ListModel<OrderModel>> r = new Gson().fromJson(answer,
                new TypeToken<Response<ListModel<OrderModel>>>() {}.getType());
        return r.getResponse().getList();
    }

    /** Alipay's notice that a charge was paid, sent as the provider does (no broker session). */
    private static String notifyPaid(String orderNumber) throws InterruptedException {
        return ServerSupport.code(new FinalHttp(), true, Urls.IP_ADDRESS + "valtavan-tkb/charge/aliPayNotify",
                ServerSupport.params("out_trade_no", orderNumber, "trade_status", "TRADE_SUCCESS"));
    }

    /** 充值 from the Mine tab, paid through Alipay (the SDK stand-in set paid); returns the charge's order number. */
    private static String payByAlipay(MainActivity main, String amount) throws Exception {
        main.findViewById(R.id.llMessage).performClick();
        Recharge recharge = open(Recharge.class, nextStarted(main));
        type(recharge, R.id.etMoney, amount);
        PayTask.setAnswerPaid(true);
        try {
            click(recharge, "支付宝充值");
            toast("支付成功");
        } finally {
            PayTask.setAnswerPaid(false);
        }
        assertTrue(recharge.isFinishing());
        return orders().get(0).getOrderNumber();
    }

    private static Wallet openWallet(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.llWallet).performClick();
        Wallet wallet = open(Wallet.class, nextStarted(main));
        ServerSupport.waitFor(() -> wallet.model != null);
        return wallet;
    }

    private static String balance(Wallet wallet) {
        return ((TextView) wallet.findViewById(R.id.tvCashBalance)).getText().toString();
    }

    /** 确认提现 on WithdrawalSecond: types the pay password into its dialog and confirms. */
    private static void confirmWithdrawal(WithdrawalSecond second, String password) throws InterruptedException {
        click(second, "确认提现");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPwd)).setText(password);
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** From the wallet's 提现: the amount and card typed, bank and its city picked on the wheels, then 下一步. */
    private static WithdrawalSecond withdrawal(Wallet wallet, String amount) throws InterruptedException {
        click(wallet, "提现");
        Withdrawal withdrawal = open(Withdrawal.class, nextStarted(wallet));
        type(withdrawal, R.id.etCashAmount, amount);
        type(withdrawal, R.id.etAccountName, "张三");
        type(withdrawal, R.id.etAccountNumber, "6222020200112233445");
        click(withdrawal, "开户银行");
        waitForText(withdrawal, "中国工商银行");
        click(withdrawal, "确定");
        assertEquals("中国工商银行", ((TextView) withdrawal.findViewById(R.id.tvBank)).getText().toString());
        click(withdrawal, "开户城市");
        waitForText(withdrawal, "广东 广州");
        click(withdrawal, "确定");
        assertEquals("广东 广州", ((TextView) withdrawal.findViewById(R.id.tvCityOfBank)).getText().toString());
        click(withdrawal, "下一步");
        WithdrawalSecond second = open(WithdrawalSecond.class, nextStarted(withdrawal));
        waitForText(second, "张三", "中国工商银行(尾数3445)", "\uffe5" + amount);
        return second;
    }

    @Test
    public void theWalletShowsTheBalancesAndEachRowOpensItsScreen() throws Exception {
        Wallet wallet = openWallet("15110000001");
        waitForText(wallet, "钱包余额(元)", "拓客币(个)");
        assertEquals("0", balance(wallet));
        assertEquals("0", ((TextView) wallet.findViewById(R.id.tvTkb)).getText().toString());

        click(wallet, "充值");
        open(Recharge.class, nextStarted(wallet));
        click(wallet, "收支明细");
        open(RecordOfWallet.class, nextStarted(wallet));
        click(wallet, "我的成交");
        open(MyOrder.class, nextStarted(wallet));
        click(wallet, "拓客币(个)");
        assertEquals(TotalQbBackActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());

        // no pay password yet: the password row and 提现 ask for one first
        click(wallet, "修改支付密码");
        dialogButton("确定");
        open(SetPwdForWallet.class, nextStarted(wallet));
        click(wallet, "提现");
        dialogButton("确定");
        Intent toSet = nextStarted(wallet);
        assertEquals(0.0, toSet.getDoubleExtra("double_key", -1), 0.001);
        open(SetPwdForWallet.class, toSet);

        click(wallet, "钱包设置");
        WalletOfSet set = open(WalletOfSet.class, nextStarted(wallet));
        click(set, "修改支付密码");
        dialogButton("确定");
        open(SetPwdForWallet.class, nextStarted(set));
        click(set, "挂失/解挂");
        ReportForLoss loss = open(ReportForLoss.class, nextStarted(set));
        waitForText(loss, "钱包挂失");
    }

    @Test
    public void aPayPasswordIsSetWithTheSentCodeAndChangedWithTheOldOne() throws Exception {
        Wallet wallet = openWallet("15110000002");
        click(wallet, "修改支付密码");
        dialogButton("确定");
        SetPwdForWallet set = open(SetPwdForWallet.class, nextStarted(wallet));
        click(set, "获取验证码");
        ServerSupport.waitFor(() -> ServerSupport.printedCode("15110000002") != null && !set.btnGetCode.isEnabled());
        String code = ServerSupport.printedCode("15110000002");
        type(set, R.id.etPwd, "123456");
        type(set, R.id.etRepeatedPwd, "654321");
        type(set, R.id.etAuthCode, code);
        click(set, "提交");
        toast("两次密码不一致");
        type(set, R.id.etRepeatedPwd, "123456");
        type(set, R.id.etAuthCode, code.equals("000000") ? "111111" : "000000");
        click(set, "提交");
        toast("验证码错误");
        assertTrue(!set.isFinishing());

        setPayPassword(wallet, "15110000002", "123456");
        assertEquals(0, wallet.model.getNotSetPassword());
        click(wallet, "钱包设置");
        WalletOfSet settings = open(WalletOfSet.class, nextStarted(wallet));
        click(settings, "修改支付密码");
        UpdateForWalletPwd update = open(UpdateForWalletPwd.class, nextStarted(settings));
        type(update, R.id.etPwd, "999999");
        type(update, R.id.etNewPwd, "112233");
        type(update, R.id.etRepeatedPwd, "112233");
        click(update, "确认修改");
        toast("原支付密码错误");
        assertTrue(!update.isFinishing());
        type(update, R.id.etPwd, "123456");
        click(update, "确认修改");
        toast("修改成功");
        assertTrue(update.isFinishing());

        // the wallet reloads: the password is set, so its row goes straight to the change screen
        Wallet again = Robolectric.buildActivity(Wallet.class).setup().get();
        ServerSupport.waitFor(() -> again.model != null);
        click(again, "修改支付密码");
        open(UpdateForWalletPwd.class, nextStarted(again));
    }

    @Test
    public void aRechargeIsCreditedOnlyOnTheProvidersNoticeAndListedAsAnOrder() throws Exception {
        MainActivity main = mine("15110000003");
        main.findViewById(R.id.llMessage).performClick();
        Recharge recharge = open(Recharge.class, nextStarted(main));
        type(recharge, R.id.etMoney, "50");
        click(recharge, "支付宝充值");
        toast("支付失败");
        click(recharge, "微信充值");
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(recharge)).setup();
        toast("支付取消");
        assertTrue(!recharge.isFinishing());
        type(recharge, R.id.etMoney, "30");
        WXAPIFactory.setAnswerPaid(true);
        try {
            click(recharge, "微信充值");
            Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(recharge)).setup();
            toast("支付成功");
        } finally {
            WXAPIFactory.setAnswerPaid(false);
        }
        assertTrue(recharge.isFinishing());
        String weixin = orders().get(0).getOrderNumber();

        String number = payByAlipay(main, "100");
        assertEquals("0", balance(openWallet(main))); // paid at the providers, but not yet told by them
        assertEquals("C0000", ServerSupport.code(new FinalHttp(), true, Urls.IP_ADDRESS + "valtavan-tkb/charge/weixinNotify",
                ServerSupport.params("out_trade_no", weixin, "result_code", "SUCCESS")));
        assertEquals("C0000", notifyPaid(number));
        assertEquals("C0000", notifyPaid(number)); // told twice, credited once
        Wallet wallet = openWallet(main);
        assertEquals("130", balance(wallet));

        click(wallet, "我的成交");
        MyOrder myOrder = open(MyOrder.class, nextStarted(wallet));
        waitForText(myOrder, "100￥", "30￥", "完成", "50￥", "处理中");
        clickRow(myOrder, "100￥");
        Intent toDetail = nextStarted(myOrder);
        DetailOfOrder detail = open(DetailOfOrder.class, toDetail);
        waitForText(detail, number, "支付宝充值", "支付宝", "完成", "100元", "充值");

        // ChargeDetail, which nothing opens, shows the same charge from its transactionId
        Intent toCharge = new Intent(wallet, ChargeDetail.class).putExtra("string_key", toDetail.getStringExtra("string_key"))
                .putExtra("string_key1", Urls.order_detail);
        waitForText(open(ChargeDetail.class, toCharge), number, "支付宝充值", "100元");
    }

    @Test
    public void aWithdrawalChecksThePayPasswordAndTheBalanceAndTheRecordsFollowEachMove() throws Exception {
        MainActivity main = mine("15110000004");
        notifyPaid(payByAlipay(main, "100"));
        Wallet wallet = openWallet(main);
        setPayPassword(wallet, "15110000004", "123456");

        WithdrawalSecond second = withdrawal(wallet, "80");
        confirmWithdrawal(second, "000000");
        toast("支付密码错误");
        confirmWithdrawal(second, "123456");
        toast("提现申请成功，等待系统处理");
        assertTrue(second.isFinishing());

        // this wallet screen still shows 100: the stand-in refuses what is over the balance left
        confirmWithdrawal(withdrawal(wallet, "80"), "123456");
        toast("余额不足");

        Wallet now = openWallet(main);
        assertEquals("20", balance(now));
        click(now, "收支明细");
        RecordOfWallet records = open(RecordOfWallet.class, nextStarted(now));
        waitForText(records, "提现", "-80￥", "处理中", "充值", "+ 100￥", "完成");
        clickRow(records, "-80￥");
        waitForText(open(RecordDetail.class, nextStarted(records)), "提现到中国工商银行(尾数3445)", "-80元", "提现", "处理中");
    }

    @Test
    public void aLonePointARestoredBankWheelAndCancelAfterAnEmptyPasswordKeepTheWithdrawalScreensUp() throws Exception {
        ActivityController<Withdrawal> c = Robolectric.buildActivity(Withdrawal.class,
                new Intent().putExtra("double_key", 100.0)).setup();
        type(c.get(), R.id.etCashAmount, ".");
        click(c.get(), "下一步");
        toast("提现金额不能为空");
        click(c.get(), "开户银行");
        waitForText(c.get(), "中国工商银行");
        // the system ends the process (static fields start empty) and re-creates the screen from its saved state
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        for (Field f : BankFragment.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        Robolectric.buildActivity(Withdrawal.class).setup(saved);

        WithdrawalSecond second = Robolectric.buildActivity(WithdrawalSecond.class).setup().get();
        confirmWithdrawal(second, "");
        toast("请输入支付密码");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ServerSupport.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFinishedOrdersRowScrolledBackOntoAPendingChargeShowsItsButton() throws Exception {
        ServerSupport.signInToMain("15110000005", "secret1");
        FinalHttp http = TuokebaoApplication.getInstance().getFinalHttp();
        ServerSupport.call(http, false, Urls.apli_pay, ServerSupport.params("amount", "5")); // never paid: 处理中
        for (String yuan : new String[]{"1", "2", "3", "4", "6", "7"}) {
            ServerSupport.recharge(http, yuan);
        }
        MyOrder myOrder = Robolectric.buildActivity(MyOrder.class).setup().get();
        waitForText(myOrder, "5￥");
        ListView list = (ListView) myOrder.findViewById(R.id.lvResult);
        // the broker scrolls down and back: rows gone off one end come back for the rows at the other
        for (int i = -10; i < 10; i++) {
            list.scrollListBy(i < 0 ? 100 : -100);
        }
        View row = list.getChildAt(1);
        assertTrue(ServerSupport.shows(row, "5￥"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnStatus).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvDesc).getVisibility());
    }
}
