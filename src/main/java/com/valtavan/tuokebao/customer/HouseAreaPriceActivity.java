/*
 * Walks the user through picking a city, a district, an optional sub-district, an intention type
 * and up to two price ranges, then posts the choice and opens the main screen. Each step sends a
 * POST through requestData, and parseData routes the reply by its request URL to a parser. The
 * parser stores the list in a field and, when asked, swaps a picker fragment into the llWheel
 * container. The fragments call back into the on...Click methods, which record the pick, clear
 * stale lists and labels further down the chain, and request the next level. The city comes from
 * saved user info, else from a location fix the server resolves, else from a city list.
 */
package com.valtavan.tuokebao.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.PriceAdapter;
import com.valtavan.tuokebao.bean.CityAreaModel;
import com.valtavan.tuokebao.bean.CityItemModel;
import com.valtavan.tuokebao.bean.CityMemTypeModel;
import com.valtavan.tuokebao.bean.CityModel;
import com.valtavan.tuokebao.bean.ParentAreaModel;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.fragment.AreaOfCityFragment;
import com.valtavan.tuokebao.fragment.CityListFragment;
import com.valtavan.tuokebao.fragment.CityMemberTypeFragment;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.UserUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for every picker fragment this screen shows, for its own rows and button,
 * and for taps on the price grid.
 */
public class HouseAreaPriceActivity extends BaseActivity implements View.OnClickListener, AreaOfCityFragment.OnAreaOfCityClickLinstner, CityMemberTypeFragment.OnCityMemberTypeClickLinstner, CityListFragment.OnCityClickLinstner, AdapterView.OnItemClickListener {

    public static final int CURRENT_MEM_TYPE_NEW_HOUSE = 1;
    public static final int CURRENT_MEM_TYPE_SECOND_HOUSE = 2;
    /**
     * Message code that parseCity posts to mHandler so the city picker is shown from the handler.
     */
    private static final int SHOW_CITY_LIST = 3;
    private LinearLayout llAreaList;
    private LinearLayout llChildAreaList;
    private LinearLayout llCityList;
    private LinearLayout llPrice;
    private LocationClient mLocationClient;
    private FragmentManager fm;
    /**
     * Rebuilt for each price list that arrives, wrapping the current priceRangeList.
     */
    PriceAdapter adapter;
    private GridView gvPrice;
    private TextView tvArea;
    private TextView tvChildArea;
    private TextView tvCity;
    private TextView tvMemberType;
    /**
     * Name of the chosen type; it is handed to the type picker along with the list.
     */
    String memberTypeName = "";
    /**
     * Set by onMemberTypeItemOkClick; settingCustom reads its id when building the submit
     * parameters.
     */
    CityMemTypeModel memberTypeModel = null;

    int rc_price = 1;
    /**
     * Empty means no sub-district is chosen. settingCustom rejects that only when the parent area
     * model has sub-districts turned on.
     */
    String childAreaName = "";

    private List<CityAreaModel> childArea;
    private List<CityItemModel> cityList;


    private LinearLayout llType;
    private Button btnSubmit;
    /**
     * Its getIsOpenSmallArea flag decides whether the flow has a sub-district step between
     * district and type.
     */
    private ParentAreaModel parentAreaModel;
    private List<CityAreaModel> cityArea;
    private List<CityMemTypeModel> memberTypeModels;
    /**
     * Name and id of the chosen city. They come from saved user info, from the located city or
     * from the city picker, and requestArea and requestMemberType send the id.
     */
    private String chooseCity;
    private String chooseCityId;


    /**
     * Bounds of the first and second selected price ranges, filled by setPriceRange; the second
     * pair stays null when only one range is selected.
     */
    String minPrice1;
    String minPrice2;
    String maxPrice1;
    String maxPrice2;
    String areaName;
    String areaId;
    String childAreaId;
    String memberTypeId;
    String priceText1;
    String priceText2;
    /**
     * Type list endpoint chosen once in onCreate; parseData compares reply URLs against it so the
     * type reply reaches parseMemType.
     */
    String intentUrl;
    /**
     * Tells onItemOkClick whether the shared area picker is showing districts (false) or
     * sub-districts (true). setChildAreas sets it, and taps on the city or district row reset it.
     */
    boolean childAreaShow = false;
    /**
     * Id of the preselected city from the city list reply; getLocationCity turns it into a name
     * for the picker.
     */
    String selectedId = "";
	List<PriceRangeModel> priceRangeList;
	List<PriceRangeModel> chooseList = new ArrayList<PriceRangeModel>();

    /**
     * Callback the application holds for location results; localResult receives each fix or a
     * null.
     */
    public interface LocationResult {
		public void localResult(BDLocation object);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run first, because the branches below write into the text views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_area_price);
        initView();
        // Only the presence of this extra matters here, not its value.
        if (getIntent().hasExtra("boolean")) {
			checkVersion(null);
		}
        // A true "boolean2" extra selects the free type endpoint; settingCustom reads the same
        // extra again to choose the submit endpoint and parameter names.
        if (getIntent().hasExtra("boolean2") && getIntent().getBooleanExtra("boolean2", false)) {
            intentUrl = Urls.getCityFreeMemberType;
        } else {
            intentUrl = Urls.get_city_member_types;
        }
        // A saved city skips location entirely. The city row is made non-clickable, so taps no
        // longer reach onClick, and districts are requested right away for that city.
        if (user != null && !TextUtils.isEmpty(user.getCityId())) {
            llCityList.setClickable(false);
            chooseCity = user.getCityName();
            chooseCityId = user.getCityId();
            tvCity.setText(chooseCity);
            requestArea();
        }else {
            // With no saved city, the screen waits for a location fix; the reply flows through
            // locResult.
            InitLocation();
        }

    }
    /**
     * Location mode and coordinate type that InitLocation puts on the client options.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";
    /**
     * 初始化定位配置
     */
    private void InitLocation() {
        // Uses the application's shared location client. locResult is registered before start so
        // the fix is delivered here; the dialog opened below is closed in localResult.
        mLocationClient = TuokebaoApplication.getInstance().getLocationClient();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);// 返回的定位结果使用gcj02坐标系
        option.setTimeOut(3000);// 定位超时时间为3000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        showRequestDialog("定位中...");
        TuokebaoApplication.getInstance().setLocResult(locResult);// 注册监听函数
        // Stopping before starting restarts the client even if it is already running, so a fresh
        // fix is requested.
        mLocationClient.stop();
        mLocationClient.start();
    }

    /**
     * Shows the district picker with areaName preselected, and clears whatever hangs below the
     * district. When sub-districts are on, that is the sub-district list and label, otherwise the
     * type list and label. cityArea is only ever filled from parentAreaModel, so that model is
     * non-null whenever this branch runs.
     */
    public void setAreas() {
        if (cityArea != null && cityArea.size() > 0) {
            fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.llWheel, AreaOfCityFragment.newInstance(this, areaName, cityArea)).commit();
            findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
            llType.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            if (parentAreaModel.getIsOpenSmallArea()) {
                if (childArea != null) {
                    childArea.clear();
                }
                tvChildArea.setText("");
            }else {
                if (memberTypeModels != null) {
                    memberTypeModels.clear();
                }
                tvMemberType.setText("");
            }
            btnSubmit.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llWheel).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sub-district picker in the same container. Setting childAreaShow first makes
     * onItemOkClick treat the pick as a sub-district, and the type list is cleared because it
     * depends on the sub-district.
     */
    public void setChildAreas() {
        if (childArea != null && childArea.size() > 0) {
            childAreaShow = true;
            fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.llWheel, AreaOfCityFragment.newInstance(this, childAreaName, childArea)).commit();
            findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
            llType.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            if (memberTypeModels != null) {
                memberTypeModels.clear();
            }
            tvMemberType.setText("");
            btnSubmit.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llWheel).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the city picker with the preselected city and resets every later step: districts,
     * labels, the type and price rows, and the submit button.
     */
    public void setCitys() {
        fm = getSupportFragmentManager();
        String cityName = getLocationCity();
        fm.beginTransaction()
                .replace(R.id.llWheel, CityListFragment.newInstance(this, cityName, cityList)).commit();
        llAreaList.setVisibility(View.GONE);
        llType.setVisibility(View.GONE);
        llPrice.setVisibility(View.GONE);
        if (cityArea != null) {
            cityArea.clear();
        }
        btnSubmit.setVisibility(View.GONE);
        tvArea.setText("");
        tvChildArea.setText("");
        tvMemberType.setText("");
        findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
    }

    /**
     * Linear search for the entry whose id equals selectedId. For example, with selectedId "12"
     * and a list holding ids "5" and "12", it returns the second entry's name; with no id or no
     * match it returns "".
     */
    private String getLocationCity() {
        String cityName = "";
        if (!TextUtils.isEmpty(selectedId) && cityList != null && cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                CityItemModel item = cityList.get(i);
                if (item.getId().equals(selectedId)) {
                    cityName = item.getCityName();
                    break;
                }
            }
        }
        return cityName;
    }

    /**
     * Opens the type picker from the cached list, or only toasts when the list is empty.
     */
    public void setMemberTypes() {
        if (memberTypeModels != null && memberTypeModels.size() > 0) {
            fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.llWheel, CityMemberTypeFragment.newInstance(this, memberTypeName, memberTypeModels))
                    .commit();
            llPrice.setVisibility(View.GONE);
            findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
        } else {
            ToastHelper.ToastLg("没有获取到类型列表", this);
        }
    }

    /**
     * Decodes the reply into a list of types with Gson and stores it, opening the picker only when
     * isShowWheel is set. An empty reply is ignored, and any exception during parsing shows a
     * retry toast.
     */
    private void parseMemType(String t, boolean isShowWheel) {
        try {
            if (!TextUtils.isEmpty(t)) {
                Response<List<CityMemTypeModel>> response = new Gson()
                        .fromJson(t, new TypeToken<Response<List<CityMemTypeModel>>>() {
                        }.getType());
                memberTypeModels = response.getResponse();
                if (memberTypeModels != null && isShowWheel) {
                    setMemberTypes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.ToastLg("类型获取失败，请重试", this);
        }
    }


    /**
     * Shared POST helper. The tips text becomes the progress dialog message. On success the reply
     * goes to parseData together with the same URL, so the matching parser is chosen, and showView
     * is passed along to decide whether a picker opens. On failure the server message is toasted.
     */
    private void requestData(final String urls, AjaxParams params, final String tips, final boolean showView) {
        getFinalHttp().post(urls, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showRequestDialog(tips);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                cancelRequestDialog();
                parseData(urls, t, showView);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastHelper.ToastLg(strMsg, HouseAreaPriceActivity.this);
                cancelRequestDialog();
            }

        });
    }
	/**
	 * Routes by the URL the request was sent to; a URL that matches no branch leaves the reply
	 * unused. The set_city branch always passes false.
	 */
	private void parseData(String urls, String json, boolean showView) {
		if (Urls.get_citylist.equals(urls)) {
			parseCity(json, showView);
		} else if (Urls.getAreaLinkList.equals(urls)) {
			parseCityArea(json, showView);
		} else if (Urls.getSmallAreaList.equals(urls)) {
            parseChildArea(json, showView);
        } else if (intentUrl.equals(urls)) {
			parseMemType(json, showView);
		} else if (Urls.price_range.equals(urls)) {
            parsePriceRange(json, showView);
        } else if (Urls.set_city.equals(urls)) {
			parseSaveCity(json, false);
		} else if (Urls.get_city_info.equals(urls)) {
            parseCityInfo(json);
		}
	}

	/**
	 * Handles the server's answer for the located city. If the city is open, it is adopted and its
	 * districts are requested; otherwise a toast is shown and the full city list is requested so
	 * the user can pick. Parse errors are swallowed.
	 */
	private void parseCityInfo(String json) {
        cancelRequestDialog();
        try {
            Response<CityItemModel> response = new Gson().fromJson(json,
                    new TypeToken<Response<CityItemModel>>() {}.getType());
            // The city is used only when the response object reports success.
            if (response.getResult(getActivity())) {
                if (response.getResponse().isOpened()) {
                    chooseCity = response.getResponse().getCityName();
                    chooseCityId = response.getResponse().getId();
                    tvCity.setText(chooseCity);
                    requestArea();
                } else {
                    ToastHelper.ToastSht("您所在的城市没有开通拓客宝", getActivity());
                    requestData(Urls.get_citylist, null, "获取城市列表中", true);
                }
            }
        } catch (Exception e) {
        }
	}

	/**
	 * Stores the city list and the preselected id, then shows the picker through mHandler when
	 * isShowWheel is set. Errors are logged and leave the previous list in place.
	 */
	private void parseCity(String jasonCity, boolean isShowWheel) {
		try {
			Response<CityModel> response = new Gson().fromJson(jasonCity,
 new TypeToken<Response<CityModel>>() {
			}.getType());
			if (response.getResultAndTip(getActivity())) {
                CityModel data = response.getResponse();
				cityList = data.getCityList();
				selectedId = data.getSelectItemId();
				if (isShowWheel) {
                    mHandler.sendEmptyMessage(SHOW_CITY_LIST);
				}
			}
		} catch (Exception e) {
			MyLog.i("--tom", "parse city list error...");
			e.printStackTrace();
		}
	}
    /**
     * Stores the price ranges and, when isShowWheel is set, shows the price row with a new adapter
     * and resizes the grid so all rows fit. An empty list only toasts, and a parse error toasts a
     * retry message.
     */
    private void parsePriceRange(String jsonCityArea, boolean isShowWheel) {
        try {
            if (!TextUtils.isEmpty(jsonCityArea)) {
                Response<List<PriceRangeModel>> response = new Gson().fromJson(
                        jsonCityArea, new TypeToken<Response<List<PriceRangeModel>>>() {
                        }.getType());
                priceRangeList = response.getResponse();
                if (priceRangeList != null
                        && priceRangeList.size() > 0) {
                    if (isShowWheel) {
                        llPrice.setVisibility(View.VISIBLE);
                        adapter = new PriceAdapter(getActivity(), priceRangeList);
                        gvPrice.setAdapter(adapter);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The grid's height is set from its measured rows rather than left to the
                        // layout.
                        setGridViewHeightBasedOnChildren(gvPrice);
                    }
                } else {
                    ToastHelper.ToastSht("所选类型目前没有价格列表", getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.ToastLg("获取价格列表失败，请重试", this);
        }
    }


	/**
	 * Any non-empty reply is enough to request the districts again; its content is not inspected.
	 */
	private void parseSaveCity(String jsonCityArea, boolean isShowWheel) {
		try {
			if (!TextUtils.isEmpty(jsonCityArea)) {
				requestArea();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.ToastLg("获取价格列表失败，请重试", this);
		}
	}
    /**
     * Reveals the district row and stores the area model and its items. The picker opens only when
     * isShowWheel is set and the list is non-empty; a null model or an empty list shows the same
     * toast.
     */
    private void parseCityArea(String jsonCityArea, boolean isShowWheel) {
        try {
            if (!TextUtils.isEmpty(jsonCityArea)) {
                Response<ParentAreaModel> response = new Gson().fromJson(jsonCityArea,
                        new TypeToken<Response<ParentAreaModel>>() {
                        }.getType());
                llAreaList.setVisibility(View.VISIBLE);
                parentAreaModel = response.getResponse();
                if (parentAreaModel != null) {
                    cityArea = parentAreaModel.getItems();
                    if (cityArea != null && cityArea.size() > 0) {
                        if (isShowWheel) {
                            setAreas();
                        }
                    } else {
                        ToastHelper.ToastSht("所选城市没有下级区域", getActivity());
                    }
                } else {
                    ToastHelper.ToastSht("所选城市没有下级区域", getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.ToastLg("解析异常!", this);
        }
    }

    /**
     * Reveals the sub-district row, stores the list, and opens the picker when asked and the list
     * is non-empty.
     */
    private void parseChildArea(String jsonCityArea, boolean isShowWheel) {
        try {
            if (!TextUtils.isEmpty(jsonCityArea)) {
                Response<List<CityAreaModel>> response = new Gson().fromJson(
                        jsonCityArea, new TypeToken<Response<List<CityAreaModel>>>() {
                        }.getType());
                llChildAreaList.setVisibility(View.VISIBLE);
                childArea = response.getResponse();
                if (childArea != null && childArea.size() > 0) {
                    if (isShowWheel) {
                        setChildAreas();
                    }
                } else {
                    ToastHelper.ToastSht("所选城市没有下级区域", getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.ToastLg("解析异常!", this);
        }
    }

    /**
     * Looks up the views and hides every step row except the city row; later steps reveal them as
     * earlier picks complete. The title is set twice, and the second call is the one that stays.
     */
    private void initView() {
        setTitle(getString(R.string.the_customer_you_need));
        llCityList = (LinearLayout) findViewById(R.id.llCityList);
        llAreaList = (LinearLayout) findViewById(R.id.llAreaList);
        llChildAreaList = (LinearLayout) findViewById(R.id.llChildAreaList);
        llType = (LinearLayout) findViewById(R.id.llType);
        llPrice = (LinearLayout) findViewById(R.id.llPrice);
        llChildAreaList.setVisibility(View.GONE);
        llAreaList.setVisibility(View.GONE);
        llType.setVisibility(View.GONE);
        llPrice.setVisibility(View.GONE);
        llChildAreaList.setOnClickListener(this);
        llCityList.setOnClickListener(this);
        llAreaList.setOnClickListener(this);
        llType.setOnClickListener(this);
        llPrice.setOnClickListener(this);

        tvCity = (TextView) findViewById(R.id.tvCity);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvChildArea = (TextView) findViewById(R.id.tvChildArea);
        tvMemberType = (TextView) findViewById(R.id.tvMemberType);
        gvPrice = (GridView) findViewById(R.id.gvPrice);
        gvPrice.setOnItemClickListener(this);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setVisibility(View.GONE);
        setTitle("设置城市与意向");
    }

    /**
     * Checks the steps in order: city, district, sub-district (only when turned on), then price.
     * The first missing one stops with a toast. The city is saved into the user record before the
     * later checks, so it persists even when a later check fails. The parameters use one of two
     * naming schemes depending on the "boolean2" extra. On a reply containing "C0000" the main
     * screen is started and this one finishes.
     */
    private void settingCustom() {
        if (TextUtils.isEmpty(chooseCityId)) {
            ToastHelper.ToastLg("请选择城市", this);
        } else {
            user.setCityId(chooseCityId);
            user.setCityName(chooseCity);
            UserUtils.saveUserInfo(getActivity(), user);
            if (TextUtils.isEmpty(areaId)) {
                ToastHelper.ToastLg("请选择区域", this);
            } else if (parentAreaModel != null && parentAreaModel.getIsOpenSmallArea() && TextUtils.isEmpty(childAreaName)) {
                ToastHelper.ToastLg("请选择片区", this);
            } else {
                // Must run before the price check, because it rebuilds minPrice1 and the other
                // bounds from the current grid selection.
                setPriceRange();
                if (TextUtils.isEmpty(minPrice1)) {
                    ToastHelper.ToastLg("请选择价格", this);
                } else {
                    AjaxParams params = new AjaxParams();
                    boolean freeOpen = false;
                    String intentionUrl = Urls.set_virtual_custom_intent;
                    // freeOpen is sent only when the extra is present, and it also switches the
                    // endpoint and the parameter names below.
                    if (getIntent().hasExtra("boolean2")) {
                        freeOpen = getIntent().getBooleanExtra("boolean2", false);
                        params.put("freeOpen", String.valueOf(freeOpen));
                    }
                    if (freeOpen) {
                        intentionUrl = Urls.customer_set;
                        params.put("minPrice1", minPrice1);
                        params.put("maxPrice1", maxPrice1);
                        // The second range is sent only when two ranges are selected.
                        if (!TextUtils.isEmpty(minPrice2)) {
                            params.put("minPrice2", minPrice2);
                            params.put("maxPrice2", maxPrice2);
                        }
                        params.put("memberTypeId",memberTypeModel.getId());
                    }else{
                        params.put("oneMinPrice", minPrice1);
                        params.put("oneMaxPrice", maxPrice1);
                        if (!TextUtils.isEmpty(minPrice2)) {
                            params.put("twoMinPrice", minPrice2);
                            params.put("twoMaxPrice", maxPrice2);
                        }
                        params.put("intentionId",memberTypeModel.getId());
                    }
                    params.put("cityId", chooseCityId);
                    params.put("areaId", areaId);
                    // smallAreaId is always sent, as an empty string when no sub-district was
                    // chosen.
                    if (!TextUtils.isEmpty(childAreaId)) {
                        params.put("smallAreaId", childAreaId);
                    }else{
                        params.put("smallAreaId", "");
                    }
                    getFinalHttp().post(intentionUrl, params, new AjaxCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showRequestDialog("请稍后...");
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            cancelRequestDialog();
                            try {
                                // Success is detected by searching the raw reply text for the
                                // code, not by parsing it.
                                if (t.contains("C0000")) {
                                    user.setCityId(chooseCityId);
                                    user.setCityName(chooseCity);
                                    UserUtils.saveUserInfo(getActivity(), user);
                                    startActivity(new Intent(HouseAreaPriceActivity.this, MainActivity.class));
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            cancelRequestDialog();
                            ToastHelper.ToastLg(strMsg, HouseAreaPriceActivity.this);
                        }

                    });
                }
            }
        }
	}

    /**
     * Resets all four bounds to null, then takes the first two selected items in list order. For
     * example, with ranges A, B and C where B and C are selected, slot 1 gets B's bounds and slot
     * 2 gets C's; with only A selected, slot 2 stays null.
     */
    private void setPriceRange() {
        int selected = 0;
        minPrice1 = maxPrice1 = minPrice2 = maxPrice2 = null;
        if (priceRangeList != null && priceRangeList.size() > 0) {
            for (PriceRangeModel model : priceRangeList) {
                if (model.isSelected() && selected == 0) {
                    minPrice1 = model.getMin();
                    maxPrice1 = model.getMax();
                    selected++;
                } else if (model.isSelected() && selected == 1) {
                    minPrice2 = model.getMin();
                    maxPrice2 = model.getMax();
                    selected++;
                    break;
                }
            }
        }
        MyLog.i("--tom", "minPrice1:" + minPrice1 + "maxPrice1" + maxPrice1 + "minPrice2:" + minPrice2 + "maxPrice2"
                + maxPrice2);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llCityList:
                childAreaShow = false;
                if (cityList != null && cityList.size() != 0) {
                    this.setCitys();
                } else {
                    requestData(Urls.get_citylist, null, "获取城市列表中", true);
                }
                break;
            case R.id.llAreaList:
                childAreaShow = false;
                if (cityArea != null && cityArea.size() > 0) {
                    setAreas();
                } else {
                    requestArea();
                }
                break;
            case R.id.llChildAreaList:
                if (childArea != null && childArea.size() > 0) {
                    setChildAreas();
                } else {
                    requestChildArea();
                }
                break;
            case R.id.btnSubmit:
                settingCustom();
                break;
            case R.id.llType:
                if (memberTypeModels != null && memberTypeModels.size() != 0) {
                    setMemberTypes();
                } else {
                    requestMemberType();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Districts for chooseCityId; the reply opens the district picker.
     */
    private void requestArea() {
        AjaxParams params = new AjaxParams();
        params.put("cityId", chooseCityId);
        requestData(Urls.getAreaLinkList, params, "获取区域列表中", true);
    }
    /**
     * Sub-districts for the district in areaId.
     */
    private void requestChildArea() {
        AjaxParams params = new AjaxParams();
        params.put("areaId", areaId);
        requestData(Urls.getSmallAreaList, params, "获取片区列表中", true);
    }
    /**
     * Types for the city, sent to whichever endpoint onCreate chose.
     */
    private void requestMemberType() {
        AjaxParams params = new AjaxParams();
        params.put("cityId", chooseCityId);
        requestData(intentUrl, params, "获取类型列表中", true);
    }
    @Override
    public void onCanceClick() {
        findViewById(R.id.llWheel).setVisibility(View.GONE);
    }

    @Override
    public void onItemOkClick(int index) {
        try {
            if (parentAreaModel.getIsOpenSmallArea()) {
                if (!childAreaShow) {
                    areaName = cityArea.get(index).getName();
                    areaId = cityArea.get(index).getId();
                    tvArea.setText(areaName);
                    llChildAreaList.setVisibility(View.VISIBLE);
                    if (childArea != null) {
                        childArea.clear();
                    }
                    tvChildArea.setText("请选择");
                    childAreaId = "";
                    childAreaName = "";
                    requestChildArea();
                }else {
                    childAreaName = childArea.get(index).getName();
                    childAreaId = childArea.get(index).getId();
                    tvChildArea.setText(childAreaName);
                    llType.setVisibility(View.VISIBLE);
                    if (memberTypeModels != null) {
                        memberTypeModels.clear();
                    }
                    requestMemberType();
                }
            }else {
                areaName = cityArea.get(index).getName();
                areaId = cityArea.get(index).getId();
                tvArea.setText(areaName);
                llType.setVisibility(View.VISIBLE);
                if (memberTypeModels != null) {
                    memberTypeModels.clear();
                }
                requestMemberType();
            }
            onCanceClick();
        } catch (Exception e) {
            ToastHelper.ToastLg(R.string.index_exception, this);
        }
    }
    @Override
    public void onMemberTypeItemOkClick(int index) {
        try {
            memberTypeName = memberTypeModels.get(index).getName();
            memberTypeModel = memberTypeModels.get(index);
            tvMemberType.setText(memberTypeName);
            findViewById(R.id.llWheel).setVisibility(View.GONE);
            if (priceRangeList != null) {
                priceRangeList.clear();
            }
            AjaxParams params = new AjaxParams();
            params.put("cityId", chooseCityId);
            params.put("memberTypeId", memberTypeModels.get(index).getId());
            requestData(Urls.price_range, params, "获取价格区间中", true);
        } catch (Exception e) {
            ToastHelper.ToastLg(R.string.index_exception, this);
        }
    }
    @Override
    public void onCityItemOkClick(int index) {
        chooseCity = cityList.get(index).getCityName();
        chooseCityId = cityList.get(index).getId();
        tvCity.setText(chooseCity);
        findViewById(R.id.llWheel).setVisibility(View.GONE);
        if (cityArea != null) {
            cityArea.clear();
        }
        requestArea();
    }
    /**
     * A fix with a city name is sent to the server with its coordinates, and showView is false
     * because parseCityInfo decides what to show. Without a fix or a city, the full city list is
     * requested instead. The client is stopped after each result, so one start yields one handled
     * fix.
     */
    LocationResult locResult = new LocationResult() {

        @Override
        public void localResult(BDLocation location) {
            cancelRequestDialog();
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                AjaxParams params = new AjaxParams();
                params.put("cityName", location.getCity());
                params.put("latitude", location.getLatitude() + "");
                params.put("longitude", location.getLongitude() + "");
                requestData(Urls.get_city_info, params, "定位中", false);
            } else {
                ToastHelper.ToastSht("定位失败!", getActivity());
                requestData(Urls.get_citylist, null, "获取城市列表中", true);
            }
            mLocationClient.stop();
        }
    };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (priceRangeList != null) {
            if (!isFull()) {
                priceRangeList.get(position).setSelected(!priceRangeList.get(position).isSelected());
            }else {
                if (priceRangeList.get(position).isSelected()) {
                    priceRangeList.get(position).setSelected(false);
                }else {
                    cancelSecond();
                    priceRangeList.get(position).setSelected(true);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (hasSelected()) {
                btnSubmit.setVisibility(View.VISIBLE);
            }else {
                btnSubmit.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Clears the second selected item in list order; selected items after it keep their state.
     */
    private void cancelSecond() {
        int index = 0;
        for (PriceRangeModel model : priceRangeList) {
            if (model.isSelected()) {
                index ++;
                if (index == 2) {
                    model.setSelected(false);
                }
            }
        }
    }

    /**
     * True as soon as any range is selected.
     */
    private boolean hasSelected() {
        for (PriceRangeModel model : priceRangeList) {
            if (model.isSelected()) {
                return true;
            }
        }
        return false;
    }
    /**
     * True once at least two ranges are selected, counting in list order.
     */
    private boolean isFull() {
        int index = 0;
        for (PriceRangeModel model : priceRangeList) {
            if (model.isSelected()) {
                index ++;
                if (index == 2) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Created while the activity is built, so it binds to the main looper and setCitys runs on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_CITY_LIST:
                    setCitys();
                    break;
            }
        }

        ;
    };

    /**
     * Gives the grid a fixed height that fits all its rows. The column count and the spacing value
     * (read from the horizontal spacing field) come from private GridView fields through
     * reflection. The row count is rounded up: 7 items in 3 columns give 3 rows. The items at
     * indexes 0 to row-1 are each measured, their heights are summed, and the spacing is added
     * row-1 times.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // 列数
        int col = 0;

        int totalHeight = 0;

        int mRequestedVerticalSpacing = 0;
        // 通过反射读取列数和水平间距
        Class<?> clazz = gridView.getClass();
        try {
            Field field = clazz.getDeclaredField("mRequestedNumColumns");
            field.setAccessible(true);
            col = (Integer) field.get(gridView);
            field = clazz.getDeclaredField("mRequestedHorizontalSpacing");
            field.setAccessible(true);
            mRequestedVerticalSpacing = (Integer) field.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();

        }
        int row = 0;
        if (listAdapter.getCount() % col > 0) {
            row = listAdapter.getCount() / col + 1;
        } else {
            row = listAdapter.getCount() / col;
        }
        for (int i = 0; i < row; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            // Passing 0 for both specs means unspecified mode, so each item reports its natural
            // size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Spacing is added only between rows, not above the first row or below the last one.
        params.height = totalHeight + mRequestedVerticalSpacing * (row - 1);
        gridView.setLayoutParams(params);
    }
}
