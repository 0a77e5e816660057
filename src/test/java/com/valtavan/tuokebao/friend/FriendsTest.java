package com.valtavan.tuokebao.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.FriendModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.mine.QrCodeOfMine;
import com.valtavan.tuokebao.news.NewsDetail;
import com.valtavan.tuokebao.wxapi.WXEntryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.valtavan.tuokebao.ServerSupport.call;
import static com.valtavan.tuokebao.ServerSupport.md5;
import static com.valtavan.tuokebao.ServerSupport.paidByAlipay;
import static com.valtavan.tuokebao.ServerSupport.params;
import static com.valtavan.tuokebao.ServerSupport.shows;
import static com.valtavan.tuokebao.ServerSupport.signUpByLink;
import static com.valtavan.tuokebao.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 好友: invited friends, red packets, invitations and the commission ledgers, from the sign-in on. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    private static String shareLink() {
        return TuokebaoApplication.getInstance().getLoginUser().getShareUrl();
    }

    /** The friend signs in and orders a package as PayForVip sends it for Alipay; returns the order's answer. */
    private static String order(String friendPhone, String packageId, String price) throws Exception {
        FinalHttp friend = new FinalHttp();
        call(friend, false, Urls.LOGIN_URL, params("userName", friendPhone, "password", md5("friend1")));
        return call(friend, true, Urls.buy_ali_and_wx_pay, params("amount", price, "valtavanAmount", "0",
                "cashAmount", "0", "payChannel", "ALIPAY", "packageId", packageId));
    }

    /** The friend buys the package (see data.json "vip") and Alipay's notice says it was paid. */
    private static void paid(String friendPhone, String packageId, String price) throws Exception {
        assertEquals("C0000", paidByAlipay(order(friendPhone, packageId, price)));
    }

    private static void friendTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row or button that shows the text, as a broker's tap on it would. */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View rowOf(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        Intent next = ServerSupport.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the red packet showing these texts. */
    private static Dialog packet(final String... texts) throws InterruptedException {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d == null || !d.isShowing()) {
                    return false;
                }
                for (String text : texts) {
                    if (!shows(d.getWindow().getDecorView(), text)) {
                        return false;
                    }
                }
                return true;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Arrays.toString(texts), d != null && d.isShowing());
        return d;
    }

    @Test
    public void aFriendSignedUpByTheShareLinkIsListedWithTheLevelAndCountsAndNoReminderOncePaying() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15130000001", "secret1");
        String link = shareLink();
        assertTrue(link, link.startsWith(Urls.default_share + "?introUserId="));
        assertEquals("C0000", signUpByLink(link, "15130000002"));
        friendTab(main);
        waitForText(main, "我的好友", "15130000002", "提醒开通", "银牌会员", "0个", "0元");
        // once the friend pays for a 新房 package, the reminder gives way to the friend's level
        paid("15130000002", "101", "99");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        friendTab(main);
        waitForText(main, "15130000002", "9.9元");
        assertFalse(shows(main.getWindow().getDecorView(), "提醒开通"));
    }

    @Test
    public void aFriendIsCountedOnceThoughSignedUpAgainAndBuyingTwice() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15130000011", "secret1");
        String link = shareLink();
        assertEquals("C0000", signUpByLink(link, "15130000012"));
        assertEquals("C0013", signUpByLink(link, "15130000012"));
        paid("15130000012", "101", "99"); // the first purchase brings 10% in cash, later ones their price in coins
        paid("15130000012", "201", "129");
        friendTab(main);
        waitForText(main, "15130000012", "9.9元", "129个");
        ListView list = (ListView) main.findViewById(com.valtavan.tuokebao.R.id.mXListView);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += shows(list.getChildAt(i), "15130000012") ? 1 : 0;
        }
        assertEquals(1, rows);
        click(main.findViewById(com.valtavan.tuokebao.R.id.rlAddFriend), "邀请好友");
        waitForText(open(main, InviteFriendActivity.class), "再邀请4人即可升级金牌会员");
    }

    @Test
    public void aFriendsPaidPurchasesShowAsRedPacketsOneAfterAnotherEachOnce() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15130000021", "secret1");
        assertEquals("C0000", signUpByLink(shareLink(), "15130000022"));
        String later = order("15130000022", "101", "99"); // paid after the next two
        paid("15130000022", "103", "299");
        paid("15130000022", "201", "129");
        friendTab(main);
        Dialog first = packet("15130000022", "29.9");
        click(first.getWindow().getDecorView(), "知道了");
        Dialog second = packet("15130000022", "129");
        click(second.getWindow().getDecorView(), "知道了");
        waitForText(main, "29.9元", "129个");

        assertEquals("C0000", paidByAlipay(later));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        friendTab(main);
        Dialog third = packet("15130000022");
        waitForText(main, "228个");
        assertTrue(shows(third.getWindow().getDecorView(), "99"));
        click(third.getWindow().getDecorView(), "知道了");
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLedgersListTheCommissionsAndTheirDetails() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15130000031", "secret1");
        assertEquals("C0000", signUpByLink(shareLink(), "15130000032"));
        paid("15130000032", "103", "299");
        paid("15130000032", "201", "129");
        friendTab(main);
        waitForText(main, "29.9元", "129个");

        click(main.findViewById(com.valtavan.tuokebao.R.id.rlQbNum), "返拓客币");
        TotalQbBackActivity coins = open(main, TotalQbBackActivity.class);
        waitForText(coins, "拓客币明细", "好友返佣", "+129");
        click(coins.getWindow().getDecorView(), "+129");
        waitForText(open(coins, BackMoneyDetail.class), "入账拓客币", "129.0拓客币", "好友15130000032购买会员的返佣", "已到账");

        click(main.findViewById(com.valtavan.tuokebao.R.id.rlTotalProfit), "返现总收益");
        TotalMoneyBackActivity cash = open(main, TotalMoneyBackActivity.class);
        waitForText(cash, "佣金收益明细", "现金返佣", "+29.9");
        click(cash.getWindow().getDecorView(), "+29.9");
        waitForText(open(cash, BackMoneyDetail.class), "入账金额", "29.9元", "现金返佣", "已到账");
    }

    @Test
    public void theQrCodeCarriesTheShareLinkAndTheWeChatRowsShare() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15130000041", "secret1");
        friendTab(main);
        waitForText(main, "邀请好友", "扫二维码邀请好友", "邀请通讯录好友", "分享给微信好友", "分享到微信朋友圈",
                "再邀请5人即可升级金牌会员");

        click(main.getWindow().getDecorView(), "扫二维码邀请好友");
        QrCodeOfMine qr = open(main, QrCodeOfMine.class);
        Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(com.valtavan.tuokebao.R.id.ivQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
        assertEquals(Urls.default_share + "?introUserId=" + TuokebaoApplication.getInstance().getLoginUser().getId(), decoded);

        click(main.getWindow().getDecorView(), "分享到微信朋友圈");
        open(main, WXEntryActivity.class);
        Intent report = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            report = NewsDetail.ACTION_WX_SHARE.equals(i.getAction()) ? i : report;
        }
        assertNotNull(report);
        assertEquals(0, report.getIntExtra("int", -1));
    }

    /** The phone book: rows of phone numbers with their names. */
    private static RoboCursor contacts(Object[]... rows) {
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.LOOKUP_KEY,
                ContactsContract.Data.SORT_KEY_PRIMARY, ContactsContract.RawContacts.ACCOUNT_TYPE,
                ContactsContract.RawContacts.ACCOUNT_NAME));
        contacts.setResults(rows);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.Data.CONTENT_URI, contacts);
        return contacts;
    }

    @Test
    public void contactsAlreadyBrokersAreToldApartAndTheOthersInvitedBySms() throws Exception {
        ServerSupport.register(new FinalHttp(), "15130000052", "secret2");
        String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        RoboCursor contacts = contacts(new Object[]{1, 1, 1, "15130000052", phone, "张三", "a1", "zhang san", null, null},
                new Object[]{2, 2, 2, "15130000053", phone, "李四", "a2", "li si", null, null});

        MainActivity main = ServerSupport.signInToMain("15130000051", "secret1");
        friendTab(main);
        waitForText(main, "邀请通讯录好友");
        click(main.getWindow().getDecorView(), "邀请通讯录好友");
        InviteContactFriendsActivity screen = open(main, InviteContactFriendsActivity.class);
        waitForText(screen, "张三", "李四");
        assertTrue(contacts.isClosed());
        assertTrue(shows(rowOf(screen, "张三"), "已开通"));
        View other = rowOf(screen, "李四");
        assertTrue(shows(other, "邀请"));
        click(other, "邀请");
        Intent sms = ServerSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:15130000053", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith(shareLink()));
    }

    @Test
    public void theTipScreensShowTheTipTheyAreGivenAndTheCommissionDescription() throws Exception {
        ServerSupport.signInToMain("15130000061", "secret1");
        Intent given = new Intent(RuntimeEnvironment.getApplication(), CommonTipActivity.class)
                .putExtra("string_key", "注册成功，邀请好友可得返现").putExtra("string_key1", "温馨提示");
        CommonTipActivity tip = Robolectric.buildActivity(CommonTipActivity.class, given).setup().get();
        waitForText(tip, "温馨提示", "注册成功，邀请好友可得返现");
        click(tip.findViewById(com.valtavan.tuokebao.R.id.tvSubmit), "邀请好友");
        waitForText(open(tip, InviteFriendActivity.class), "好友购买会员后您可获得返现奖励", "扫二维码邀请好友");
        CommonTipActivity hidden = Robolectric.buildActivity(CommonTipActivity.class,
                new Intent(given).putExtra("boolean", true)).setup().get();
        assertEquals(View.GONE, hidden.findViewById(com.valtavan.tuokebao.R.id.tvSubmit).getVisibility());

        BackMoneyTips tips = Robolectric.buildActivity(BackMoneyTips.class).setup().get();
        waitForText(tips, "如何获得收益", "好友购买会员后您可获得返现奖励", "再邀请5人即可升级金牌会员");
    }

    @Test
    public void theContactsScreenBearsAnAnswerWithoutTheBrokersList() throws Exception {
        contacts(new Object[]{1, 1, 1, "15130000091", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "王五", "a1", "wang wu", null, null});
        // not signed in: the search answers 请重新登录 with no list
        InviteContactFriendsActivity screen = Robolectric.buildActivity(InviteContactFriendsActivity.class).setup().get();
        waitForText(screen, "通讯录暂无好友");
    }

    /** The view of the row at from, bound again to the row at to, as a scrolled list reuses it. */
    private static View rebound(ListView list, int from, int to) {
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return a.getView(to, a.getView(from, null, list), list);
    }

    private static int positionOf(ListView list, String phone) {
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int i = 0;
        while (!phone.equals(((FriendModel) a.getItem(i)).getPhone())) {
            i++;
        }
        return i;
    }

    @Test
    public void aReusedRowKeepsNoTapOfTheRowItShowedBefore() throws Exception {
        MainActivity main = ServerSupport.signInToMain("15130000071", "secret1");
        friendTab(main);
        waitForText(main, "扫二维码邀请好友");
        ListView list = (ListView) main.findViewById(com.valtavan.tuokebao.R.id.mXListView);
        rebound(list, 0, 4).performClick(); // the QR row's view now shows the tip
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals("C0000", signUpByLink(shareLink(), "15130000072"));
        assertEquals("C0000", signUpByLink(shareLink(), "15130000073"));
        paid("15130000073", "101", "99");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        friendTab(main);
        waitForText(main, "我的好友", "15130000072", "15130000073", "0个");
        list = (ListView) main.findViewById(com.valtavan.tuokebao.R.id.mXListView); // the tab's view made anew
        View row = rebound(list, positionOf(list, "15130000072"), positionOf(list, "15130000073"));
        row.findViewById(com.valtavan.tuokebao.R.id.tvLogo).performClick(); // the paying friend's level
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCoinPageThatFailedToLoadIsLoadedOnTheNextTry() throws Exception {
        ServerSupport.signInToMain("15130000081", "secret1");
        for (int i = 1; i <= 11; i++) { // 11 shared news, each a coin record: 10 a page
            call(TuokebaoApplication.getInstance().getFinalHttp(), false, Urls.shareFinish, params("infoId", "r" + i));
        }
        TotalQbBackActivity coins = Robolectric.buildActivity(TotalQbBackActivity.class).setup().get();
        ListView list = (ListView) coins.findViewById(com.valtavan.tuokebao.R.id.lvResult);
        ServerSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
        String ledger = Urls.toal_q_fang_b;
        Urls.toal_q_fang_b = "http://127.0.0.1:1/"; // the network is down
        View more = ServerSupport.findText(list.getAdapter().getView(11, null, list), "查看更多");
        ((View) more.getParent()).performClick();
        ServerSupport.waitFor(() -> "查看更多".equals(((TextView) more).getText().toString()));
        Urls.toal_q_fang_b = ledger;
        ((View) more.getParent()).performClick();
        ServerSupport.waitFor(() -> list.getAdapter().getCount() == 11 + 2);
        assertEquals(11 + 2, list.getAdapter().getCount());
    }
}
