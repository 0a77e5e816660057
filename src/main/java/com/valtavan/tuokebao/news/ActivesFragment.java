/*
 * Shows a dashboard of activity entries and loads one notice summary from the server to fill it:
 * unread-count badges, a top image, a task-status icon, a LongHu entry and a scrolling marquee.
 * Loading runs when the view is created, on each pull-down, and in onResume when the
 * application-wide activeAndNews flag is set. A successful load stores the parsed MarqueeModel in
 * model, and setViewData then initMarquee render it. Taps open other screens only once model is
 * set; several of them raise activeAndNews so that returning here reloads the counts.
 */
package com.valtavan.tuokebao.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.BaseFragment;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.MarqueeModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.NewsEnum;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.pull.PullToRefreshBase;
import com.valtavan.tuokebao.view.pull.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class ActivesFragment extends BaseFragment implements View.OnClickListener{	
	
	FrameLayout  flActiveCommit,flActiveGongHu,flActiveBilling,flTodayTask;
	LinearLayout llActiveNews,llMyMessage;
	ImageView ivTaskCM,ivBillingCM,ivGonghuCM,ivCommitCM,ivTopActive,ivLongHu;

	PullToRefreshScrollView mPullScrollView;
	ScrollView mScrollView;
	TextView tvBillingCount,tvGonghuCount,tvNewsCount,tvMyMessageCount,tvMarquee;
	
	/**
	 * Set in onAttach by casting the host, so the host must be a MainActivity or the cast throws.
	 * It supplies the HTTP client and the context for intents and toasts.
	 */
	MainActivity activity;
	
	/**
	 * Holds the last successfully loaded summary; null until the first load succeeds, and onClick
	 * ignores taps while it is null.
	 */
	MarqueeModel  model;
	
	/**
	 * One placeholder drawable is used while loading, for an empty URI and on failure, with memory
	 * and disk caching on.
	 */
	DisplayImageOptions options;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_active_top)
		.showImageForEmptyUri(R.drawable.icon_active_top).showImageOnFail(R.drawable.icon_active_top).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		
		View rootView=inflater.inflate(R.layout.fragment_active, null);
		// The content is inflated separately and added to the ScrollView that the pull-to-refresh
		// widget owns, because that ScrollView is created inside the widget.
		View  conentView= inflater.inflate(R.layout.include_active_content, null);

		mPullScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_scview);
		mPullScrollView.refreshDrawableState();
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadNotice();
			}

			// Left empty, so pulling up starts no load.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}
			
		});
		mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.addView(conentView);
		ivTaskCM=(ImageView) conentView.findViewById(R.id.ivTaskCM);
		ivBillingCM=(ImageView) conentView.findViewById(R.id.ivBillingCM);
		ivGonghuCM=(ImageView) conentView.findViewById(R.id.ivGonghuCM);
		ivCommitCM=(ImageView) conentView.findViewById(R.id.ivCommitCM);
		ivLongHu=(ImageView) conentView.findViewById(R.id.ivLongHu);
		// Indicator icons and count badges start hidden; setViewData decides which to show once
		// data arrives.
		ivTaskCM.setVisibility(View.GONE);
		ivBillingCM.setVisibility(View.GONE);
		ivGonghuCM.setVisibility(View.GONE);
		ivCommitCM.setVisibility(View.GONE);

		tvMarquee=(TextView) conentView.findViewById(R.id.tvmarquee);
		tvMyMessageCount=(TextView) conentView.findViewById(R.id.tvMyMessageCount);
		tvBillingCount=(TextView) conentView.findViewById(R.id.tvBillingCount);
		tvGonghuCount=(TextView) conentView.findViewById(R.id.tvGonghuCount);
		tvNewsCount=(TextView) conentView.findViewById(R.id.tvNewsCount);
		tvMyMessageCount.setVisibility(View.GONE);
		tvBillingCount.setVisibility(View.GONE);
		tvGonghuCount.setVisibility(View.GONE);
		tvNewsCount.setVisibility(View.GONE);
		
		flActiveCommit=(FrameLayout) conentView.findViewById(R.id.flActiveCommit);
		flActiveGongHu=(FrameLayout) conentView.findViewById(R.id.flActiveGongHu);
		flActiveBilling=(FrameLayout) conentView.findViewById(R.id.flActiveBilling);
		flTodayTask=(FrameLayout) conentView.findViewById(R.id.flTodayTask);
		
		llActiveNews=(LinearLayout) conentView.findViewById(R.id.llActiveNews);
		llMyMessage=(LinearLayout) conentView.findViewById(R.id.llMyMessage);
		
		ivTopActive=(ImageView) conentView.findViewById(R.id.ivTopActive);
		
		ivLongHu.setOnClickListener(this);
		flActiveCommit.setOnClickListener(this);
		flActiveGongHu.setOnClickListener(this);
		flActiveBilling.setOnClickListener(this);
		flTodayTask.setOnClickListener(this);
		llActiveNews.setOnClickListener(this);
		llMyMessage.setOnClickListener(this);
		ivTopActive.setOnClickListener(this);
		// The first load begins as soon as the views exist; its result arrives asynchronously and
		// fills them.
		loadNotice();;
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
		
	/**
	 * 获取公告  get_notice
	 */
	private void loadNotice() {
		activity.getFinalHttp().get(Urls.get_notice, new AjaxCallBack<String>(){

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				try {
					// A TypeToken is needed so Gson keeps the generic MarqueeModel type inside
					// Response.
					Response<MarqueeModel>  response=new Gson().fromJson(t, new TypeToken<Response<MarqueeModel>>() {
					}.getType());

					// Code "1" logs the user out and returns to MainActivity with CLEAR_TOP; any
					// other unsuccessful code only shows a toast.
					if(response.getResult(activity)){
						model=response.getResponse();
						setViewData();
					}else if("1".equals(response.getCode())){
						TuokebaoApplication.getInstance().logout();
						Intent intent =new Intent(activity,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}else{
						ToastHelper.ToastSht("加载失败，下拉重新加载", activity);
					}
				} catch (Exception e) {
					// Parsing or rendering exceptions are printed and otherwise ignored, leaving
					// the previous display in place.
					e.printStackTrace();
				}finally{

					// The finally block stops the refresh indicator on every success-path outcome,
					// including exceptions.
					mPullScrollView.onPullDownRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure also has to stop the indicator, or the pull-down spinner would
				// keep running.
				mPullScrollView.onPullDownRefreshComplete();
				ToastHelper.ToastSht("加载失败，下拉重新加载", activity);
				super.onFailure(t, errorNo, strMsg);
				
			
			}
			
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(MainActivity) activity;
	}
	
	
	private void setViewData() {
		if(model!=null){
			if(!TextUtils.isEmpty(model.getActivityImages())){
				imageLoader.displayImage(model.getActivityImages(), ivTopActive, options);
			}	
		}
		// Each count shows as a badge only when above zero, capped in text: 42 shows "42" and 150
		// shows "99+". For strategy and report, the small icon appears only when the count is
		// zero.
		if(model.getUnreadStrategyCount()>0){
			tvGonghuCount.setVisibility(View.VISIBLE);
			tvGonghuCount.setText(model.getUnreadStrategyCount()>99?"99+":String.valueOf(model.getUnreadStrategyCount()));
			ivGonghuCM.setVisibility(View.GONE);
		}else{
			tvGonghuCount.setVisibility(View.GONE);
			ivGonghuCM.setVisibility(View.VISIBLE);
		}
		if(model.getUnreadReportCount()>0){
			tvBillingCount.setVisibility(View.VISIBLE);
			ivBillingCM.setVisibility(View.GONE);
			tvBillingCount.setText(model.getUnreadReportCount()>99?"99+":String.valueOf(model.getUnreadReportCount()));
		}else{
			tvBillingCount.setVisibility(View.GONE);
			ivBillingCM.setVisibility(View.VISIBLE);
		}

		// Message and notice counts have no icon; a zero count just hides the badge.
		if(model.getUnreadPushMsgCount()>0){
			tvMyMessageCount.setVisibility(View.VISIBLE);
			tvMyMessageCount.setText(model.getUnreadPushMsgCount()>99?"99+":String.valueOf(model.getUnreadPushMsgCount()));
		}else{
			tvMyMessageCount.setVisibility(View.GONE);
		}
		if(model.getUnreadNoticeCount()>0){
			tvNewsCount.setVisibility(View.VISIBLE);
			tvNewsCount.setText(model.getUnreadNoticeCount()>99?"99+":String.valueOf(model.getUnreadNoticeCount()));
		}else{
			tvNewsCount.setVisibility(View.GONE);
		}
		// The LongHu entry is shown only when the model carries the object that onClick passes to
		// the details screen.
		if(model.getLongHuModel()!=null){
			ivLongHu.setVisibility(View.VISIBLE);
		}else{
			ivLongHu.setVisibility(View.GONE);
		}
		
		
		// Once data has loaded, the task icon is always visible, and its image tells finished from
		// unfinished.
		ivTaskCM.setVisibility(View.VISIBLE);
		if(model.isTaskIsFinish()){
			ivTaskCM.setImageResource(R.drawable.icon_cm_complete);
		}else{
			ivTaskCM.setImageResource(R.drawable.icon_cm_uncomplete);
		}
		initMarquee();
		
		
		
	}
	
 
	
	private void initMarquee() {
		try {
			
			StringBuffer sb=new StringBuffer();
			if(model!=null&&model.getConstantNotices()!=null){
				// The marquee has six entries in total: fixed notices first, then generated ones
				// for the remaining slots. With 2 fixed notices, 4 are generated; with 6 or more,
				// none are.
				int atuoSize=6-model.getConstantNotices().size();
				for(int i=0;i<model.getConstantNotices().size();i++){
					sb.append(model.getConstantNotices().get(i).getContent()+"     ");
				}
				// fill the remaining slots with randomized template notices
				if(atuoSize>0){
					if(model.getTemplateNotices()!=null&&model.getTemplateNotices().size()>0){
						for(int i=0;i<atuoSize;i++){
							String star="****";
							// Math.random() is below 1, so phone falls in 0 to 9998 and
							// templeteSize is always a valid index from 0 to size minus 1. minute
							// ranges from 1 to 60.
							int phone=(int) (Math.random()*9999);
							int templeteSize=(int) (Math.random()*model.getTemplateNotices().size());
							int minute=new Random().nextInt(60)+1;
							// Each generated entry is "****", the formatted number, the
							// minutes-ago text and a randomly picked template's content, followed
							// by five spaces like the fixed notices.
							sb.append(star+Utils.formatPhone(phone)+"  "+minute+"分钟前"+" "+model.getTemplateNotices().get(templeteSize).getContent()+"     ");
						}
					}
				}			
				
			}
			tvMarquee.setText(sb.toString());
		} catch (Exception e) {
			// A failure while building the text is reported as the "show_marquee" analytics event,
			// and the marquee keeps its previous text.
			MobclickAgent.onEvent(activity, "show_marquee");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps are ignored until the first successful load has set model.
		if(model!=null){
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.ivLongHu:
				intent.setClass(activity, LongHuDetails.class);
				intent.putExtra("serialize_object_key", model.getLongHuModel());
				break;
			case R.id.ivTopActive://顶部活动图片
				intent.setClass(activity, TkbActives.class);
				break;
			case R.id.llMyMessage://我的消息
				// Raising activeAndNews makes onResume reload the counts when the user comes back
				// from the opened screen.
				TuokebaoApplication.activeAndNews=true;
				intent.setClass(activity, MyMessage.class);
				break;
			case R.id.flTodayTask:	//任务
				intent.setClass(activity, TaskOfToday.class);
				break;
			case R.id.flActiveBilling:
				TuokebaoApplication.activeAndNews=true;
				intent.setClass(activity, News.class);
				// News gets the category as an enum extra under "enum_key": REPORT here, STRATEGY
				// and NOTICE below.
				intent.putExtra("enum_key", NewsEnum.REPORT);
				break;
			case R.id.flActiveGongHu:
				TuokebaoApplication.activeAndNews=true;
				intent.setClass(activity, News.class);
				intent.putExtra("enum_key", NewsEnum.STRATEGY);
				break;
			case R.id.flActiveCommit:
				intent.setClass(activity, BillingRecord.class);
				break;

			case R.id.llActiveNews:		//全部消息
				TuokebaoApplication.activeAndNews=true;
				intent.setClass(activity, News.class);
				intent.putExtra("enum_key", NewsEnum.NOTICE);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after starting the load, so each return from a flagged screen
		// triggers exactly one reload.
		if(TuokebaoApplication.activeAndNews){
			loadNotice();
			TuokebaoApplication.activeAndNews=false;
		}
		
	}

	


}
