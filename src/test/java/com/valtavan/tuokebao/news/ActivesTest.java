package com.valtavan.tuokebao.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavan.tuokebao.HtmlActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.qenum.NewsEnum;
import com.valtavan.tuokebao.vip.MyOptionOfVip;
import com.valtavan.tuokebao.vip.OptionOfVip;
import com.valtavan.tuokebao.wxapi.WXEntryActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.valtavan.tuokebao.ServerSupport.nextStarted;
import static com.valtavan.tuokebao.ServerSupport.shows;
import static com.valtavan.tuokebao.ServerSupport.waitFor;
import static com.valtavan.tuokebao.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 资讯·活动 tab (ActivesFragment) and the screens its rows open, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivesTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    private static MainActivity tab(String phone) throws Exception {
        MainActivity main = ServerSupport.signInToMain(phone, "secret1");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitForText(main, "欢迎使用拓客宝");
        return main;
    }

    /** Clicks the view, checks the screen it starts and opens it. */
    private static <T extends Activity> T open(Activity from, View clicked, Class<T> type) throws Exception {
        clicked.performClick();
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View viewShowing(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list row showing the text. */
    private static void tapRow(Activity activity, int listId, String text) throws Exception {
        ListView list = (ListView) activity.findViewById(listId);
        waitFor(() -> list.getCount() > 2);
        list.setSelection(list.getCount() - 2); // scrolls down to the row when the screen is too short
        waitForText(activity, text);
        View row = viewShowing(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_setmeal_detail);
    }

    private static String loaded(Activity activity) {
        return ((ShadowWebView) shadowOf(webView(activity))).getLastLoadedUrl();
    }

    private static NewsDetail newsDetail(Activity news, String title) throws Exception {
        tapRow(news, R.id.mXListView, title);
        Intent next = nextStarted(news);
        return Robolectric.buildActivity(NewsDetail.class, next).setup().get();
    }

    /** A copy of the intent as Android hands it to another screen: parceled. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Shares the detail to 微信朋友圈; WeChat's stand-in answers through WXEntryActivity. */
    private static void share(Activity detail) throws Exception {
        viewShowing(detail.getWindow().getDecorView(), "分享").performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted(detail)).setup();
    }

    @Test
    public void noticesFillTheMarqueeAndTheRowsOpenTheirScreens() throws Exception {
        MainActivity main = tab("15140000001");
        assertEquals("2", ((TextView) main.findViewById(R.id.tvNewsCount)).getText().toString());
        assertEquals("4", ((TextView) main.findViewById(R.id.tvMyMessageCount)).getText().toString());
        assertEquals("11", ((TextView) main.findViewById(R.id.tvBillingCount)).getText().toString());
        int[] rows = {R.id.llActiveNews, R.id.flActiveBilling, R.id.flActiveGongHu, R.id.llMyMessage,
                R.id.flTodayTask, R.id.flActiveCommit, R.id.ivTopActive, R.id.ivLongHu};
        Class<?>[] screens = {News.class, News.class, News.class, MyMessage.class, TaskOfToday.class,
                BillingRecord.class, TkbActives.class, LongHuDetails.class};
        NewsEnum[] types = {NewsEnum.NOTICE, NewsEnum.REPORT, NewsEnum.STRATEGY};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = nextStarted(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < types.length) {
                assertEquals(types[i], next.getSerializableExtra("enum_key"));
            }
        }
        // opening the notices lists them as read: back on the tab their count is gone
        waitForText(open(main, main.findViewById(R.id.llActiveNews), News.class), "春节期间客服安排");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> main.findViewById(R.id.tvBillingCount).isShown() && !main.findViewById(R.id.tvNewsCount).isShown());
        assertEquals("11", ((TextView) main.findViewById(R.id.tvBillingCount)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tvNewsCount).getVisibility());
    }

    @Test
    public void aNewsRowOpensItsPageAndASharedNewsCreditsItsCoinsOnce() throws Exception {
        MainActivity main = tab("15140000002");
        News news = open(main, main.findViewById(R.id.flActiveGongHu), News.class);
        waitForText(news, "拓客秘籍", "电话拓客三句话", "来自：拓客秘籍");
        NewsDetail detail = newsDetail(news, "电话拓客三句话");
        Intent stale = parceled(detail.getIntent()); // the row as a second screen would get it, before the share
        assertTrue(loaded(detail).startsWith(System.getProperty("tkb.server") + "valtavan-tkb/information/detail?id=s1&userId="));
        ShadowWebView web = (ShadowWebView) shadowOf(webView(detail));
        web.getWebChromeClient().onReceivedTitle(webView(detail), "电话拓客三句话");
        web.getWebChromeClient().onProgressChanged(webView(detail), 100);
        waitForText(detail, "电话拓客三句话");
        assertEquals(View.GONE, detail.findViewById(R.id.pb_webview).getVisibility());

        TaskOfToday task = open(main, main.findViewById(R.id.flTodayTask), TaskOfToday.class);
        waitForText(task, "今日任务已完成0/6", "还有6个任务未完成，全部完成可获得20拓客币");

        share(detail);
        waitForText(detail, "分享拓客秘籍成功", "恭喜您获得10个拓客币");
        detail.findViewById(R.id.btnOk).performClick();
        assertFalse(detail.findViewById(R.id.llCoin).isShown());

        // the same news shared again from the list row opened before is not credited again
        NewsDetail again = Robolectric.buildActivity(NewsDetail.class, stale).setup().get();
        share(again);
        waitFor(() -> "该资讯已分享过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该资讯已分享过", ShadowToast.getTextOfLatestToast());
        assertFalse(again.findViewById(R.id.llCoin).isShown());

        TkbActives actives = open(main, main.findViewById(R.id.ivTopActive), TkbActives.class);
        waitForText(actives, "分享开单战报和拓客秘籍，赢拓客币", "1条", "10个");
        task = open(main, main.findViewById(R.id.flTodayTask), TaskOfToday.class);
        waitForText(task, "今日任务已完成1/6", "还有5个任务未完成");
    }

    @Test
    public void theNewsListPagesAndAnEmptyListSaysWhatIsEmpty() throws Exception {
        MainActivity main = tab("15140000003");
        News news = open(main, main.findViewById(R.id.flActiveBilling), News.class);
        ListView list = (ListView) news.findViewById(R.id.mXListView);
        waitForText(news, "开单战报第1期");
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        assertEquals(10 + 2, list.getAdapter().getCount()); // with the list's header and footer
        assertTrue(shows(list.getAdapter().getView(10, null, list), "开单战报第10期"));
        View footer = list.getAdapter().getView(11, null, list);
        ((View) ServerSupport.findText(footer, "查看更多").getParent()).performClick(); // the hint's row
        waitFor(() -> list.getAdapter().getCount() == 11 + 2);
        assertTrue(shows(list.getAdapter().getView(11, null, list), "开单战报第11期"));
        assertFalse(shows(footer, "查看更多"));

        Intent empty = new Intent(news, News.class).putExtra("enum_key", NewsEnum.ACTIVITY);
        waitForText(Robolectric.buildActivity(News.class, empty).setup().get(), "暂无公告");
    }

    @Test
    public void activitiesOpenTheirPagesWhoseScriptOpensTheScreensItNames() throws Exception {
        MainActivity main = tab("15140000004");
        TkbActives actives = open(main, main.findViewById(R.id.ivTopActive), TkbActives.class);
        waitForText(actives, "每邀请一位好友注册，送2个私客", "0人");
        tapRow(actives, R.id.lvResult, "金牌经纪人评选");
        ActiveDetails detail = Robolectric.buildActivity(ActiveDetails.class, nextStarted(actives)).setup().get();
        assertTrue(loaded(detail).contains("valtavan-tkb/activity/page?id=a3&userId="));
        ((JsObject) ((ShadowWebView) shadowOf(webView(detail))).getJavascriptInterface("tkb")).skip("DAILY_TASK", "", "");
        assertEquals(TaskOfToday.class.getName(), nextStarted(detail).getComponent().getClassName());
        new LegacyJsObject(detail).skip("INFO_LIST", "", "REPORT");
        assertEquals(NewsEnum.REPORT, nextStarted(detail).getSerializableExtra("enum_key"));

        LongHuDetails longhu = open(main, main.findViewById(R.id.ivLongHu), LongHuDetails.class);
        assertTrue(loaded(longhu).contains("valtavan-tkb/activity/longhu?userId="));
        Intent byId = new Intent(main, LongHuDetails.class).putExtra("string_key", "lh1");
        LongHuDetails loadedById = Robolectric.buildActivity(LongHuDetails.class, byId).setup().get();
        waitFor(() -> loaded(loadedById) != null);
        assertTrue(loaded(loadedById).contains("valtavan-tkb/activity/longhu?userId="));
    }

    @Test
    public void pagesOpenedByIdOfferNoShareBeforeTheyLoad() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15140000008", "secret1");
        for (Class<? extends Activity> type : java.util.Arrays.asList(ActiveDetails.class, LongHuDetails.class, NewsDetail.class)) {
            Activity detail = Robolectric.buildActivity(type, new Intent(main, type).putExtra("string_key", "x9")).setup().get();
            Dialog before = ShadowDialog.getLatestDialog();
            viewShowing(detail.getWindow().getDecorView(), "分享").performClick();
            assertSame(type.getSimpleName(), before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aTappedMessageCountsAsReadAndOpensTheScreenItNames() throws Exception {
        MainActivity main = tab("15140000005");
        main.findViewById(R.id.llMyMessage).performClick();
        ActivityController<MyMessage> controller = Robolectric.buildActivity(MyMessage.class, nextStarted(main)).setup();
        MyMessage messages = controller.get();
        waitForText(messages, "拓客宝新版上线", "欢迎加入拓客宝", "未读");
        tapRow(messages, R.id.lvResult, "拓客宝新版上线");
        Intent next = nextStarted(messages);
        assertEquals("n1", next.getStringExtra("string_key"));
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, next).setup().get();
        waitFor(() -> loaded(detail) != null);
        assertTrue(loaded(detail).contains("information/detail?id=n1&userId="));

        controller.pause().resume();
        waitFor(() -> readRow(messages));
        assertTrue(readRow(messages));
    }

    private static boolean readRow(Activity messages) {
        View text = viewShowing(messages.findViewById(R.id.lvResult), "拓客宝新版上线");
        return text != null && ((View) text.getParent()).findViewById(R.id.tvDesc).getVisibility() == View.GONE;
    }

    @Test
    public void aDealReportIsStoredListedWithItsBountyAndEmptyFieldsAreRefused() throws Exception {
        MainActivity main = tab("15140000006");
        ActivityController<CommitBilling> commit = Robolectric.buildActivity(CommitBilling.class).setup();
        waitForText(commit.get(), "成交上报有奖");
        commit.get().findViewById(R.id.btnCommitBilling).performClick();
        waitFor(() -> "请输入物业名称".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入物业名称", ShadowToast.getTextOfLatestToast());

        BillingRecord record = open(main, main.findViewById(R.id.flActiveCommit), BillingRecord.class);
        waitForText(record, "成交上报有奖");
        Billing billing = open(record, record.findViewById(R.id.btnCommitBilling), Billing.class);
        ((EditText) billing.findViewById(R.id.etGarden)).setText("珠江新城花园");
        ((EditText) billing.findViewById(R.id.etMoney)).setText("3000000");
        assertFalse(billing.findViewById(R.id.btnCommitBilling).isEnabled());
        ((EditText) billing.findViewById(R.id.etCommission)).setText("60000");
        billing.findViewById(R.id.btnCommitBilling).performClick();
        waitFor(billing::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        shadowOf(record).receiveResult(new Intent(record, Billing.class), Activity.RESULT_OK, null);
        waitForText(record, "今日已上报", "未确认");
        assertFalse(record.findViewById(R.id.btnCommitBilling).isEnabled());

        CommitBilling commitBilling = Robolectric.buildActivity(CommitBilling.class).setup().get();
        waitForText(commitBilling, "今日已上报", "未确认", "3000.00元");
    }

    @Test
    public void theNewsFragmentNobodyOpensLoadsItsTipNewsAndActivitiesWhichOpenTheirScreens() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15140000007", "secret1");
        NewsFragment fragment = new NewsFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        View root = fragment.getView();
        waitFor(() -> ServerSupport.shows(root, "拓客宝新版上线") && root.findViewById(1) != null);
        assertTrue(ServerSupport.shows(root, "拓客宝新版上线"));
        assertTrue(ServerSupport.shows(root, "开通会员，每天可将5个客户转为私客"));

        root.findViewById(1).performClick();
        Intent page = nextStarted(main);
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
        assertTrue(((ShadowWebView) shadowOf((WebView) html.findViewById(R.id.wvHtml))).getLastLoadedUrl()
                .endsWith("valtavan-tkb/activity/page?id=ce0d99bf-62a8-4cd9-80da-08d97a705650"));

        Recommend recommend = open(main, root.findViewById(R.id.tvTopTip), Recommend.class);
        waitForText(recommend, "购买新房", "购买二手房");
        View decor = recommend.getWindow().getDecorView();
        ServerSupport.findButton(decor, "购买二手房").performClick();
        assertEquals(OptionOfVip.class.getName(), nextStarted(recommend).getComponent().getClassName());
        ServerSupport.findButton(decor, "购买新房").performClick();
        assertEquals(MyOptionOfVip.class.getName(), nextStarted(recommend).getComponent().getClassName());
    }
}
