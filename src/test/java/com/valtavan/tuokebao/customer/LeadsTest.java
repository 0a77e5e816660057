package com.valtavan.tuokebao.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.view.xlistview.XListView;
import com.valtavan.tuokebao.vip.OptionOfVip;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.valtavan.tuokebao.ServerSupport.leadRow;
import static com.valtavan.tuokebao.ServerSupport.call;
import static com.valtavan.tuokebao.ServerSupport.code;
import static com.valtavan.tuokebao.ServerSupport.findButton;
import static com.valtavan.tuokebao.ServerSupport.nextStarted;
import static com.valtavan.tuokebao.ServerSupport.params;
import static com.valtavan.tuokebao.ServerSupport.shows;
import static com.valtavan.tuokebao.ServerSupport.waitFor;
import static com.valtavan.tuokebao.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 拓客 tab: leads pushed by the stand-in, calls, the call log, turning a lead private, the daily task and lottery. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    private static FinalHttp http() {
        return TuokebaoApplication.getInstance().getFinalHttp();
    }

    /** Signs in and opens the 拓客 tab, waiting for its leads. */
    private static MainActivity tuoke(String phone) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainActivity main = ServerSupport.signInToMain(phone, "secret9");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.TAB_TUOKE);
        leadRow(main, "新房,天河,80万");
        return main;
    }

    /** Opens the free 新房 membership with a setting in 天河 under 100万, as the free opening does. */
    private static void openFreeMember() throws Exception {
        assertEquals("C0000", code(http(), true, Urls.customer_set, params("memberTypeId", "1", "freeOpen", "true",
                "cityId", "4401", "areaId", "440106", "smallAreaId", "44010601", "minPrice1", "0", "maxPrice1", "100")));
    }

    /** Pulls the list to refresh and waits for a row showing all the texts. */
    private static View refresh(MainActivity main, String... texts) throws Exception {
        final XListView list = ((CustomerFragment) main.getSupportFragmentManager().findFragmentByTag("拓客")).mXListView;
        list.toRefreshing();
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return !list.isRefresh();
            }
        });
        return leadRow(main, texts);
    }

    /** The visible text view showing exactly this text. */
    private static View textView(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void clickDialog(final String message, String button) throws InterruptedException {
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), message);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(message, dialog.isShowing() && shows(dialog.getWindow().getDecorView(), message));
        findButton(dialog.getWindow().getDecorView(), button).performClick();
    }

    /** Before 4:00 and from 22:00 the screens ask before dialling; the broker dials anyway. */
    private static void dialAnyTime() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && findButton(dialog.getWindow().getDecorView(), "立即拨打") != null) {
            findButton(dialog.getWindow().getDecorView(), "立即拨打").performClick();
        }
    }

    /** Clicks 拨打 on the row (the intro already heard) and returns the CallCustomActivity it opens, after its dial. */
    private static CallCustomActivity dial(MainActivity main, View row) throws Exception {
        main.preferences.edit().putBoolean("listen", true).commit();
        row.findViewById(R.id.tvIcon).performClick();
        dialAnyTime();
        return callScreen(main);
    }

    private static ActivityController<CallCustomActivity> lastScreen;

    private static CallCustomActivity callScreen(MainActivity main) throws Exception {
        Intent i = nextStarted(main);
        assertEquals(CallCustomActivity.class.getName(), i.getComponent().getClassName());
        main.preferences.edit().remove("session_id").commit();
        lastScreen = Robolectric.buildActivity(CallCustomActivity.class, i).setup();
        final CallCustomActivity screen = lastScreen.get();
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return screen.preferences.getString("session_id", null) != null || dialog != null && dialog.isShowing()
                        && shows(dialog.getWindow().getDecorView(), "该客户已被他人转私");
            }
        });
        return screen;
    }

    /** Lets the screen's ten seconds pass until it polls the call's status. */
    private static void nextPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Makes a whole call to the lead of this row through the app's session, as CallCustomActivity does. */
    private static void callThroughServer(MainActivity main, String... rowTexts) throws Exception {
        String followId = ((com.valtavan.tuokebao.bean.CustomDataModel) ((ListView) main.findViewById(R.id.mXListView))
                .getItemAtPosition(((ListView) main.findViewById(R.id.mXListView)).getPositionForView(leadRow(main, rowTexts))))
                .getId();
        String session = new JSONObject(call(http(), true, Urls.dial_custom, params("followId", followId)))
                .getJSONObject("response").getString("sessionId");
        call(http(), true, Urls.get_call_customstate, params("sessionId", session));
        call(http(), true, Urls.get_call_customstate, params("sessionId", session));
    }

    @Test
    public void theLeadsMatchingTheIntentionAreListedAndTheExpiryNoticeCloses() throws Exception {
        MainActivity main = tuoke("15090000001");
        View other = leadRow(main, "新房,天河,60万", "139****0002", "拨打");
        assertTrue(other.isShown());
        assertFalse(shows(main.getWindow().getDecorView(), "150万"));
        assertFalse(shows(main.getWindow().getDecorView(), "越秀"));
        assertFalse(shows(main.getWindow().getDecorView(), "二手房"));

        openFreeMember();
        refresh(main, "新房,天河,80万");
        waitForText(main, "您的新房免费会员将于");
        main.findViewById(R.id.ivCloseTip).performClick();
        waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return !main.findViewById(R.id.llTopTip).isShown();
            }
        });
        assertFalse(main.findViewById(R.id.llTopTip).isShown());
        refresh(main, "新房,天河,80万");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.llTopTip).isShown());
    }

    @Test
    public void aLeadTheBrokersMembershipsDoNotCoverLeadsToOpeningOrBuyingOne() throws Exception {
        MainActivity main = tuoke("15090000002");
        leadRow(main, "新房,天河,60万", "拨打").findViewById(R.id.tvIcon).performClick();
        clickDialog("您可免费开通新房会员，开通后即可联系客户", "去免费开通");
        Intent vip = nextStarted(main);
        assertEquals(OptionOfVip.class.getName(), vip.getComponent().getClassName());

        // an intention no lead matches empties the list; the next one fills it again
        assertEquals("C0000", code(http(), true, Urls.set_virtual_custom_intent, params("cityId", "4401",
                "areaId", "440104", "smallAreaId", "44010401", "intentionId", "1", "oneMinPrice", "0", "oneMaxPrice", "80")));
        ((CustomerFragment) main.getSupportFragmentManager().findFragmentByTag("拓客")).mXListView.toRefreshing();
        waitForText(main, "暂无数据");
        assertEquals("C0000", code(http(), true, Urls.set_virtual_custom_intent, params("cityId", "4401",
                "areaId", "440106", "smallAreaId", "44010601", "intentionId", "2", "oneMinPrice", "0", "oneMaxPrice", "80")));
        refresh(main, "二手房,天河,70万").findViewById(R.id.tvIcon).performClick();
        clickDialog("您尚未购买二手房会员,购买后即可联系客户", "去购买");
        assertEquals(OptionOfVip.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aCallAfterTheIntroRingsTheBrokerThenEndsAndTheLeadCanBeTurnedPrivate() throws Exception {
        MainActivity main = tuoke("15090000003");
        openFreeMember();
        refresh(main, "新房,天河,60万", "拨打").findViewById(R.id.tvIcon).performClick();
        assertTrue(main.findViewById(R.id.llMediaPlay).isShown());
        MediaPlayer opened = ReflectionHelpers.getField(main, "mp");
        main.findViewById(R.id.llPause).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(opened).getState()); // the panel's player is released for the new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> main.preferences.getBoolean("listen", false)); // heard to the end
        assertTrue(main.preferences.getBoolean("listen", false));
        main.findViewById(R.id.btnCall).performClick();
        dialAnyTime();
        CallCustomActivity screen = callScreen(main);
        waitForText(screen, "拓客宝正在回拨", "请注意接听");
        nextPoll();
        waitForText(screen, "拓客宝将使用 福建 的号码回拨给您");
        nextPoll();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        refresh(main, "新房,天河,60万", "点击转私", "已通话");
    }

    @Test
    public void aCallTheLeadDoesNotAnswerEndsAbnormallyAndALeadAnotherBrokerIsCallingIsRefused() throws Exception {
        MainActivity main = tuoke("15090000004");
        openFreeMember();
        CallCustomActivity screen = dial(main, refresh(main, "新房,天河,50万", "拨打"));
        TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        nextPoll();
        waitForText(screen, "拓客宝将使用 广东 的号码回拨给您"); // this lead's call platform
        nextPoll();
        waitForText(screen, "暂时无法接通", "请检查手机信号是否正常", "重新呼叫");
        assertEquals("无法拨通经纪人电话", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tvFinish).performClick();
        lastScreen.pause().stop().destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
        refresh(main, "新房,天河,50万", "未接通", "拨打");

        // another broker starts calling the 85万 lead; this broker's dial is refused, and its own call can be stopped
        FinalHttp other = otherBroker("15090000014");
        JSONArray leads = new JSONObject(call(other, true, Urls.real_custom, null)).getJSONObject("response").getJSONArray("items");
        String othersCall = null;
        for (int i = 0; i < leads.length(); i++) {
            if ("85万".equals(leads.getJSONObject(i).getString("price"))) {
                othersCall = new JSONObject(call(other, true, Urls.dial_custom, params("followId",
                        leads.getJSONObject(i).getString("id")))).getJSONObject("response").getString("sessionId");
            }
        }
        screen = dial(main, leadRow(main, "新房,天河,85万", "拨打"));
        clickDialog("该客户已被他人转私", "好的");
        assertTrue(screen.isFinishing()); // refused with C0012

        screen = dial(main, leadRow(main, "新房,天河,60万", "拨打"));
        nextPoll();
        waitForText(screen, "拓客宝将使用 福建 的号码回拨给您");
        assertTrue(screen.findViewById(R.id.tvCallCancel).isShown());
        screen.findViewById(R.id.tvCallCancel).performClick();
        waitForText(screen, "取消拨打成功");
        nextPoll(); // the stopped call's session is gone (C0008): the screen closes
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("C0000", code(other, true, Urls.stop_call_custom, params("sessionId", othersCall)));
    }

    @Test
    public void theCallLogListsTheCallsAndAPrivateOneOpensItsDetails() throws Exception {
        MainActivity main = tuoke("15090000005");
        openFreeMember();
        refresh(main, "新房,天河,80万", "拨打");
        for (int i = 0; i < 10; i++) {
            callThroughServer(main, "新房,天河,50万");
        }
        callThroughServer(main, "新房,天河,80万");
        main.findViewById(R.id.rdMiddle).performClick();
        final CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, nextStarted(main)).setup().get();
        View turned = leadRow(log, "新房,天河,80万", "点击转私");
        leadRow(log, "新房,天河,50万", "139****0004");
        assertTrue(log.getWindow().getDecorView().findViewById(R.id.tvDate).isShown());
        // eleven calls: ten on the first page, the oldest on the next
        assertEquals(10, log.adapter.getCount());
        waitForText(log, "查看更多");
        log.onLoadMore();
        waitFor(() -> log.adapter.getCount() == 11);
        assertEquals(11, log.adapter.getCount());

        turned.findViewById(R.id.tvIcon).performClick();
        AddCustomer add = Robolectric.buildActivity(AddCustomer.class, nextStarted(log)).setup().get();
        convertFree(add, "陈先生");
        log.onRefresh();
        leadRow(log, "新房,天河,80万", "查看私客").findViewById(R.id.tvIcon).performClick();
        Intent details = nextStarted(log);
        assertEquals(DetailOfCustomer.class.getName(), details.getComponent().getClassName());
        assertNotNull(details.getStringExtra("string_key"));
    }

    @Test
    public void aRowReusedForALeadAnotherBrokerTookPrivateIgnoresTapsInTheListAndTheCallLog() throws Exception {
        freshServer(); // leads turned private by other tests stay so: start, and leave, with a fresh pool
        try {
            MainActivity main = tuoke("15090000008");
            openFreeMember();
            refresh(main, "新房,天河,80万");
            callThroughServer(main, "新房,天河,80万");
            callThroughServer(main, "新房,天河,95万");
            takenPrivateByAnother("15090000018", "95万");
            View turned = refresh(main, "新房,天河,80万", "点击转私");
            assertFalse(reuse(main, turned, "新房,天河,95万", "已被他人转私").performClick());
            main.findViewById(R.id.rdMiddle).performClick();
            CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, nextStarted(main)).setup().get();
            turned = leadRow(log, "新房,天河,80万", "点击转私");
            assertFalse(reuse(log, turned, "新房,天河,95万", "已被他人转私").performClick());
        } finally {
            freshServer();
        }
    }

    private static void freshServer() {
        ServerSupport.stop();
        ServerSupport.start();
    }

    /** The icon of the row that the list binds, as on a scroll, into the given row for the lead showing the texts. */
    private static View reuse(Activity activity, View row, String... texts) throws Exception {
        ListView lv = (ListView) activity.findViewById(R.id.mXListView);
        return lv.getAdapter().getView(lv.getPositionForView(leadRow(activity, texts)), row, lv).findViewById(R.id.tvIcon);
    }

    /** Another broker with the same leads calls the one at this price and turns it private for free. */
    private static void takenPrivateByAnother(String phone, String price) throws Exception {
        FinalHttp other = otherBroker(phone);
        JSONArray leads = new JSONObject(call(other, true, Urls.real_custom, null)).getJSONObject("response").getJSONArray("items");
        for (int i = 0; i < leads.length(); i++) {
            String id = leads.getJSONObject(i).getString("id");
            if (price.equals(leads.getJSONObject(i).getString("price"))) {
                String session = new JSONObject(call(other, true, Urls.dial_custom, params("followId", id)))
                        .getJSONObject("response").getString("sessionId");
                call(other, true, Urls.get_call_customstate, params("sessionId", session));
                call(other, true, Urls.get_call_customstate, params("sessionId", session));
                String pending = new JSONObject(call(other, true, Urls.custom_private_step2_url, params("followId", id,
                        "name", "王先生", "phone", "13912340003"))).getJSONObject("response").getString("privateCustomerId");
                assertEquals("C0000", code(other, true, Urls.private_custom_step_3_rul, params("followId", id,
                        "privateCustomerId", pending, "status", "FREE")));
            }
        }
    }

    /** A broker signed in on its own FinalHttp, with the same 新房 intention and free membership. */
    private static FinalHttp otherBroker(String phone) throws Exception {
        FinalHttp other = new FinalHttp();
        ServerSupport.register(other, phone, "secret9");
        code(other, true, Urls.set_virtual_custom_intent, params("cityId", "4401", "areaId", "440106",
                "smallAreaId", "44010601", "intentionId", "1", "oneMinPrice", "0", "oneMaxPrice", "100"));
        code(other, true, Urls.customer_set, params("memberTypeId", "1", "freeOpen", "true", "cityId", "4401",
                "areaId", "440106", "smallAreaId", "44010601", "minPrice1", "0", "maxPrice1", "100"));
        return other;
    }

    @Test
    public void theCallLogOfASessionTheServerNoLongerKnowsTellsToSignInAgain() throws Exception {
        Robolectric.buildActivity(CallLogActivity.class).setup();
        waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** In AddCustomer (filled by toPrivate): picks 主攻 with CategoryFragment, then turns the lead private for free. */
    private static void convertFree(AddCustomer add, String name) throws Exception {
        waitForText(add, name, "新房");
        add.findViewById(R.id.tvCategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.llWheel).findViewById(R.id.btnOk).performClick();
        ((EditText) add.findViewById(R.id.etRequire)).setText("三房");
        textView(add.getWindow().getDecorView(), add.getString(R.string.to_private_custom)).performClick();
        clickDialog("确认免费转私?(剩余免费1次)", "确定");
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
    }

    @Test
    public void aFreeConversionIsUsedFirstThenAConversionIsChargedAndAShortBalanceRefused() throws Exception {
        MainActivity main = tuoke("15090000007");
        openFreeMember();
        refresh(main, "新房,天河,80万");
        callThroughServer(main, "新房,天河,95万");
        callThroughServer(main, "新房,天河,70万");
        refresh(main, "新房,天河,95万", "点击转私").findViewById(R.id.tvIcon).performClick();
        convertFree(Robolectric.buildActivity(AddCustomer.class, nextStarted(main)).setup().get(), "王先生");

        refresh(main, "新房,天河,95万", "查看私客");
        leadRow(main, "新房,天河,70万", "点击转私").findViewById(R.id.tvIcon).performClick();
        AddCustomer add = Robolectric.buildActivity(AddCustomer.class, nextStarted(main)).setup().get();
        waitForText(add, "吴女士");
        textView(add.getWindow().getDecorView(), add.getString(R.string.to_private_custom)).performClick();
        clickDialog(add.getString(R.string.no_free_pay), "确定");
        Intent i = nextStarted(add);
        assertEquals(PrivateCustomPay.class.getName(), i.getComponent().getClassName());
        PrivateCustomPay pay = Robolectric.buildActivity(PrivateCustomPay.class, i).setup().get();
        waitForText(pay, "转私费用：5元", "拓客币余额：0个", "现金余额：0元");
        pay.findViewById(R.id.btnPay).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        callThroughServer(main, "新房,天河,85万"); // the day's third call earns the task's 10 coins
        pay.findViewById(R.id.btnPay).performClick();
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay).getResultCode());
        refresh(main, "新房,天河,70万", "查看私客");
    }

    @Test
    public void theDaysCallsCompleteTheTaskAndEarnDrawsThatTheLotteryDraws() throws Exception {
        MainActivity main = tuoke("15090000006");
        openFreeMember();
        refresh(main, "新房,天河,80万");
        callThroughServer(main, "新房,天河,60万");
        callThroughServer(main, "新房,天河,85万");
        callThroughServer(main, "新房,天河,75万");
        refresh(main, "新房,天河,75万", "点击转私");
        waitForText(main, "任务完成", "恭喜您获得10个拓客币");
        main.findViewById(R.id.btnOk).performClick();
        clickDialog("恭喜您通话成功,获得1个抽奖机会", "立即抽奖 ");
        Intent i = nextStarted(main);
        assertEquals(Win.class.getName(), i.getComponent().getClassName());
        Win win = Robolectric.buildActivity(Win.class, i).setup().get();
        win.findViewById(R.id.btnDraw).performClick();
        waitForText(win, "恭喜您获得", "个拓客币", "共3次，已抽1次，剩余2次");

        refresh(main, "新房,天河,75万");
        assertFalse(main.findViewById(R.id.llCoin).isShown());
    }
}
