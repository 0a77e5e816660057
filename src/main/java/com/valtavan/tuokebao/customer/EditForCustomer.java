/*
 * Loads one private customer by the id passed in the intent, fills an edit form with it, and posts
 * the edited fields back to the server. onCreate calls initData, whose GET callback stores the
 * result in model and calls setViewData; that method binds the views and copies the model's values
 * into the activity's fields. Each select* method places a picker fragment in the llWheel
 * container. The matching listener callback writes the choice into those fields and hides the
 * container, and save() sends them. The price list depends on the chosen member type, so changing
 * the type clears any picked price.
 */
package com.valtavan.tuokebao.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.CityMemTypeModel;
import com.valtavan.tuokebao.bean.PriceRangeModel;
import com.valtavan.tuokebao.bean.PrivateCustomerModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.fragment.AreaOfCustomerFragment;
import com.valtavan.tuokebao.fragment.CategoryFragment;
import com.valtavan.tuokebao.fragment.CityMemberTypeFragment;
import com.valtavan.tuokebao.fragment.LayoutFragment;
import com.valtavan.tuokebao.fragment.PriceOfCustomerFragment;
import com.valtavan.tuokebao.fragment.RegionFragment;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.AreaOfCustomerEnum;
import com.valtavan.tuokebao.qenum.CategoryEnum;
import com.valtavan.tuokebao.qenum.LayoutEnum;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements one click listener per picker fragment, and llWheel shows only one picker at a time
 * because each select method replaces its contents. Each OK callback calls onCanceClick to hide
 * the container, then records the choice.
 */
public class EditForCustomer extends BaseActivity implements CategoryFragment.OnCategoryClickLinstner,
        LayoutFragment.OnLayoutClickLinstner, RegionFragment.OnDistrictClickLinstner,
        PriceOfCustomerFragment.OnPriceClickLinstner,CityMemberTypeFragment.OnCityMemberTypeClickLinstner,
        AreaOfCustomerFragment.OnAreaOfCustomerClickLinstner {

    /**
     * Customer id read from the "string_key" extra and sent as the detail query parameter.
     */
    String id;
    EditText etName;
    EditText etPhone;
    TextView tvRegion;
    TextView tvPrice;
    TextView tvCategory;
    TextView tvLayouts;
    TextView tvArea;
    FragmentManager fm;
    private ImageView ivClearName;

    /**
     * Detail returned by the server; null until initData succeeds, which is why save, selectRegion
     * and the follow, call and message actions check it first.
     */
    PrivateCustomerModel model;

    /**
     * Current layout choice; setViewData sets it to UMLIMIT when the model has none, and save
     * sends UMLIMIT as an empty string.
     */
    LayoutEnum layoutEnum;
    CategoryEnum categoryEnum;
    AreaOfCustomerEnum areaOfCustomerEnum;

    /**
     * Parent and child region ids, posted as "areaId" and "smallareaId".
     */
    String intentionRegionalId;
    String intentioinAreaId;
    /**
     * Price bounds as strings, taken from the model or from the picked PriceRangeModel; reset to
     * "" whenever the member type changes.
     */
    String totalPriceFrom;
    String totalPriceTo;
    /**
     * Intention (member type) id; loadPrice needs it, and selectPrice redirects to the intention
     * picker while it is empty.
     */
    String memberTypeId;
    String memberTypeName;
    String areaFrom;
    String areaTo;

    /**
     * Display text of the current price, also passed to the price picker as its preselected entry.
     */
    String priceText;
    /**
     * Price ranges for the current member type, with a "不限" entry always inserted at index 0 by
     * loadPrice.
     */
    ArrayList<PriceRangeModel> priceList;
    /**
     * Member types for the user's city, fetched once and then reused by selectIntentionType.
     */
    List<CityMemTypeModel> memberTypeModels;

    LinearLayout llWheel;
    TextView tvIntentionType;
    private ImageView ivClearPhone;

    /**
     * Request code for the follow screen; onActivityResult reloads the detail when that screen
     * returns.
     */
    final int rc_refresh_follow = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_for_customer);
        setTitle(R.string.title_update_customer_private);
        addRightBtn(R.string.right_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Kept in a field because every picker method starts its transaction from fm.
        fm = getSupportFragmentManager();
        llWheel = (LinearLayout) findViewById(R.id.llWheel);

        initData();
    }

    public void initData() {
        // Also re-run from onActivityResult, so the same extra is read again on reload.
        id = getIntent().getStringExtra("string_key");
        AjaxParams params = new AjaxParams();
        params.put("id", id);
        getFinalHttp().get(Urls.private_customer_detail, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                showRequestDialog("私客信息获取中");
            }

            @Override
            public void onSuccess(String t) {
                Response<PrivateCustomerModel> response = new Gson().fromJson
                        (t, new TypeToken<Response<PrivateCustomerModel>>() {
                        }.getType());
                // The model is used only when getResultAndTip returns true; otherwise the form
                // stays as it was.
                if (response.getResultAndTip(EditForCustomer.this)) {
                    model = response.getResponse();
                    // A successful response without a body closes the dialog and leaves the views
                    // unbound, so later pickers and save see a null model.
                    if (model == null) {
                        cancelRequestDialog();
                        return;
                    }
                    setViewData();
                }
                // Reached on every successful path except the null-model return, which closes the
                // dialog itself.
                cancelRequestDialog();
            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                ToastHelper.ToastLg(strMsg,EditForCustomer.this);
            }
        });
    }

    /**
     * 设置值
     */
    private void setViewData() {
        // Views are looked up here rather than in onCreate, so the form fields and text views are
        // only assigned once detail data has arrived.
        if (model == null) return;

        ivClearName=(ImageView) findViewById(R.id.ivClearName);
        ivClearPhone=(ImageView) findViewById(R.id.ivClearPhone);

        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tvIntentionType = (TextView) findViewById(R.id.tvIntentionType);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvLayouts = (TextView) findViewById(R.id.tvLayouts);
        tvArea = (TextView) findViewById(R.id.tvArea);

        etName.setText(model.getName());
        etPhone.setText(model.getPhone());
        // Copied from the model so a price can be loaded without picking an intention again;
        // memberTypeName is not set here, so the intention picker gets no preselection until a
        // type is picked.
        memberTypeId=model.getIntentionType();
        tvIntentionType.setText(model.getIntentionTypeName());

        if (model.getCategory() != null) {
            categoryEnum = model.getCategory();
            tvCategory.setText(categoryEnum.getName());
        }
        if (model.getLayouts() != null) {
            layoutEnum = model.getLayouts();
            tvLayouts.setText(layoutEnum.getName());
        }else{
            layoutEnum=LayoutEnum.UMLIMIT;
        }

        // Region ids are only overwritten when the server sends a non-empty value, keeping any
        // earlier choice on reload.
        if (!TextUtils.isEmpty(model.getIntentionRegionalId()))
            intentionRegionalId = model.getIntentionRegionalId();

        if (!TextUtils.isEmpty(model.getIntentioinAreaId()))
            intentioinAreaId = model.getIntentioinAreaId();

        if (!TextUtils.isEmpty(model.formartRegion()))
            tvRegion.setText(model.formartRegion());
        // Price bounds are copied only when the model has price text, so a customer without a
        // price keeps the fields null.
        if (!TextUtils.isEmpty(model.getTotalPriceText())) {
            totalPriceFrom = String.valueOf(model.getTotalPriceFrom());
            totalPriceTo = String.valueOf(model.getTotalPriceTo());
            priceText = model.getTotalPriceText();
            tvPrice.setText(priceText);
        }
        if (!TextUtils.isEmpty(model.getAreaText())) {
            // The area enum is found from its display text, matching how onAreaOfCustomerOkClick
            // resolves a picked entry.
            areaOfCustomerEnum = AreaOfCustomerEnum.getEnumByName(model.getAreaText());
            areaFrom = String.valueOf(model.getAreaFrom());
            areaTo = String.valueOf(model.getAreaTo());
            tvArea.setText(model.getAreaText());
        }

        // Runs after the fields are filled so icon visibility matches the loaded text; the
        // watchers are added afterwards, so that initial fill does not trigger them.
        hideOrShowClear();
        addTextWatcher();
    }

    /**
     * Clicking a clear icon empties its field, and the watcher from addTextWatcher then hides the
     * icon.
     */
    private void hideOrShowClear() {

        ivClearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });

        ivClearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setText("");
            }
        });

        if (TextUtils.isEmpty(etName.getText().toString())) {
            ivClearName.setVisibility(View.GONE);
        } else {
            ivClearName.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            ivClearPhone.setVisibility(View.GONE);
        } else {
            ivClearPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only afterTextChanged does work: each field shows its clear icon while non-empty and hides
     * it when empty.
     */
    private void addTextWatcher() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearName.setVisibility(View.GONE);
                } else {
                    ivClearName.setVisibility(View.VISIBLE);
                }
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearPhone.setVisibility(View.GONE);
                } else {
                    ivClearPhone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name required and at most 11
     * characters, then phone required and exactly 11 characters. For example, "1380013800" has 10
     * characters and is rejected; only length is checked, not digits.
     */
    private void save() {
        if (model == null) return;

        AjaxParams params = new AjaxParams();
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastHelper.ToastSht("姓名不能为空",this);
            return;
        }
        if (name.length() > 11) {
            ToastHelper.ToastSht("姓名长度不能超过11位",this);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.ToastSht("手机号码不能为空",this);
            return;
        }
        if (phone.length()!=11) {
            ToastHelper.ToastSht("请输入正确的手机格式 ",this);
            return;
        }
        hideInput();
        params.put("id", model.getId());
        params.put("name", name);
        params.put("phone", phone);
        // Category and intention type are omitted when unset, while the region, price and area
        // fields below are always put as held.
        if(categoryEnum!=null)
        params.put("category", categoryEnum.toString());
        if(!TextUtils.isEmpty(memberTypeId))
        params.put("intentionType", memberTypeId);
        // A non-null model means setViewData ran, which leaves layoutEnum non-null, so toString
        // here is reached with a value.
        if(layoutEnum==LayoutEnum.UMLIMIT)
            params.put("layouts","");
        else
        params.put("layouts", layoutEnum.toString());
        params.put("areaId", intentionRegionalId);
        params.put("smallareaId", intentioinAreaId);
        params.put("totalPriceFrom", totalPriceFrom);
        params.put("totalPriceTo", totalPriceTo);
        params.put("areaFrom", areaFrom);
        params.put("areaTo", areaTo);
        getFinalHttp().post(Urls.private_customer_save, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showRequestDialog("正在提交,请稍候...");
            }

            @Override
            public void onSuccess(String t) {
                // Parsed with the price-list type, but only the success flag is used.
                Response<ArrayList<PriceRangeModel>> response = new Gson().fromJson
                        (t, new TypeToken<Response<ArrayList<PriceRangeModel>>>() {
                        }.getType());
                if (response.getResultAndTip(EditForCustomer.this)) {
                    ToastHelper.ToastSht("保存成功",EditForCustomer.this);
                    // Sets the application-wide customerRefresh flag before returning RESULT_OK.
                    TuokebaoApplication.customerRefresh = true;
                    EditForCustomer.this.setResult(RESULT_OK);
                    EditForCustomer.this.finish();
                }
                cancelRequestDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelRequestDialog();
                ToastHelper.ToastLg(strMsg,EditForCustomer.this);
            }
        });
    }

    /**
     * 选择意向
     *
     * @param view
     */
    public void selectIntentionType(View view) {
        // Uses the cached member types when present; otherwise fetches them for the user's city
        // and opens the picker once they arrive.
        hideInput();
        if (memberTypeModels != null && memberTypeModels.size() > 0) {
            setIntention();
        } else {
            AjaxParams params = new AjaxParams();
            params.put("cityId", user.getCityId());
            getFinalHttp().post(Urls.get_all_member_types, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // Parse errors are caught and shown as a retry toast; an empty body shows
                    // nothing.
                    try {
                        if (!TextUtils.isEmpty(t)) {
                            Response<List<CityMemTypeModel>> response = new Gson().fromJson
                                    (t, new TypeToken<Response<List<CityMemTypeModel>>>() {
                                    }.getType());
                            memberTypeModels = response.getResponse();
                            if (memberTypeModels != null && memberTypeModels.size() > 0) {
                                setIntention();
                            } else {
                                ToastHelper.ToastLg("没有获取到意向",EditForCustomer.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.ToastLg("意向获取失败，请重试",EditForCustomer.this);
                    }
                    cancelRequestDialog();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    cancelRequestDialog();
                    ToastHelper.ToastLg(strMsg,EditForCustomer.this);
                }
            });
        }
    }

    /**
     * Passes memberTypeName so the picker can preselect the last type picked on this screen.
     */
    private void setIntention() {
        fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.llWheel, CityMemberTypeFragment.newInstance(this, memberTypeName, memberTypeModels))
                .commit();
        findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
    }

    /**
     * The current category name, or "" when none is set, is passed so the picker can preselect it.
     */
    public void selectCategory(View view) {
        hideInput();
        fm.beginTransaction()
                .replace(R.id.llWheel, CategoryFragment.newInstance(this,
                        categoryEnum != null ? categoryEnum.getName() : "")).commit();
        llWheel.setVisibility(View.VISIBLE);
    }

    public void selectLayout(View view) {
        hideInput();
        fm.beginTransaction()
                .replace(R.id.llWheel, LayoutFragment.newInstance(this,
                        layoutEnum != null ? layoutEnum.getName() : "")).commit();
        llWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the model for the intention city id; the current region ids are passed so the picker
     * can start from them.
     */
    public void selectRegion(View view) {
        if (model == null) return;
        hideInput();
        fm.beginTransaction()
                .replace(R.id.llWheel, RegionFragment.newInstance(this, model.getIntentionCityId(),
                        intentionRegionalId, intentioinAreaId)).commit();
        llWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Price ranges depend on the member type, so without one the user gets a toast and the
     * intention picker instead.
     */
    public void selectPrice(View view) {
        hideInput();
        if (TextUtils.isEmpty(memberTypeId)) {
            ToastHelper.ToastLg("请先选择意向",EditForCustomer.this);
            selectIntentionType(view);
        } else {
            loadPrice();
        }
    }

    /**
     * An empty or missing list shows a failure toast instead of an empty picker.
     */
    public void setPrice() {
        if (priceList != null && priceList.size() > 0) {
            fm.beginTransaction().replace(R.id.llWheel, PriceOfCustomerFragment.newInstance(this, priceText, priceList))
                    .commit();
            llWheel.setVisibility(View.VISIBLE);
        } else {
            ToastHelper.ToastLg("价格数据获取失败",EditForCustomer.this);
        }
    }

    /**
     * Fetched on every price selection, not cached, so it always matches the current memberTypeId.
     */
    public void loadPrice() {
        if (user == null) return;
        AjaxParams params = new AjaxParams();
        params.put("cityId", user.getCityId());
        params.put("memberTypeId", memberTypeId);
        getFinalHttp().post(Urls.private_price_range, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                Response<ArrayList<PriceRangeModel>> response = new Gson().fromJson
                        (t, new TypeToken<Response<ArrayList<PriceRangeModel>>>() {
                        }.getType());
                if (response.getResultAndTip(EditForCustomer.this)) {
                    priceList = response.getResponse();
                    // Inserted at index 0 with bounds "0" and "0"; picker indexes map straight
                    // onto this list, so for a server list [A, B] the picker holds [不限, A, B] and
                    // index 2 picks B.
                    priceList.add(0, new PriceRangeModel("不限", "0", "0"));
                    setPrice();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastHelper.ToastLg(strMsg,EditForCustomer.this);
            }
        });
    }

    /**
     * Passes the current area name, or "", for preselection.
     */
    public void selectArea(View view) {
        fm.beginTransaction().replace(R.id.llWheel, AreaOfCustomerFragment.newInstance(this,
                areaOfCustomerEnum != null ? areaOfCustomerEnum.getName() : "")).commit();
        llWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the parent and child names joined by one space, for example "A" and "B" become "A B".
     */
    @Override
    public void onDistrictOkClick(String text, String parentDistrictId, String childDistrictId, String parentName, String childName) {
        intentionRegionalId = parentDistrictId;
        intentioinAreaId = childDistrictId;
        tvRegion.setText(parentName + " " + childName);
        onCanceClick();
    }

    @Override
    public void onLayoutOkClick(String text) {
        onCanceClick();
        // The chosen text is turned back into an enum by its display name.
        layoutEnum = LayoutEnum.getEnumByName(text);
        tvLayouts.setText(text);
    }

    @Override
    public void onCategoryOkClick(String text) {
        onCanceClick();
        categoryEnum = CategoryEnum.getEnumByName(text);
        tvCategory.setText(text);
    }


    /**
     * index is a position in priceList, so choosing 0 sends bounds "0" and "0" for "不限".
     */
    @Override
    public void onPriceOkClick(int index) {
        onCanceClick();
        PriceRangeModel priceModel = priceList.get(index);
        priceText = priceModel.getText();
        tvPrice.setText(priceText);
        totalPriceFrom = priceModel.getMin();
        totalPriceTo = priceModel.getMax();
    }

    @Override
    public void onAreaOfCustomerOkClick(String text) {
        onCanceClick();
        areaOfCustomerEnum = AreaOfCustomerEnum.getEnumByName(text);
        tvArea.setText(text);
        // Area bounds come from the enum matched to the chosen text.
        areaFrom = String.valueOf(areaOfCustomerEnum.getFrom());
        areaTo = String.valueOf(areaOfCustomerEnum.getTo());
    }

    /**
     * Shared hide step, also called first by every OK callback.
     */
    @Override
    public void onCanceClick() {
        llWheel.setVisibility(View.GONE);
    }

    /**
     * A new member type invalidates the old price range, so the price fields and text are cleared
     * and the user must pick a price again.
     */
    @Override
    public void onMemberTypeItemOkClick(int index) {
        onCanceClick();
        memberTypeName = memberTypeModels.get(index).getName();
        memberTypeId = memberTypeModels.get(index).getId();
        tvIntentionType.setText(memberTypeName);
        totalPriceFrom = "";
        totalPriceTo = "";
        priceText = "";
        tvPrice.setText("请选择价格");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the detail whenever the follow screen returns, whatever its result code.
        if (requestCode == rc_refresh_follow) {
            initData();
        }
    }

    /**
     * 跟进
     *
     * @param view
     */
    public void onFollowClick(View view) {
        // Opens the follow screen for this customer with the same "string_key" extra this activity
        // reads.
        if (model != null) {
            Intent intent = new Intent(this, FollowOfCustomer.class);
            intent.putExtra("string_key", model.getId());
            startActivityForResult(intent, rc_refresh_follow);
        }
    }

    /**
     * 打电话
     *
     * @param view
     */
    public void onCallClick(View view) {
        if (model != null) {
            // ACTION_CALL dials at once, without a confirmation screen, and uses the loaded phone
            // number, not the edited one.
            Intent phoneIntent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + model.getPhone()));
            startActivity(phoneIntent);
        }
    }

    /**
     * 发短信
     *
     * @param view
     */
    public void onMmsClick(View view) {
        if (model != null) {
            // Opens a message composer addressed to the loaded phone number, with an empty body.
            Uri uri = Uri.parse("smsto:" + model.getPhone());
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "");
            startActivity(intent);
        }
    }

    /**
     * The toolbar back button and the system back key both go through the same confirmation.
     */
    @Override
    public void onBackClick(View view) {
        showExitTip();
    }

    @Override
    public void onBackPressed() {
        showExitTip();
    }

    /**
     * "不保存" closes without saving; "保存" runs save(), which may stop on validation and keep the
     * screen open.
     */
    private void showExitTip() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否放弃修改");
        builder.setPositiveButton("不保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EditForCustomer.this.finish();
            }
        });
        builder.setNegativeButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        builder.create().show();
    }

}
