package com.valtavan.tuokebao.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.PrivateCustomerModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;
import com.valtavan.tuokebao.view.xlistview.XListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valtavan.tuokebao.ServerSupport.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的私客: from the sign-in through the 拓客 tab's 我的私客 entry to the list, search, details, edit and follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCustomersTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    @Test
    public void filtersNarrowTheListAndMorePagesLoad() throws Exception {
        ManagerForCustomer manager = openManager("15100000002");
        for (int i = 1; i <= 10; i++) {
            seed("客户" + i, "1510000020" + (i % 10), "category", "MAINTARGET");
        }
        seed("新房甲", "15100000211", "category", "FOCUSON", "intentionType", "1", "totalPriceFrom", "0", "totalPriceTo", "100");
        seed("新房乙", "15100000212", "category", "FOCUSON", "intentionType", "1", "totalPriceFrom", "100", "totalPriceTo", "200");
        seed("二手丙", "15100000213", "category", "CULTIVATE", "intentionType", "2", "totalPriceFrom", "80", "totalPriceTo", "150");
        ListView lv = (ListView) manager.findViewById(R.id.lvCustomer);
        refresh(lv);
        assertEquals(10, rows(lv, R.id.tvName).size());
        assertEquals("二手丙", rows(lv, R.id.tvName).get(0));
        loadMore(lv);
        assertEquals(13, rows(lv, R.id.tvName).size());
        assertEquals("客户1", rows(lv, R.id.tvName).get(12));

        filter(manager, R.id.llCustomerType, 2);
        assertEquals("[新房乙, 新房甲]", rows(lv, R.id.tvName).toString());
        filter(manager, R.id.llCustomerType, 0);
        assertEquals(10, rows(lv, R.id.tvName).size());
        // without an intention the price tab asks for one and opens the intentions: 新房
        filter(manager, R.id.llPrice, 1);
        assertEquals("请先选择意向", ShadowToast.getTextOfLatestToast());
        assertEquals("[新房乙, 新房甲]", rows(lv, R.id.tvName).toString());
        filter(manager, R.id.llPrice, 2);
        assertEquals("[新房乙]", rows(lv, R.id.tvName).toString());
        ServerSupport.waitForText(manager, "新房", "100-200万");
        filter(manager, R.id.llIntentionType, 2);
        assertEquals("[二手丙]", rows(lv, R.id.tvName).toString());
        filter(manager, R.id.llCustomerType, 1);
        ServerSupport.waitForText(manager, "暂无私客信息");
    }

    @Test
    public void searchMatchesNameOrPhoneFromPageOneAndKeepsTheNewestFiveSearches() throws Exception {
        ManagerForCustomer manager = openManager("15100000003");
        for (int i = 0; i < 12; i++) {
            seed("陈" + i, "151000003" + (10 + i));
        }
        seed("林小姐", "15100000399");
        ServerSupport.findText(manager.findViewById(R.id.tkActionBar), "搜索").performClick();
        SearchForCustomer search = Robolectric.buildActivity(SearchForCustomer.class, ServerSupport.nextStarted(manager))
                .setup().get();
        ListView lv = (ListView) search.findViewById(R.id.lvCustomer);
        search(search, "陈");
        assertEquals(10, rows(lv, R.id.tvName).size());
        loadMore(lv);
        assertEquals(12, rows(lv, R.id.tvName).size());
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent toDetail = ServerSupport.nextStarted(search);
        TuokebaoApplication.customerRefresh = true; // as a saved edit or follow-up sets it
        Object before = lv.getAdapter();
        shadowOf(search).receiveResult(toDetail, Activity.RESULT_OK, null);
        waitAdapter(lv, before);
        assertEquals(10, rows(lv, R.id.tvName).size());
        search(search, "0399");
        assertEquals("[林小姐]", rows(lv, R.id.tvName).toString());
        search(search, "林");
        assertEquals("[林小姐]", rows(lv, R.id.tvName).toString());
        search(search, "王");
        ServerSupport.waitForText(search, "暂无私客信息");
        search(search, "0031");
        assertEquals(10, rows(lv, R.id.tvName).size());
        search(search, "陈1");
        assertEquals("[陈11, 陈10, 陈1]", rows(lv, R.id.tvName).toString());
        search(search, "0399");

        SearchForCustomer again = Robolectric.buildActivity(SearchForCustomer.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lvHistory);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < history.getAdapter().getCount() - history.getFooterViewsCount(); i++) {
            shown.add(history.getAdapter().getItem(i).toString());
        }
        assertEquals("[0399, 陈1, 0031, 王, 林]", shown.toString());
    }

    @Test
    public void detailsShowTheSavedCustomerAndItsFollowUps() throws Exception {
        ManagerForCustomer manager = openManager("15100000004");
        seed("赵女士", "15100000401", "category", "CULTIVATE", "intentionType", "2", "areaId", "440104",
                "smallareaId", "44010402", "totalPriceFrom", "0", "totalPriceTo", "80", "layouts", "THREE",
                "areaFrom", "500", "areaTo", "0");
        String id = firstId();
        follow(id, "看过样板房");
        follow(id, "约了周六再看");
        refresh((ListView) manager.findViewById(R.id.lvCustomer));
        DetailOfCustomer detail = openRow(manager, 0);
        ServerSupport.waitForText(detail, "赵女士", "15100000401", "培养", "二手房", "越秀 东山口", "80万以下", "三房",
                "500平米以上", "看过样板房", "约了周六再看");
        ViewGroup follows = (ViewGroup) detail.findViewById(R.id.llFollows);
        assertEquals("约了周六再看", ((TextView) follows.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void anEditIsSavedAndTheDetailsShowItButAnEmptyNameOrPhoneIsRefused() throws Exception {
        ManagerForCustomer manager = openManager("15100000005");
        seed("钱先生", "15100000501", "category", "MAINTARGET", "intentionType", "1", "areaId", "440106",
                "smallareaId", "44010602", "totalPriceFrom", "100", "totalPriceTo", "200");
        refresh((ListView) manager.findViewById(R.id.lvCustomer));
        DetailOfCustomer detail = openRow(manager, 0);
        ServerSupport.waitForText(detail, "钱先生", "天河 天河北", "100-200万", "不限");
        ServerSupport.findText(detail.getWindow().getDecorView(), "编辑").performClick();
        Intent toEdit = ServerSupport.nextStarted(detail);
        EditForCustomer edit = openEdit(toEdit);
        ServerSupport.waitForText(edit, "钱先生", "新房", "主攻", "天河 天河北", "100-200万");
        ((EditText) edit.findViewById(R.id.etName)).setText("");
        save(edit);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etName)).setText("钱总");
        ((EditText) edit.findViewById(R.id.etPhone)).setText("");
        save(edit);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etPhone)).setText("15100000502");
        choose(edit, R.id.tvCategory, 2, "培养");
        choose(edit, R.id.tvLayouts, 5, "四房");
        save(edit);
        waitSaved(edit);
        shadowOf(detail).receiveResult(toEdit, Activity.RESULT_OK, null);
        ServerSupport.waitForText(detail, "钱总", "15100000502", "培养", "四房", "天河 天河北", "100-200万");
    }

    @Test
    public void theEditShowsThePriceOfACustomerWithoutARegionAndACustomerNotLoadedOpensNoRegions() throws Exception {
        ServerSupport.signInToMain("15100000007", "secret1");
        seed("周先生", "15100000701", "intentionType", "1", "totalPriceFrom", "100", "totalPriceTo", "200");
        EditForCustomer edit = openEdit(new Intent().putExtra("string_key", firstId()));
        ServerSupport.waitForText(edit, "周先生", "100-200万");

        edit = Robolectric.buildActivity(EditForCustomer.class, new Intent().putExtra("string_key", "none")).setup().get();
        ServerSupport.waitFor(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((View) edit.findViewById(R.id.tvRegion).getParent()).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.llWheel).getVisibility());
    }

    @Test
    public void followUpsListNewestFirstInPagesAndAnEmptyOneIsRefused() throws Exception {
        ManagerForCustomer manager = openManager("15100000006");
        seed("孙先生", "15100000601");
        String id = firstId();
        for (int i = 1; i <= 11; i++) {
            follow(id, "跟进" + i);
        }
        refresh((ListView) manager.findViewById(R.id.lvCustomer));
        DetailOfCustomer detail = openRow(manager, 0);
        ServerSupport.waitForText(detail, "孙先生", "跟进11");
        ServerSupport.findButton(detail.getWindow().getDecorView(), "跟进").performClick();
        Intent toFollow = ServerSupport.nextStarted(detail);
        FollowOfCustomer follows = Robolectric.buildActivity(FollowOfCustomer.class, toFollow).setup().get();
        ListView lv = (ListView) follows.findViewById(R.id.lvResult);
        waitAdapter(lv, null);
        assertEquals(10, rows(lv, R.id.tvContent).size());
        assertEquals("跟进11", rows(lv, R.id.tvContent).get(0));
        loadMore(lv);
        assertEquals(11, rows(lv, R.id.tvContent).size());
        assertEquals("跟进1", rows(lv, R.id.tvContent).get(10));

        Button add = ServerSupport.findButton(follows.getWindow().getDecorView(), "添加");
        add.performClick();
        assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
        ((EditText) follows.findViewById(R.id.etFollow)).setText("客户已签约");
        Object before = lv.getAdapter();
        add.performClick();
        waitAdapter(lv, before);
        assertEquals(10, rows(lv, R.id.tvContent).size());
        assertEquals("客户已签约", rows(lv, R.id.tvContent).get(0));
        follows.onBackPressed();
        shadowOf(detail).receiveResult(toFollow, Activity.RESULT_OK, null);
        ServerSupport.waitForText(detail, "客户已签约");
    }

    // ---- helpers ----

    private static FinalHttp http() {
        return TuokebaoApplication.getInstance().getFinalHttp();
    }

    private static ManagerForCustomer openManager(String phone) throws Exception {
        final MainActivity main = ServerSupport.signInToMain(phone, "secret1");
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return main.findViewById(R.id.rdRight) != null;
            }
        });
        main.findViewById(R.id.rdRight).performClick();
        Intent next = ServerSupport.nextStarted(main);
        assertEquals(ManagerForCustomer.class.getName(), next.getComponent().getClassName());
        ManagerForCustomer manager = Robolectric.buildActivity(ManagerForCustomer.class, next).setup().get();
        waitAdapter((ListView) manager.findViewById(R.id.lvCustomer), null);
        return manager;
    }

    /** Saves a customer as the signed-in app does. */
    private static void seed(String name, String phone, String... more) throws Exception {
        List<String> kv = new ArrayList<String>(Arrays.asList("name", name, "phone", phone));
        kv.addAll(Arrays.asList(more));
        assertEquals("C0000", ServerSupport.code(http(), true, Urls.private_customer_save,
                params(kv.toArray(new String[0]))));
    }

    private static String firstId() throws Exception {
        Response<ListModel<PrivateCustomerModel>> r = new Gson().fromJson(ServerSupport.call(http(), false,
                Urls.private_customer_list, params("currentPage", "1")),
                new TypeToken<Response<ListModel<PrivateCustomerModel>>>() {}.getType());
        return r.getResponse().getList().get(0).getId();
    }

    private static void follow(String customerId, String content) throws Exception {
        assertEquals("C0000", ServerSupport.code(http(), false, Urls.follow_private_add,
                params("privateCustomerId", customerId, "content", content)));
    }

    private static EditForCustomer openEdit(Intent intent) throws InterruptedException {
        final EditForCustomer edit = Robolectric.buildActivity(EditForCustomer.class, intent).setup().get();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return edit.model != null;
            }
        });
        assertNotNull(edit.model);
        return edit;
    }

    /** Opens the wheel of this row, turns it to the index and confirms; the row then shows the choice. */
    private static void choose(Activity activity, int rowText, int index, String expected) throws Exception {
        final View llWheel = activity.findViewById(R.id.llWheel);
        final View old = llWheel.findViewById(R.id.wv);
        ((View) activity.findViewById(rowText).getParent()).performClick();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                View wv = llWheel.findViewById(R.id.wv);
                return llWheel.getVisibility() == View.VISIBLE && wv != null && wv != old;
            }
        });
        ((WheelView) llWheel.findViewById(R.id.wv)).setCurrentItem(index);
        llWheel.findViewById(R.id.btnOk).performClick();
        assertEquals(View.GONE, llWheel.getVisibility());
        assertEquals(expected, ((TextView) activity.findViewById(rowText)).getText().toString());
    }

    private static void save(Activity activity) {
        ServerSupport.findText(activity.getWindow().getDecorView(), "保存").performClick();
    }

    private static void waitSaved(final Activity activity) throws InterruptedException {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        assertTrue(activity.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }


    private static DetailOfCustomer openRow(ManagerForCustomer manager, int row) throws Exception {
        ListView lv = (ListView) manager.findViewById(R.id.lvCustomer);
        int position = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getChildAt(position), position, 0);
        return Robolectric.buildActivity(DetailOfCustomer.class, ServerSupport.nextStarted(manager)).setup().get();
    }

    /** Clicks a filter tab, then a choice of the list it opens; the customers reload. */
    private static void filter(ManagerForCustomer manager, int tab, int item) throws InterruptedException {
        final ListView choices = (ListView) manager.findViewById(R.id.lvParameter);
        manager.findViewById(tab).performClick();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return choices.getVisibility() == View.VISIBLE;
            }
        });
        ListView lv = (ListView) manager.findViewById(R.id.lvCustomer);
        Object before = lv.getAdapter();
        choices.performItemClick(null, item, 0);
        waitAdapter(lv, before);
    }

    private static void search(SearchForCustomer search, String keyword) throws InterruptedException {
        ((EditText) search.findViewById(R.id.etKeyword)).setText(keyword);
        ListView lv = (ListView) search.findViewById(R.id.lvCustomer);
        Object before = lv.getAdapter();
        ServerSupport.findButton(search.getWindow().getDecorView(), "搜索").performClick();
        waitAdapter(lv, before);
    }

    /** Waits until a load gives the list a new adapter. */
    private static void waitAdapter(final ListView lv, final Object before) throws InterruptedException {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return lv.getAdapter() != null && lv.getAdapter() != before
                        && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != null;
            }
        });
        assertTrue(lv.getAdapter() != before);
    }

    private static void refresh(ListView lv) throws InterruptedException {
        Object before = lv.getAdapter();
        ((XListView) lv).toRefreshing();
        waitAdapter(lv, before);
    }

    /** Clicks the list's 查看更多 and waits for the next page to be added. */
    private static void loadMore(final ListView lv) throws InterruptedException {
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        View more = ServerSupport.findText(a.getView(a.getCount() - 1, null, lv), "查看更多");
        assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
        final int before = a.getWrappedAdapter().getCount();
        ((View) more.getParent()).performClick();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() != before;
            }
        });
    }

    /** The text each row of the list shows in this view. */
    private static List<String> rows(ListView lv, int textId) {
        List<String> rows = new ArrayList<String>();
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            rows.add(((TextView) a.getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return rows;
    }
}
