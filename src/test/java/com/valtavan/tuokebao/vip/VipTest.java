package com.valtavan.tuokebao.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.IntentionOfCustomer;
import com.valtavan.tuokebao.friend.InviteFriendActivity;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.util.SkipUtils;
import com.valtavan.tuokebao.wxapi.WXPayEntryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import tkbserver.TkbServer;

import static com.valtavan.tuokebao.ServerSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP: the packages of a member type, paying for one, and the broker's memberships, from the Mine tab's rows. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    @Test
    public void freeOpeningFromMineOpensTheTypeAndLeadsToTheIntention() throws Exception {
        MainActivity main = mineTab("15120000001", "新房", "免费开通");
        clickRow(main, "新房");
        OptionOfVip options = open(main, OptionOfVip.class);
        ServerSupport.waitForText(options, "购买新房会员", "邀请好友", "0元/月，立即购买", "新用户首月免费开通");
        // the gold package's remission needs invited friends: its row leads to the invitation
        ((android.widget.RadioButton) options.findViewById(R.id.rdGold)).setChecked(true);
        ServerSupport.waitForText(options, "199元/月，立即购买", "邀请3位好友可立减20元");
        options.findViewById(R.id.tvPrivilege).performClick();
        ServerSupport.findButton(options.findViewById(R.id.llFloatInvite), "去邀请好友").performClick();
        assertEquals(InviteFriendActivity.class.getName(), ServerSupport.nextStarted(options).getComponent().getClassName());
        ((android.widget.RadioButton) options.findViewById(R.id.rdSilver)).setChecked(true);
        options.findViewById(R.id.btnBuy).performClick();
        clickDialog("广州新房套餐购买成功", "去设置意向");
        IntentionOfCustomer intention = open(options, IntentionOfCustomer.class);
        ServerSupport.waitForText(intention, "新房客户意向");
        // now in effect for a month: no second free opening, no buying before the last three days
        OptionOfVip again = Robolectric.buildActivity(OptionOfVip.class, options.getIntent()).setup().get();
        ServerSupport.waitForText(again, "您的新房会员有效期至" + day(0, 1, -1), "到期前三天内可续费");
        assertFalse(again.findViewById(R.id.btnBuy).isEnabled());
    }

    @Test
    public void payingFromTheBalanceMovesItOpensTheTypeAndRecordsTheOrder() throws Exception {
        MainActivity main = mineTab("15120000002", "二手房", "购买");
        Object u = user("15120000002");
        ServerSupport.recharge(TuokebaoApplication.getInstance().getFinalHttp(), "130");
        PayForVip pay = payForSecondHand(main);
        ServerSupport.waitForText(pay, "广州二手房银牌套餐", "套餐价格:129元", day(0, 0, 0), day(0, 1, -1),
                "抵扣:129元 优惠:无 实际支付:0元");
        assertEquals("129", ((TextView) pay.findViewById(R.id.etCashBalance)).getText().toString());
        ServerSupport.findButton(pay.getWindow().getDecorView(), "确认支付").performClick();
        clickDialog("广州二手房银牌套餐购买成功", "去设置意向");
        assertEquals(IntentionOfCustomer.class.getName(), ServerSupport.nextStarted(pay).getComponent().getClassName());
        assertEquals(1.0, (Double) get(u, "cash"), 0.001);
        Map<String, Object> order = last(u);
        assertEquals("PAYSUCCESS", order.get("status"));
        assertEquals("129", order.get("amount"));
        assertEquals("TKB", order.get("payChannel"));
        // My memberships (as a tapped member message opens it) shows the period in effect
        MyOptionOfVip mine = myMemberships(main, "2", "二手房");
        ServerSupport.waitForText(mine, "二手房银牌套餐", "生效中", day(0, 1, -1));
    }

    @Test
    public void aShortBalanceGetsTheStandInsMessageAndOpensNothing() throws Exception {
        MainActivity main = mineTab("15120000003", "二手房", "购买");
        Object u = user("15120000003");
        FinalHttp app = TuokebaoApplication.getInstance().getFinalHttp();
        ServerSupport.recharge(app, "129");
        PayForVip pay = payForSecondHand(main);
        ServerSupport.waitForText(pay, "实际支付:0元");
        // meanwhile 99 of it pays the 新房 silver package (as PayForVip sends a payment from the balance)
        assertTrue(ServerSupport.call(app, true, Urls.buy_ali_and_wx_pay, params("amount", "0", "valtavanAmount", "0",
                "cashAmount", "99", "payChannel", "TKB", "packageId", "101")).contains("C0000"));
        ServerSupport.findButton(pay.getWindow().getDecorView(), "确认支付").performClick();
        waitForToast("余额不足");
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(30.0, (Double) get(u, "cash"), 0.001);
        assertFalse(((Map<?, ?>) get(u, "members")).containsKey("2"));
    }

    @Test
    public void alipayUnpaidOpensNothingAndPaidRunsTheSuccessPathThenTheNoticeOpensTheType() throws Exception {
        MainActivity main = mineTab("15120000004", "二手房", "购买");
        PayForVip pay = payForSecondHand(main);
        ServerSupport.waitForText(pay, "支付宝支付", "实际支付:129元");
        pay.findViewById(R.id.rdAlipay).performClick();
        clickDialog("您已放弃支付", "重新购买");
        assertNull(shadowOf(pay).getNextStartedActivity());
        Object u = user("15120000004");
        assertFalse(((Map<?, ?>) get(u, "members")).containsKey("2"));
        PayTask.setAnswerPaid(true);
        try {
            pay.findViewById(R.id.rdAlipay).performClick();
            clickDialog("广州二手房银牌套餐购买成功", "去设置意向");
        } finally {
            PayTask.setAnswerPaid(false);
        }
        assertEquals(IntentionOfCustomer.class.getName(), ServerSupport.nextStarted(pay).getComponent().getClassName());
        assertFalse(((Map<?, ?>) get(u, "members")).containsKey("2"));
        // Alipay's notice, as the provider sends it, opens the membership
        String order = lastPending(u);
        assertTrue(ServerSupport.call(TuokebaoApplication.getInstance().getFinalHttp(), true,
                Urls.IP_ADDRESS + "valtavan-tkb/buy/notify",
                params("out_trade_no", order, "trade_status", "TRADE_SUCCESS", "total_fee", "129")).contains("C0000"));
        assertTrue(((Map<?, ?>) get(u, "members")).containsKey("2"));
        assertEquals("ALIPAY", last(u).get("payChannel"));
        assertTrue(ServerSupport.call(TuokebaoApplication.getInstance().getFinalHttp(), true,
                Urls.IP_ADDRESS + "valtavan-tkb/buy/notify",
                params("out_trade_no", order, "trade_status", "TRADE_SUCCESS", "total_fee", "129")).contains("订单不存在或已处理"));
    }

    @Test
    public void weChatUnpaidOpensNothingAndPaidRunsTheSuccessPath() throws Exception {
        MainActivity main = mineTab("15120000005", "二手房", "购买");
        PayForVip pay = payForSecondHand(main);
        ServerSupport.waitForText(pay, "微信支付", "实际支付:129元");
        pay.findViewById(R.id.rdWeChat).performClick();
        answerWeChat(pay);
        clickDialog("您已放弃支付", "重新购买");
        assertNull(shadowOf(pay).getNextStartedActivity());
        WXAPIFactory.setAnswerPaid(true);
        try {
            pay.findViewById(R.id.rdWeChat).performClick();
            answerWeChat(pay);
        } finally {
            WXAPIFactory.setAnswerPaid(false);
        }
        clickDialog("广州二手房银牌套餐购买成功", "去设置意向");
        assertEquals(IntentionOfCustomer.class.getName(), ServerSupport.nextStarted(pay).getComponent().getClassName());
        // BuyOptionOfVip (nothing opens it) hears the same answer
        Intent i = new Intent(main, BuyOptionOfVip.class).putExtra("string_key", "102")
                .putExtra("serialize_object_key", new MineModel.MemberTypeModel("1", "新房"));
        BuyOptionOfVip buy = Robolectric.buildActivity(BuyOptionOfVip.class, i).setup().get();
        ServerSupport.waitForText(buy, "广州新房金牌套餐", "共:199元", "赠送3天");
        buy.findViewById(R.id.rdWeChat).performClick();
        answerWeChat(buy);
        clickDialog("您已放弃支付", "重新购买");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiringMembershipOffersRenewalAndAnExpiredOneIsGatedLikeAMissingOne() throws Exception {
        MainActivity main = mineTab("15120000006", "新房", "免费开通");
        clickRow(main, "新房");
        OptionOfVip options = open(main, OptionOfVip.class);
        ServerSupport.waitForText(options, "0元/月，立即购买");
        options.findViewById(R.id.btnBuy).performClick();
        clickDialog("购买成功", "去设置意向");
        Object u = user("15120000006");
        // no route moves an end date (time passing is the host's part): the stand-in's expiry is set directly
        ((Map<String, String>) get(u, "expiry")).put("1", day(2, 0, 0)); // two days later it ends
        MyOptionOfVip mine = myMemberships(main, "1", "新房");
        ServerSupport.waitForText(mine, "即将到期", "您的会员将在" + day(2, 0, 0) + "到期，请尽快购买下月套餐");
        ServerSupport.findButton(mine.getWindow().getDecorView(), "购买下月套餐").performClick();
        OptionOfVip renew = open(mine, OptionOfVip.class);
        ServerSupport.waitForText(renew, "99元/月，立即续费", "将于" + day(2, 0, 0) + "到期");
        ServerSupport.recharge(TuokebaoApplication.getInstance().getFinalHttp(), "99");
        renew.findViewById(R.id.btnBuy).performClick();
        PayForVip pay = open(renew, PayForVip.class);
        ServerSupport.waitForText(pay, "广州新房银牌套餐", day(3, 0, 0), day(3, 1, -1), "实际支付:0元");
        ServerSupport.findButton(pay.getWindow().getDecorView(), "确认支付").performClick();
        clickDialog("购买成功", "去设置意向");
        assertEquals(day(3, 1, -1), ((Map<String, String>) get(u, "expiry")).get("1")); // extended past the old end
        // expired yesterday (set directly, as above): the Mine row offers buying again (not the free opening), and a
        // lead of the 新房 setting (saved as IntentionOfCustomer sends it) gets the leads' gate
        ((Map<String, String>) get(u, "expiry")).put("1", day(-1, 0, 0));
        assertEquals("C0000", ServerSupport.code(TuokebaoApplication.getInstance().getFinalHttp(), true,
                Urls.customer_set, params("memberTypeId", "1", "areaId", "440106", "smallAreaId", "44010601",
                        "minPrice1", "0", "maxPrice1", "100")));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        MainActivity again = mineTab(main, "新房", "购买");
        ((FragmentTabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ServerSupport.leadRow(again, "新房,天河,80万").findViewById(R.id.tvIcon).performClick();
        clickDialog("您尚未购买新房会员,购买后即可联系客户", "去购买");
        OptionOfVip gate = open(again, OptionOfVip.class);
        ServerSupport.waitForText(gate, "已于" + day(-1, 0, 0) + "到期", "99元/月，立即续费");
        gate.findViewById(R.id.btnBuy).performClick();
        assertEquals(PayForVip.class.getName(), ServerSupport.nextStarted(gate).getComponent().getClassName());
    }

    @Test
    public void descriptionOfVipOpenedByItsIntentShowsItsScreen() throws Exception {
        DescriptionOfVip d = Robolectric.buildActivity(DescriptionOfVip.class).setup().get();
        ServerSupport.waitForText(d, "会员说明", "VIP会员说明");
    }

    @Test
    public void withNoPackagesForTheTypeTheScreenStaysAndOffersNone() throws Exception {
        ServerSupport.signInToMain("15120000007", "secret1");
        java.util.List<?> packages = (java.util.List<?>) get(get(server(), "vip"), "packages");
        java.util.List<Object> all = new java.util.ArrayList<Object>(packages);
        packages.clear(); // the server lists no package for the type
        try {
            Intent i = new Intent().putExtra("serialize_object_key", new MineModel.MemberTypeModel("2", "二手房"));
            OptionOfVip options = Robolectric.buildActivity(OptionOfVip.class, i).setup().get();
            ServerSupport.waitForText(options, "购买二手房会员");
            options.findViewById(R.id.btnBuy).performClick();
            assertEquals("没有可用的套餐", ShadowToast.getTextOfLatestToast());
        } finally {
            ((java.util.List<Object>) packages).addAll(all);
        }
    }

    @Test
    public void withTheFriendsRemissionTheBalanceUsedStopsAtTheRemittedPrice() throws Exception {
        MainActivity main = mineTab("15120000008", "二手房", "购买");
        String link = "http://127.0.0.1/share?introUserId=" + get(user("15120000008"), "id");
        for (String phone : new String[]{"15120000081", "15120000082", "15120000083"}) {
            assertEquals("C0000", ServerSupport.signUpByLink(link, phone));
        }
        ServerSupport.recharge(TuokebaoApplication.getInstance().getFinalHttp(), "250");
        clickRow(main, "二手房");
        OptionOfVip options = open(main, OptionOfVip.class);
        ServerSupport.waitForText(options, "129元/月，立即购买");
        ((android.widget.RadioButton) options.findViewById(R.id.rdGold)).setChecked(true);
        ServerSupport.waitForText(options, "229元/月，立即购买", "已邀请3位好友，可立减30元");
        options.findViewById(R.id.btnBuy).performClick();
        PayForVip pay = open(options, PayForVip.class);
        ServerSupport.waitForText(pay, "广州二手房金牌套餐", "抵扣:229元 优惠:30元 实际支付:0元");
        assertEquals("229", ((TextView) pay.findViewById(R.id.etCashBalance)).getText().toString());
    }

    // ---- helpers ----

    private static MainActivity mineTab(String phone, String type, String button) throws Exception {
        return mineTab(ServerSupport.signInToMain(phone, "secret1"), type, button);
    }

    /** Opens the Mine tab and waits for the member type's row to show this button. */
    private static MainActivity mineTab(final MainActivity main, final String type, final String button) throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                Button b = rowButton(main, type);
                return b != null && b.getVisibility() == View.VISIBLE && button.equals(b.getText().toString());
            }
        });
        assertEquals(button, rowButton(main, type).getText().toString());
        return main;
    }

    private static Button rowButton(MainActivity main, String type) {
        ViewGroup vips = (ViewGroup) main.findViewById(R.id.llVips);
        for (int i = 0; vips != null && i < vips.getChildCount(); i++) {
            TextView name = (TextView) vips.getChildAt(i).findViewById(R.id.tvVipName);
            if (name != null && type.equals(name.getText().toString())) {
                return (Button) vips.getChildAt(i).findViewById(R.id.btnBuyVip);
            }
        }
        return null;
    }

    private static void clickRow(MainActivity main, String type) {
        rowButton(main, type).performClick();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent i = ServerSupport.nextStarted(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static PayForVip payForSecondHand(MainActivity main) throws Exception {
        clickRow(main, "二手房");
        OptionOfVip options = open(main, OptionOfVip.class);
        ServerSupport.waitForText(options, "购买二手房会员", "129元/月，立即购买");
        options.findViewById(R.id.btnBuy).performClick();
        return open(options, PayForVip.class);
    }

    private static MyOptionOfVip myMemberships(MainActivity main, String typeId, String name) throws Exception {
        SkipUtils.skip(main, typeId, name, PushModel.PushEnum.MEMBER_DETAILS, false);
        return open(main, MyOptionOfVip.class);
    }

    /** WeChat answers through the app's WXPayEntryActivity, which broadcasts the answer to the paying screen. */
    private static void answerWeChat(Activity paying) throws Exception {
        Intent i = ServerSupport.nextStarted(paying);
        assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, i).setup();
    }

    private static void clickDialog(final String text, String button) throws Exception {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && ServerSupport.shows(d.getWindow().getDecorView(), text);
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text, d != null && d.isShowing() && ServerSupport.shows(d.getWindow().getDecorView(), text));
        ServerSupport.findButton(d.getWindow().getDecorView(), button).performClick();
    }

    private static void waitForToast(final String text) throws Exception {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** yyyy-MM-dd of today moved by days, months and days again. */
    private static String day(int days, int months, int thenDays) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        c.add(java.util.Calendar.MONTH, months);
        c.add(java.util.Calendar.DAY_OF_MONTH, thenDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    // ---- the stand-in's Java API (its fields are package-private): the broker's balance, dates and orders ----

    private static TkbServer server() {
        return TkbServer.start(URI.create(System.getProperty("tkb.server")).getPort());
    }

    private static Object user(String phone) throws Exception {
        return ((Map<?, ?>) get(server(), "users")).get(phone);
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> last(Object u) throws Exception {
        java.util.List<Map<String, Object>> records = (java.util.List<Map<String, Object>>) get(u, "records");
        return records.get(records.size() - 1);
    }

    /** The number of the broker's newest order waiting for the provider (the provider has it from the pay info). */
    private static String lastPending(Object u) throws Exception {
        TkbServer server = TkbServer.start(URI.create(System.getProperty("tkb.server")).getPort());
        String number = null;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) get(get(server, "vip"), "pending")).entrySet()) {
            if (get(e.getValue(), "u") == u) {
                number = (String) e.getKey();
            }
        }
        return number;
    }
}
