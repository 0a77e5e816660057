package com.valtavan.tuokebao.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.ServerSupport;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.view.kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 客户意向: the first setting, the overview with the city, one member type's setting, and the price options. */
@RunWith(RobolectricTestRunner.class)
public class IntentionTest {

    @BeforeClass
    public static void startServer() {
        ServerSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerSupport.stop();
    }

    private static final String AREAS = Urls.getAreaLinkList, SET = Urls.customer_set, ALL_SET = Urls.get_buy_customer_setting;

    @After
    public void noLocation() {
        System.clearProperty("tkb.location.city");
        Urls.getAreaLinkList = AREAS;
        Urls.customer_set = SET;
        Urls.get_buy_customer_setting = ALL_SET;
    }

    /** The request's address with no server behind it, as with no network. */
    private static String offline(String url) {
        return url.replace(System.getProperty("tkb.server"), "http://127.0.0.1:1/");
    }

    /** Turns the wheel that the screen shows to this row and presses its 确定. */
    private static void choose(final Activity activity, final int row) throws InterruptedException {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return activity.findViewById(R.id.llWheel).getVisibility() == View.VISIBLE
                        && activity.findViewById(R.id.wv) != null;
            }
        });
        ((WheelView) activity.findViewById(R.id.wv)).setCurrentItem(row);
        activity.findViewById(R.id.btnOk).performClick();
    }

    /** Taps the price in the grid once it has loaded. */
    private static void tapPrice(final Activity activity, int row) throws InterruptedException {
        final AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gvPrice);
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        grid.performItemClick(null, row, row);
    }

    /** Signs a new broker up through Register and sets 新房 in 广州天河珠江新城 for 100万以下 in HouseAreaPriceActivity. */
    private static HouseAreaPriceActivity firstSetting(String phone) throws Exception {
        System.setProperty("tkb.location.city", "广州市");
        HouseAreaPriceActivity setting = Robolectric.buildActivity(HouseAreaPriceActivity.class,
                ServerSupport.signUpThroughRegister(phone, "secret")).setup().get();
        ServerSupport.waitForText(setting, "广州");
        choose(setting, 0);
        ServerSupport.waitForText(setting, "天河");
        choose(setting, 0);
        ServerSupport.waitForText(setting, "珠江新城");
        choose(setting, 0);
        ServerSupport.waitForText(setting, "新房");
        tapPrice(setting, 0);
        setting.findViewById(R.id.btnSubmit).performClick();
        return setting;
    }

    private static TypeOfIntention typeOfIntentionFromMineTab(final MainActivity main) throws Exception {
        ((android.support.v4.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return main.findViewById(R.id.llCustomerIntention) != null;
            }
        });
        main.findViewById(R.id.llCustomerIntention).performClick();
        TypeOfIntention overview = Robolectric.buildActivity(TypeOfIntention.class, ServerSupport.nextStarted(main))
                .setup().get();
        ServerSupport.waitForText(overview, "新房");
        assertFalse(ServerSupport.shows(overview.getWindow().getDecorView(), "暂无会员信息"));
        return overview;
    }

    @Test
    public void firstSettingTakesTheLocatedCityAndLeadsToMainActivity() throws Exception {
        HouseAreaPriceActivity setting = firstSetting("15080000001");
        Intent next = ServerSupport.nextStarted(setting);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4401", TuokebaoApplication.getInstance().getLoginUser().getCityId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ServerSupport.waitForText(typeOfIntentionFromMineTab(main), "天河珠江新城 | 100万以下");
    }

    @Test
    public void withoutALocationTheBrokerPicksTheCityFromTheList() throws Exception {
        Intent toSetting = ServerSupport.signUpThroughRegister("15080000002", "secret");
        HouseAreaPriceActivity setting = Robolectric.buildActivity(HouseAreaPriceActivity.class, toSetting).setup().get();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return "定位失败!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        choose(setting, 1);
        ServerSupport.waitForText(setting, "深圳", "福田");
        // 深圳 has no small areas: the member types follow the area
        choose(setting, 1);
        ServerSupport.waitForText(setting, "南山");
        assertEquals(View.GONE, setting.findViewById(R.id.llChildAreaList).getVisibility());
        choose(setting, 0);
        tapPrice(setting, 1);
        setting.findViewById(R.id.btnSubmit).performClick();
        assertEquals(MainActivity.class.getName(), ServerSupport.nextStarted(setting).getComponent().getClassName());
        assertEquals("深圳", TuokebaoApplication.getInstance().getLoginUser().getCityName());
    }

    @Test
    public void oneMemberTypeIsSetAgainAndTheOverviewAndTheLeadsFollowIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                ServerSupport.nextStarted(firstSetting("15080000003")).putExtra("int", 0)).setup().get();
        ServerSupport.waitForText(main, "新房,天河,80万");
        TypeOfIntention overview = typeOfIntentionFromMineTab(main);
        AdapterView<?> list = (AdapterView<?>) overview.findViewById(R.id.lvResult);
        list.performItemClick(null, 2, 2);
        IntentionOfCustomer one = Robolectric.buildActivity(IntentionOfCustomer.class,
                ServerSupport.nextStarted(overview)).setup().get();
        ServerSupport.waitForText(one, "天河", "珠江新城", "100-200万");
        one.findViewById(R.id.llAreaList).performClick();
        choose(one, 1);
        ServerSupport.waitForText(one, "东山口");
        choose(one, 1);
        tapPrice(one, 0);
        tapPrice(one, 2);
        one.findViewById(R.id.btnSubmit).performClick();
        waitForSavedDialog();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ServerSupport.shows(dialog, "新房客户意向已保存"));
        ServerSupport.findButton(dialog, "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
        shadowOf(overview).receiveResult(new Intent(overview, IntentionOfCustomer.class), Activity.RESULT_OK, null);
        ServerSupport.waitForText(overview, "越秀东山口 | 100万以下、200-300万");
        // the 拓客 tab now gets the leads of the new setting
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent(overview, MainActivity.class).putExtra("int", 0)).setup().get();
        ServerSupport.waitForText(again, "新房,越秀,90万");
        assertFalse(ServerSupport.shows(again.getWindow().getDecorView(), "天河"));
    }

    private static void waitForSavedDialog() throws InterruptedException {
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null && ServerSupport.shows(
                        ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置成功");
            }
        });
    }

    @Test
    public void aSaveAndTheOverviewAfterFailedRequests() throws Exception {
        ServerSupport.nextStarted(firstSetting("15080000006"));
        // the area list does not load: the set area stays; the first save fails too
        Urls.getAreaLinkList = offline(AREAS);
        IntentionOfCustomer one = Robolectric.buildActivity(IntentionOfCustomer.class, new Intent().putExtra(
                "serialize_object_key", new com.google.gson.Gson().fromJson("{\"id\":\"1\",\"name\":\"新房\",\"areaId\":"
                        + "\"440106\",\"smallAreaId\":\"44010601\",\"smallAreaName\":\"珠江新城\"}",
                        com.valtavan.tuokebao.bean.MineModel.MemberTypeModel.class))).setup().get();
        tapPrice(one, 0);
        tapPrice(one, 2);
        Urls.customer_set = offline(SET);
        one.findViewById(R.id.btnSubmit).performClick();
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return "网络连接出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // back online, the broker drops the second range and saves
        Urls.customer_set = SET;
        tapPrice(one, 2);
        one.findViewById(R.id.btnSubmit).performClick();
        waitForSavedDialog();
        // the overview fails to load, then the broker pulls it again
        Urls.get_buy_customer_setting = offline(ALL_SET);
        TypeOfIntention overview = Robolectric.buildActivity(TypeOfIntention.class).setup().get();
        ServerSupport.waitForText(overview, "加载失败");
        Urls.get_buy_customer_setting = ALL_SET;
        ((com.valtavan.tuokebao.view.xlistview.XListView) overview.findViewById(R.id.lvResult)).toRefreshing();
        ServerSupport.waitForText(overview, "天河珠江新城 | 100万以下");
        assertFalse(ServerSupport.shows(overview.getWindow().getDecorView(), "200-300万"));
    }

    @Test
    public void thePriceOptionsWithNoBrokerSignedInAskForAChoice() {
        OptionsOfPrice options = Robolectric.buildActivity(OptionsOfPrice.class, new Intent()).setup().get();
        ServerSupport.findText(options.findViewById(R.id.tkActionBar), "确定").performClick();
        assertEquals("请至少选择一个价格区间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCityChangesOnceAMonthAndASecondChangeIsRefused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                ServerSupport.nextStarted(firstSetting("15080000004"))).setup().get();
        final TypeOfIntention overview = typeOfIntentionFromMineTab(main);
        ServerSupport.waitForText(overview, "城市每月只能更换1次，更换后需要重新设置客户意向");
        View city = overview.findViewById(R.id.llCity);
        assertTrue(city.isClickable());
        city.performClick();
        choose(overview, 2);
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null && ServerSupport.shows(
                        ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换为北京后需要重新设置客户意向");
            }
        });
        ServerSupport.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // the settings of the old city are gone: the member type asks to be set again
        ServerSupport.waitForText(overview, "北京", "请设置意向", "您本月已经修改过意向");
        assertFalse(overview.findViewById(R.id.llCity).isClickable());
        assertEquals("1101", TuokebaoApplication.getInstance().getLoginUser().getCityId());
        // a screen opened before the change still offers it: the stand-in refuses the second one
        overview.updateCity("4403", "深圳");
        ServerSupport.waitFor(new ServerSupport.Condition() {
            public boolean holds() {
                return "城市每月只能更换1次".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("1101", TuokebaoApplication.getInstance().getLoginUser().getCityId());
    }

    @Test
    public void thePriceOptionsLoadAndTheChoiceComesBack() throws Exception {
        firstSetting("15080000005");
        com.valtavan.tuokebao.bean.MineModel.MemberTypeModel type = new com.google.gson.Gson().fromJson(
                "{\"id\":\"2\",\"name\":\"二手房\"}", com.valtavan.tuokebao.bean.MineModel.MemberTypeModel.class);
        OptionsOfPrice options = Robolectric.buildActivity(OptionsOfPrice.class, new Intent()
                .putExtra("serialize_object_key", type)).setup().get();
        ServerSupport.waitForText(options, "80万以下", "150万以上");
        AdapterView<?> list = (AdapterView<?>) options.findViewById(R.id.lvResult);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // the action bar's 确定
        ((android.view.ViewGroup) ((android.view.ViewGroup) options.findViewById(R.id.tkActionBar)).getChildAt(1))
                .getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        Intent chosen = shadowOf(options).getResultIntent();
        assertEquals("80", chosen.getStringExtra("string_key"));
        assertEquals("150", chosen.getStringExtra("string_key1"));
        assertEquals("80-150万", chosen.getStringExtra("string_key4"));
    }
}
