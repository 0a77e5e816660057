/*
 * Shows a customer passed in through the intent and lets the user edit the name and demand, and
 * pick an intention type and a category in picker fragments placed in the llWheel container. The
 * right-hand button submits a private-customer step-2 request. Its PrivateInfoModel reply decides
 * the next step: a free conversion needs a confirm dialog and a step-3 request, while a charged
 * one opens PrivateCustomPay for a result. The shared `data` model collects the picker choices
 * before submit, and `info` carries the step-2 reply into step 3 or payment.
 */
package com.valtavan.tuokebao.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.CityMemTypeModel;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.bean.PrivateInfoModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.fragment.CategoryFragment;
import com.valtavan.tuokebao.fragment.CityMemberTypeFragment;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.CategoryEnum;
import com.valtavan.tuokebao.qenum.PrivateTypeEnum;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.dialog.CustomDialog;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Implements the two picker callback interfaces, so the fragments in llWheel report the cancel,
 * intention and category choices back here.
 */
public class AddCustomer extends BaseActivity implements CityMemberTypeFragment.OnCityMemberTypeClickLinstner,CategoryFragment.OnCategoryClickLinstner{

	private EditText etMoney;
	private TextView tvPhone;
	private TextView tvIntentionType;
	private TextView tvCategory;
	private EditText etRequire;
	/**
	 * Set only by a successful step-2 reply; jumpPayForAddCustomer and the free path both read it,
	 * so they run only after that reply.
	 */
	private PrivateInfoModel info;
	/**
	 * Holds the current intention selection, seeded from the incoming data and updated by
	 * onMemberTypeItemOkClick.
	 */
	String memberTypeId;
	String memberTypeName;
	/**
	 * City member types fetched once and then reused, so later picker openings skip the network
	 * request.
	 */
	List<CityMemTypeModel> memberTypeModels;
	/**
	 * Customer model from the previous screen; the pickers write category and intentionType into
	 * it, and the submit reads them back.
	 */
	private CustomDataModel data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_customer);
		setTitle(R.string.title_add_customer);
		// Assumes extras exist and hold a CustomDataModel under "string_key"; every later method
		// uses data without a null check.
		data=(CustomDataModel) getIntent().getExtras().getSerializable("string_key");//获取上个界面带来的数据
		// Views must be bound before initViewData writes into them.
		initView(true);
		initViewData();
		addRightBtn(R.string.to_private_custom, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideInput();
				AjaxParams params = new AjaxParams();
				// All spaces are removed, not only the ends, so "138 1234 5678" is sent as
				// "13812345678".
				String userName = etMoney.getText().toString().replace(" ", "");
				String phone = tvPhone.getText().toString().replace(" ", "");
				if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(phone)){
					ToastHelper.ToastSht(R.string.name_and_phone_must_fill, arg0.getContext());
					return;
				}
				String floowId = data.getId();
				params.put("followId", floowId);
				params.put("name", userName);
				params.put("phone", phone);
				// Optional fields are left out of the request when unset; intentionType holds the
				// picker's id once one was chosen.
				if(data.getIntentionType()!=null){
					String intentionType = data.getIntentionType().toString();
					params.put("intentionType", intentionType);
				}
				if(data.getCategory()!=null){
					String category = data.getCategory().toString();
					params.put("category", category);
				}
				// Demand is always sent, even as an empty string.
				String demand = etRequire.getText().toString().replace(" ", "");
				params.put("demand", demand);
				getFinalHttp().post(Urls.custom_private_step2_url, params, new AjaxCallBack<String>(){
					@Override
					public void onStart() {
						showRequestDialog("正在提交,请稍候...");
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						Type type = new TypeToken<Response<PrivateInfoModel>>() {
						}.getType();
						Response<PrivateInfoModel> response = gson.fromJson(t, type);
						if(response.getResult(getActivity())){
							info = response.getResponse();
							// Step 3 and the pay screen read followId and status from info, so
							// they are copied from the incoming customer here.
							info.setFollowId(data.getId());
							info.setCustom_status(data.getStatus());
							// FREE with count 3 takes the free path; FREE with count 0 matches
							// neither branch and only shows the toast; CHARGE leads to payment.
							if (info.getStatus() == PrivateTypeEnum.FREE&&info.getCount()>0) {
								privateCustomStep3Free(info);		// 免费转为我的私客
							} else if(info.getStatus() == PrivateTypeEnum.CHARGE){
								// 付费
								tipAndJumpPay();
							}else{
								ToastHelper.ToastSht(R.string.no_free_or_pay_type, getActivity());
							}
						}
						// The progress dialog is closed whether or not getResult reported success.
						cancelRequestDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelRequestDialog();
					}});
			}
		});
	}
	
	private void tipAndJumpPay(){
		// The positive button is labelled cancel and does nothing; the negative button, labelled
		// OK, is the one that opens payment.
		new CustomDialog.Builder(this).setTitle("支付提示").setMessage(R.string.no_free_pay)
		.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setNegativeButton(R.string.right_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				jumpPayForAddCustomer();
			}
		}).create().show();
	}

	private void jumpPayForAddCustomer(){
		Intent i = new Intent(getActivity(), PrivateCustomPay.class);
		// Passes the step-2 reply; the request code is matched in onActivityResult.
		i.putExtra("string_key", info);
		startActivityForResult(i, Constant.Extra.REQUEST_CODE);
	}
	
	//fill the views from the data
	private void initViewData() {
		// Only non-empty values replace the layout's defaults; a known intention also seeds
		// memberTypeName and memberTypeId.
		if (!TextUtils.isEmpty(data.getName())) {
			etMoney.setText(data.getName());
		}
		if (!TextUtils.isEmpty(data.getPhone())) {
			tvPhone.setText(data.getPhone());
		}
		if (!TextUtils.isEmpty(data.getIntention())) {
			tvIntentionType.setText(data.getIntention());
			memberTypeName=data.getIntention();
			memberTypeId=data.getIntentionType();
		}
		if (data.getCategory()!=null) {
			tvCategory.setText(data.getCategory().getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful payment the screen closes; when no result intent comes back,
		// ManagerForCustomer is opened first.
		if (resultCode == RESULT_OK && requestCode == Constant.Extra.REQUEST_CODE) {
			if (data == null) {
				MyLog.i("--tom", "save pay new custom");
				Intent intent = new Intent(getActivity(), ManagerForCustomer.class);
				startActivity(intent);
			}
			finish();
		}
	}

	private void privateCustomStep3Free(PrivateInfoModel info){
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle(R.string.operate_tip);
		// The remaining free count from the step-2 reply is shown, e.g. "剩余免费2次".
		dialog.setMessage("确认免费转私?(剩余免费"+info.getCount()+"次)");
		dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestPrivateCustomStep3Free(info);
			}
		});
		dialog.create().show();
	}
	
	/**
	 * Step 3 sends the ids collected in info; on success the screen closes, and a failure gets
	 * only the base callback's handling.
	 */
	protected void requestPrivateCustomStep3Free(PrivateInfoModel info){
		AjaxParams params = new AjaxParams();
		params.put("followId", info.getFollowId());
		params.put("status", info.getStatus().toString());
		params.put("privateCustomerId", info.getPrivateCustomerId());
		getFinalHttp().post(Urls.private_custom_step_3_rul,params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<Response<String>>() {
				}.getType();
				Response<String> response = gson.fromJson(t, type);
				if(response.getResultAndTip(getActivity())){
					MyLog.i("--tom", "save pay new custom");
					finish();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * The only caller passes true, so fields and pickers are enabled.
	 */
	private void initView(boolean editable) {
		etMoney = (EditText) findViewById(R.id.etMoney);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvIntentionType = (TextView) findViewById(R.id.tvIntentionType);
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		etRequire = (EditText) findViewById(R.id.etRequire);
		
		etMoney.setEnabled(editable);
		etRequire.setEnabled(editable);

		tvIntentionType.setClickable(editable);
		tvCategory.setClickable(editable);
		
		tvIntentionType.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				selectIntentionType(v);
			}
		});
		tvCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				// A new category picker replaces whatever fragment llWheel holds; fm is created
				// lazily and shared with the intention picker.
				Fragment fragment=CategoryFragment
						.newInstance((BaseActivity)getActivity(),CategoryEnum.FOCUSON.getName());
				if(fm==null){
					fm = getSupportFragmentManager();
				}
				fm.beginTransaction().replace(R.id.llWheel, fragment).commit();
				findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Shared by both pickers; setIntention reassigns it each time.
	 */
	protected FragmentManager fm;
	/**
	 * 意向选择
	 */
	public void selectIntentionType(View view) {
		hideInput();
		// A cached list opens the picker at once; otherwise the types are fetched for the user's
		// city.
		if (memberTypeModels!=null&&memberTypeModels.size()>0) {
			setIntention();
		} else {
			
			AjaxParams ajaxParam = new AjaxParams();
			ajaxParam.put("cityId", user.getCityId());
			getFinalHttp().post(Urls.get_all_member_types,
					ajaxParam, new AjaxCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								if (!TextUtils.isEmpty(t)) {
									Gson gson = new Gson();
									Type type = new TypeToken<Response<List<CityMemTypeModel>>>() {
									}.getType();
									Response<List<CityMemTypeModel>> response = gson.fromJson(t, type);
									// A null or empty list shows "no intention" toast; a parse
									// exception shows the retry toast instead.
									memberTypeModels = response.getResponse();

									if (memberTypeModels != null&&memberTypeModels.size()>0) {
										setIntention();
									} else {
										ToastHelper.ToastLg("没有获取到意向",
												AddCustomer.this);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastHelper.ToastLg("意向获取失败，请重试",
										AddCustomer.this);
							}
							cancelRequestDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// On network failure the server-supplied message is shown directly.
							cancelRequestDialog();
							ToastHelper
									.ToastLg(strMsg, AddCustomer.this);
						}
					});
		}
	}
	
	private void setIntention(){
		// Passes the current name along with the cached list to the intention picker fragment.
		fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.llWheel, CityMemberTypeFragment.newInstance(this, memberTypeName, memberTypeModels)).commit();
		findViewById(R.id.llWheel).setVisibility(View.VISIBLE);
	}

	
	//选择意向--取消
	@Override
	public void onCanceClick() {
		// Only hides the container; the picker fragment stays attached until replaced.
		findViewById(R.id.llWheel).setVisibility(View.GONE);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//选择客户类别
	@Override
	public void onCategoryOkClick(String text) {
		try {
			tvCategory.setText(text);
			// Maps the chosen display name back to an enum; if this throws, the panel stays
			// visible and nothing is stored.
			CategoryEnum categoryEnum = CategoryEnum.getEnumByName(text);
			data.setCategory(categoryEnum);
			findViewById(R.id.llWheel).setVisibility(View.GONE);
		} catch (Exception e) {
			
		}
	}
	
	//选择意向
	@Override
	public void onMemberTypeItemOkClick(int index) {
		try {
			onCanceClick();
			// The index refers to memberTypeModels; an out-of-range index is caught and logged,
			// leaving the previous selection.
			memberTypeName = memberTypeModels.get(index).getName();
			memberTypeId = memberTypeModels.get(index).getId();
			tvIntentionType.setText(memberTypeName);
			// Stored in data so the next submit sends the chosen intention id.
			data.setIntentionType(memberTypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
