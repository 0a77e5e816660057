/*
 * Shows the membership packages that can be bought for one member type as three swipeable pages
 * (silver, gold, diamond) and lets the user buy the selected one. onCreate installs placeholder
 * pages, then loadData fetches the package list and intiView rebinds the pager to it. Each page
 * selection maps the page index to a rank and passes the matching package, or null, to
 * setPrivilege, which stores it in currentMember and fills the detail text, discount checkbox and
 * buy button. onBuyClick reads currentMember and the checkbox to either open PayForVip or pay
 * directly through payByTkb, whose success leads to skipToIntention. The radio group and the pager
 * mirror each other, with the radio listener detached while the pager updates it.
 */
package com.valtavan.tuokebao.vip;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.OptionPageAdapter;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.bean.RequestBackModel;
import com.valtavan.tuokebao.bean.TotalOptionOfVipModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.IntentionOfCustomer;
import com.valtavan.tuokebao.friend.InviteFriendActivity;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.FavorableTypeEnum;
import com.valtavan.tuokebao.qenum.MemberStatusEnum;
import com.valtavan.tuokebao.qenum.PayChannelEnum;
import com.valtavan.tuokebao.qenum.RankType;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.AnimationUtil;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.util.ViewUtils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 购买会员选择套餐
 */
public class OptionOfVip extends BaseActivity implements onReLoadListener, RadioGroup.OnCheckedChangeListener {


    /**
     * Its text and enabled state are written by setPrivilege and again by the discount checkbox
     * listener, so whichever runs last decides what the user sees.
     */
    Button btnBuy;
    TextView tvTipContent;
    ImageView ivLevel;
    TextView tvLevel;
    ViewPager viewPager;
    RadioGroup rgSelect;

    LinearLayout llPrivilegeMoney,llDetail;
    CheckBox cbPrivilegeMoney;
    TextView tvResourcePerDay,tvPrivilege,tvFreePrivate;
    //套餐页签适配器
    OptionPageAdapter adapter;
    /**
     * Resolved once in onCreate and used as the discount checkbox text colour: gray when
     * unchecked, black when checked.
     */
    int gray,black;

    /**
     * Indexed by page position 0 to 2 (silver, gold, diamond); setPageViewAdapter reads exactly
     * three entries from each array.
     */
    private int[] bgRes = {R.drawable.bg_opiton_silver, R.drawable.bg_opiton_gold, R.drawable.bg_opiton_diamon};
    private int[] pointRes = {R.drawable.icon_current_first, R.drawable.icon_current_second, R.drawable.icon_current_third};
    /**
     * The package the buy button acts on; null means the shown page has no matching package, and
     * setPrivilege then disables the button.
     */
    TotalOptionOfVipModel.Members currentMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_option_of_vip);
        this.setTitle(R.string.title_buy_option_of_vip);
        gray = getResources().getColor(R.color.gray);
        black = getResources().getColor(R.color.black);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        tvTipContent = (TextView) findViewById(R.id.tvTipContent);

        tvLevel = (TextView) findViewById(R.id.tvLevel);
        ivLevel = (ImageView) findViewById(R.id.ivLevel);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rgSelect = (RadioGroup) findViewById(R.id.rgSelect);
        llPrivilegeMoney = (LinearLayout) findViewById(R.id.llPrivilegeMoney);
        llDetail = (LinearLayout) findViewById(R.id.llDetail);
        cbPrivilegeMoney = (CheckBox) findViewById(R.id.cbPrivilegeMoney);
        tvPrivilege = (TextView) findViewById(R.id.tvPrivilege);
        tvResourcePerDay = (TextView) findViewById(R.id.tvResourcePerDay);
        tvFreePrivate = (TextView) findViewById(R.id.tvFreePrivate);
        // Placeholder pages with an empty list are installed before the data arrives, so the pager
        // shows at once; their page listener never reaches setPrivilege because the loop over an
        // empty list does nothing.
        setPageViewAdapter(new ArrayList<TotalOptionOfVipModel.Members>());

        rgSelect.setOnCheckedChangeListener(this);
        // loadData and loadInvitWelfare run side by side; their callbacks write different views,
        // so their order of completion does not matter.
        loadData();

        loadInvitWelfare();
    }

    /**
     * 适配viewpager的adapter
     *
     * @param members 会员列表
     */
    private void setPageViewAdapter(final ArrayList<TotalOptionOfVipModel.Members> members) {
        ArrayList<View> pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        // Always three pages, whatever the size of the list; a rank with no package is handled in
        // onPageSelected by passing null to setPrivilege.
        for (int i = 0; i < 3; i++) {
            View convertView = inflater.inflate(R.layout.item_vp_options, null);
            ImageView ivPoint = (ImageView) convertView.findViewById(R.id.ivPoint);
            ivPoint.setImageResource(pointRes[i]);
            convertView.setBackgroundResource(bgRes[i]);
            pageViews.add(convertView);
        }
        adapter = new OptionPageAdapter(OptionOfVip.this, pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Detaching the radio listener while checking the button stops onCheckedChanged
                // from calling setCurrentItem back on the pager.
                rgSelect.setOnCheckedChangeListener(null);
                ((RadioButton) rgSelect.getChildAt(position)).setChecked(true);
                rgSelect.setOnCheckedChangeListener(OptionOfVip.this);
                // Each member that does not match clears the selection, and the first match sets
                // it and ends the loop, so the result is the matching package or null. Example:
                // position 1 with list [SILVER, GOLD] calls setPrivilege(null), then
                // setPrivilege(GOLD).
                for (TotalOptionOfVipModel.Members member : members) {
                    if (position == 0 && member.getRank() == RankType.SILVER) {
                        setPrivilege(member);
                        break;
                    } else if (position == 1 && member.getRank() == RankType.GOLD) {
                        setPrivilege(member);
                        break;
                    } else if (position == 2 && member.getRank() == RankType.DIAMOND) {
                        setPrivilege(member);
                        break;
                    } else {
                        setPrivilege(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onBuyClick(View v) {
        // Covers both a page without a package and a tap before loadData has delivered any data.
        if (currentMember == null) {
            ToastHelper.ToastSht("没有可用的套餐", this);
            return;
        }
        // 选择现金且允许以现金购买
        if (!(currentMember.getPrice() <= 0) && currentMember.getFavorableType() != FavorableTypeEnum.NEW_USER_FREE) {
            // Only a positive price that is not the new-user free offer goes to PayForVip; a zero
            // or negative price and NEW_USER_FREE are settled at once through payByTkb.
            Intent intent = new Intent(this, PayForVip.class);
            intent.putExtra("string_key", currentMember.getId());
            intent.putExtra("serialize_object_key", memberTypeModel);
            // When the discount box is checked, the favorable type is sent along, and
            // INTRO_REMISSION also sends its amount. If the reduction covers the whole price
            // (price 20, favorablePrice 20, difference 0), the payment screen is skipped and
            // payByTkb runs instead.
            if (cbPrivilegeMoney.isChecked()) {
                if (currentMember.getFavorableType() == FavorableTypeEnum.INTRO_REMISSION) {
                    if(currentMember.getPrice()-currentMember.getFavorablePrice()<=0){
                        payByTkb();
                        return;
                    }
                    intent.putExtra("double_key", currentMember.getFavorablePrice());
                }
                intent.putExtra("enum_key", currentMember.getFavorableType());
            }
            startActivity(intent);
        } else {
            payByTkb();
        }
    }


    /**
     * Set by loadData's success callback; setPrivilege, the checkbox listener and skipToIntention
     * read it, so they rely on a load having succeeded.
     */
    TotalOptionOfVipModel model;

    /**
     * 接口 获取可以购买的套餐集合
     */
    private void loadData() {
        // Precondition: the launching intent must carry a MemberTypeModel under
        // "serialize_object_key", since its id is read unconditionally on the next lines; the same
        // object is forwarded to PayForVip and IntentionOfCustomer.
        memberTypeModel = (MineModel.MemberTypeModel) getIntent().getSerializableExtra("serialize_object_key");
        AjaxParams params = new AjaxParams();
        params.put("memberTypeId", memberTypeModel.getId());
        getFinalHttp().get(Urls.option_of_vip, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                Response<TotalOptionOfVipModel> reponse =
                        new Gson().fromJson(t, new TypeToken<Response<TotalOptionOfVipModel>>() {
                        }.getType());
                // getResultAndTip gates the update; when it fails, the placeholder pages and the
                // default title stay as they were.
                if (reponse.getResultAndTip(OptionOfVip.this)) {
                    model = reponse.getResponse();
                    if (model != null) {
                        setTitle("购买" + model.getMemberTypeName() + "会员");
                        intiView(model.getMembers());
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastHelper.ToastLg(strMsg, OptionOfVip.this);
            }
        });

    }

    /**
     * 根据接口数据初始化ViewPager
     *  @param list 后台返回的数据集合
     */
    private void intiView(final ArrayList<TotalOptionOfVipModel.Members> list) {

        // The status banner is shown only when the server sends a non-empty description, and
        // hidden otherwise so a reload can clear an old one.
        if (!TextUtils.isEmpty(model.getMemberUsedStatusDesc())) {
            findViewById(R.id.tvTop).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvTop)).setText(model.getMemberUsedStatusDesc());
        } else {
            findViewById(R.id.tvTop).setVisibility(View.GONE);
        }

        setPageViewAdapter(list);
        // Replaces the listener installed by setPageViewAdapter on the line above, keeping the
        // same page-to-rank mapping over the loaded list.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                rgSelect.setOnCheckedChangeListener(null);
                ((RadioButton) rgSelect.getChildAt(position)).setChecked(true);
                rgSelect.setOnCheckedChangeListener(OptionOfVip.this);
                for (TotalOptionOfVipModel.Members member : list) {
                    if (position == 0 && member.getRank() == RankType.SILVER) {
                        setPrivilege(member);
                        break;
                    } else if (position == 1 && member.getRank() == RankType.GOLD) {
                        setPrivilege(member);
                        break;
                    } else if (position == 2 && member.getRank() == RankType.DIAMOND) {
                        setPrivilege(member);
                        break;
                    } else {
                        setPrivilege(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 默认显示第一个
        TotalOptionOfVipModel.Members member = list.isEmpty() ? null : list.get(0);
        // The first element is applied only when it is silver, matching page 0; otherwise the
        // details keep their earlier state until a page is selected.
        if (member != null && member.getRank() == RankType.SILVER) {
            setPrivilege(member);
        }


        //续费默认类型
        if (model.getRenewMemberRank() != null) {
            // For a renewal, the page comes from introCount and not from the renew rank itself:
            // below 5 opens silver, 5 to 9 opens gold, and 10 or more opens diamond. For example,
            // introCount 7 opens page 1.
            if (model.getIntroCount() < 5) {
                viewPager.setCurrentItem(0);
            } else if (model.getIntroCount() >= 5 && model.getIntroCount() < 10) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(2);
            }
        }

    }

    private void setPrivilege(TotalOptionOfVipModel.Members member) {
        // Stored first so onBuyClick and getPayParams act on whatever this call shows, including
        // null.
        this.currentMember = member;
        if (currentMember == null) {
            llPrivilegeMoney.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            btnBuy.setEnabled(false);
            btnBuy.setText("未提供此会员套餐购买");
        } else {
            llDetail.setVisibility(View.VISIBLE);
            // Precondition: getTemptDesc must hold at least two entries; entry 0 fills the daily
            // resource line and entry 1 fills the free private line.
            tvResourcePerDay.setText(Html.fromHtml(getResources().getString(R.string.vip_desc, member.getTemptDesc().get(0).getMainTitle(), member.getTemptDesc().get(0).getSubTitle())));
            tvFreePrivate.setText(Html.fromHtml(getResources().getString(R.string.vip_desc, member.getTemptDesc().get(1).getMainTitle(), member.getTemptDesc().get(1).getSubTitle())));
            // An effective or renewal membership disables buying for every package, regardless of
            // price or discount.
            if (model.getMemberUsedStatus() == MemberStatusEnum.EFFECTIVE || model.getMemberUsedStatus() == MemberStatusEnum.RENEWAL) {
                btnBuy.setText("到期前三天内可续费");
                btnBuy.setEnabled(false);
            } else {
                Drawable bg_switch = getResources().getDrawable(R.drawable.bg_switch);
                // A package whose rank equals the renew rank is labelled as a renewal; other
                // packages are labelled as a purchase.
                if (member.getRank() == model.getRenewMemberRank()) {
                    btnBuy.setText(Utils.formatDouble(member.getPrice()) + "元/月，立即续费");
                } else {
                    btnBuy.setText(Utils.formatDouble(member.getPrice()) + "元/月，立即购买");
                }
                btnBuy.setEnabled(true);
                tvPrivilege.setText(member.getFavorableDesc());
                // Runs before the switch so that a listener bound to this member is installed and
                // the box is reset first. The setChecked(true) calls in the cases below then fire
                // that listener, which overwrites the button text with the discounted price.
                setFavorableCheckBoxDefault(member);
                switch (member.getFavorableType()) {
                    case NONE:
                        llPrivilegeMoney.setVisibility(View.GONE);
                        break;
                    case NEW_USER_FREE:
                        llPrivilegeMoney.setVisibility(View.VISIBLE);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first or the switch icon would not show.
                        bg_switch.setBounds(0, 0, bg_switch.getMinimumWidth(), bg_switch.getMinimumHeight());
                        cbPrivilegeMoney.setCompoundDrawables(null, null, bg_switch, null);
                        cbPrivilegeMoney.setText("可享受0元购买优惠");
                        cbPrivilegeMoney.setEnabled(true);
                        cbPrivilegeMoney.setChecked(true);
                        break;
                    case NO_NEW_USER_FREE:
                        llPrivilegeMoney.setVisibility(View.GONE);
                        cbPrivilegeMoney.setText("您已使用过本优惠，无法再次享受");
                        cbPrivilegeMoney.setCompoundDrawables(null, null, null, null);
                        break;
                    case INTRO_REMISSION:
                        llPrivilegeMoney.setVisibility(View.VISIBLE);
                        cbPrivilegeMoney.setText("使用立减" + member.getFavorablePrice() + "元优惠");
                        bg_switch.setBounds(0, 0, bg_switch.getMinimumWidth(), bg_switch.getMinimumHeight());
                        cbPrivilegeMoney.setCompoundDrawables(null, null, bg_switch, null);
                        cbPrivilegeMoney.setEnabled(true);
                        cbPrivilegeMoney.setChecked(true);
                        break;
                    case NO_INTRO_REMISSION:
                        llPrivilegeMoney.setVisibility(View.VISIBLE);
                        cbPrivilegeMoney.setText("目前无法使用" + member.getFavorablePrice() + "立减元优惠");
                        cbPrivilegeMoney.setCompoundDrawables(null, null, null, null);
                        // Tapping the description opens the invite overlay from showInviteView.
                        tvPrivilege.setText(Html.fromHtml(getString(R.string.format_can_not, member.getFavorableDesc())));
                        tvPrivilege.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showInviteView();
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Attaches a checkbox listener bound to the given member that rewrites the buy button text
     * with the full or reduced monthly price and the buy or renew suffix, then resets the box to
     * unchecked and disabled; setPrivilege re-enables it only for the discount types that allow
     * it.
     */
    private void setFavorableCheckBoxDefault(final TotalOptionOfVipModel.Members member) {
        cbPrivilegeMoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                double price = member.getPrice();
                double favorablePrice = member.getFavorablePrice();
                // A missing or non-positive favorablePrice is replaced by the full price, so a
                // checked box shows a price of 0. Example: price 30 and favorablePrice 10 give
                // "20元/月，立即购买"; price 30 and favorablePrice 0 give "0元/月，立即购买".
                if(favorablePrice<=0){
                    favorablePrice = price;
                }
                StringBuilder sb = new StringBuilder();
                if (cbPrivilegeMoney.isChecked()) {
                    cbPrivilegeMoney.setTextColor(black);
                    // The BigDecimals are built from the String form of each double, so the
                    // subtraction is done in decimal; for example, 0.3 minus 0.1 gives 0.2 and not
                    // a binary remainder.
                    sb.append(Utils.formatDouble(new BigDecimal(String.valueOf(price)).subtract(new BigDecimal(String.valueOf(favorablePrice))).doubleValue()));
                    setBuyBtnText("元/月，立即购买", "元/月，立即续费", sb);
                } else {
                    cbPrivilegeMoney.setTextColor(gray);
                    sb.append(Utils.formatDouble(new BigDecimal(String.valueOf(price)).doubleValue()));
                    setBuyBtnText("元/月，立即购买", "元/月，立即续费", sb);
                }
                btnBuy.setText(sb.toString());
            }

            /**
             * 按是否续费追加购买按钮的文字后缀
             *
             * @param suffixBuy
             * @param suffixRenew
             * @param sb
             */
            private void setBuyBtnText(String suffixBuy, String suffixRenew, StringBuilder sb) {
                // Uses the same renew-rank test as setPrivilege, so the suffix stays consistent
                // with the label shown before the box was toggled.
                if (member.getRank() == model.getRenewMemberRank()) { // 续费
                    sb.append(suffixRenew);
                } else {
                    sb.append(suffixBuy);
                }
            }
        });
        // CompoundButton notifies only on a real change, so this fires the new listener only if
        // the box was checked, restoring the full-price text; the box then stays disabled until a
        // case in setPrivilege enables it.
        cbPrivilegeMoney.setChecked(false);
        cbPrivilegeMoney.setEnabled(false);
    }

    /**
     * 显示 拉新的规则
     */
    private void showInviteView() {
        // The overlay is part of the activity layout; its click listeners are set again on each
        // call, replacing the previous ones.
        final LinearLayout llInvite = (LinearLayout) findViewById(R.id.llFloatInvite);
        Button btnSkip = (Button) findViewById(R.id.btnSkip);
        llInvite.setVisibility(View.VISIBLE);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the invite screen hides the overlay straight away, so it is not showing
                // on return.
                startActivity(new Intent(OptionOfVip.this, InviteFriendActivity.class));
                llInvite.setVisibility(View.GONE);
            }
        });
        ImageView ivCloseAdView = (ImageView) findViewById(R.id.ivCloseAdView);
        ivCloseAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden only when the close animation ends, not at the moment of
                // the tap.
                AnimationUtil.setAnimation(OptionOfVip.this, v, R.anim.rotate_view_close,
                        new AnimationUtil.AnimationListner() {
                            @Override
                            public void endAnimation() {
                                llInvite.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    @Override
    public void onReLoad() {
        // Reloading reads the intent extra again and refetches the packages; intiView then
        // rebuilds the pages and listeners.
        loadData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to a page index; the pager's onPageSelected then updates the details
        // and currentMember.
        switch (checkedId) {
            case R.id.rdSilver:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rdGold:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rdDiamon:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    MineModel.MemberTypeModel memberTypeModel;

    /**
     * 获取邀请福利提示及邀请等级
     */
    private void loadInvitWelfare() {
        // On success, fills the invite tip and the level badge from introCount; a failure only
        // passes through to the base callback, with no toast.
        getFinalHttp().post(Urls.request_back_money_tips, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Any parse or null error in this block is caught and printed, which leaves the
                // tip and level views unchanged.
                try {
                    Response<RequestBackModel> response = new Gson().fromJson(t, new TypeToken<Response<RequestBackModel>>() {
                    }.getType());
                    if (response.getResult(OptionOfVip.this.getActivity())) {
                        MyLog.i("--dev", "get data:" + response.getResponse());
                        tvTipContent.setText(response.getResponse().getDescription());

                        int inviteNum = response.getResponse().getIntroCount();
                        ViewUtils.setLevel(inviteNum, tvLevel, ivLevel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Builds a direct payment with all amounts set to "0" and the TKB channel; it reads
     * currentMember, which onBuyClick has already checked for null.
     */
    private AjaxParams getPayParams() {
        AjaxParams parameters = new AjaxParams();
        parameters.put("amount", "0");
        parameters.put("favorableType", currentMember.getFavorableType().toString());
        parameters.put("valtavanAmount", "0");
        parameters.put("cashAmount", "0");
        parameters.put("payChannel", PayChannelEnum.TKB.toString());
        parameters.put("packageId", currentMember.getId());
        return parameters;
    }
    private void payByTkb() {
       // Only a successful result records the "tkb_buy_vip" analytics event and moves on to
       // skipToIntention; a failure shows the server message as a toast.
       getFinalHttp().post(Urls.buy_ali_and_wx_pay, getPayParams(), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                Response<Boolean> reponse =
                        new Gson().fromJson(t, new TypeToken<Response<Boolean>>() {
                        }.getType());
                if (reponse.getResultAndTip(OptionOfVip.this)) {
                    MobclickAgent.onEvent(OptionOfVip.this, "tkb_buy_vip");
                    skipToIntention();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ToastHelper.ToastLg(strMsg, OptionOfVip.this);
            }
        });
    }

    /**
     * 购买成功
     */
    private void skipToIntention() {
        // The refresh flag is raised before either branch, so the mine screen reloads whichever
        // way this activity exits.
        TuokebaoApplication.mineRefresh=true;
        // When customer intention is not yet set, a non-cancellable dialog makes the user go to
        // IntentionOfCustomer; canBack is cleared before that screen starts, and this activity
        // then finishes.
        if (model.isNotCusSet()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setCancelable(false);
            final String packageInfo = user.getCityName() + model.getMemberTypeName() + "套餐";
            builder.setTitle("恭喜你").setMessage(packageInfo + "购买成功").setNegativeButton("去设置意向", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(OptionOfVip.this, IntentionOfCustomer.class);
                    intent.putExtra("serialize_object_key", memberTypeModel);
                    TuokebaoApplication.canBack = false;
                    startActivity(intent);
                    finish();
                }
            }).create().show();
        } else {
            // Otherwise the caller gets RESULT_OK and MainActivity is started with
            // FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing instance of
            // it.
            setResult(RESULT_OK);
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
