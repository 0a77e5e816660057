/*
 * Hosts the app's four-tab main screen on a FragmentTabHost and lays overlays on top of it:
 * first-run guide images, a member or ad alert, an audio preview panel shown before dialing a
 * customer, and a coin reward panel for completed tasks. A main-thread Handler does the UI work
 * for three message codes: the alert display, the guide display, and the progress text refreshed
 * by a background thread while audio plays. Push payloads arrive either as an Intent extra, read
 * at creation and on each new intent, or as a local "PUSH_SKIP" broadcast, and both routes go to
 * SkipUtils.skip. Guide progress and whether the preview was heard are kept in preferences.
 */
package com.valtavan.tuokebao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.adapter.CustomerAdapter;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.bean.NewsShareResultModel;
import com.valtavan.tuokebao.bean.PushModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.customer.CustomerFragment;
import com.valtavan.tuokebao.friend.FriendFragment;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.mine.MineFragment;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.news.ActiveDetails;
import com.valtavan.tuokebao.news.ActivesFragment;
import com.valtavan.tuokebao.qenum.AlertMessageEnum;
import com.valtavan.tuokebao.qenum.RankType;
import com.valtavan.tuokebao.selfinterface.onPlayerListener;
import com.valtavan.tuokebao.util.AnimationUtil;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.SkipUtils;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class MainActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, onPlayerListener {

	/**
	 * Tab indices match positions in fragmentArray, mTextviewArray and mImageViewArray, so index 3
	 * is MineFragment with the "我" label.
	 */
	public static final int TAB_WO = 3;
	public static final int TAB_ZIXUN = 2;
	public static final int TAB_HAOYOU = 1;
	public static final int TAB_TUOKE = 0;
	private LayoutInflater layoutInflater;
	/**
	 * Time of the last back press that showed the exit toast, compared against the 1500 ms
	 * double-press window in onBackPressed.
	 */
	private long mExitTime;
	private FragmentTabHost mTabHost;

	/**
	 * Built during field initialisation with the default constructor, so it binds to the thread
	 * creating the activity and every case runs on the UI thread. UPDATE_PROGRESS turns the
	 * millisecond fields into seconds: currentPosition 65000 and duration 180000 pass 65 and 180
	 * to Utils.formatTime.
	 */
	Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_VIP_UPDATE:
				distributeAlertMessage();
				break;
			case SHOW_NAVIGATE:
				showNavigate();
				break;
			case UPDATE_PROGRESS:
				tvProgress.setText(Utils.formatTime(currentPosition / 1000)
						+ "/" + Utils.formatTime(duration / 1000));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 检查app版本
		checkVersion(mHanlder);
		initView();
		// Registers at most one receiver; onDestroy unregisters it.
		registerBoradcastReceiver();
		// 跳转到推送页面
		pushSkip();
		MyLog.i(tag, tag + " onCreate");
	}

	/**
	 * Message codes for mHanlder; UPDATE_PROGRESS (7) is declared further down.
	 */
	public static final int SHOW_VIP_UPDATE = 5;

	protected static final int SHOW_NAVIGATE = 6;

	/**
	 * Nothing shows when there is no alert message or its type is null; ALERT_IMAGE goes to the ad
	 * overlay, and every other type goes to the member tip.
	 */
	private void distributeAlertMessage() {
		if (user.getAlertMessage() != null && user.getAlertMessage().getType() != null) {
			if (user.getAlertMessage().getType() == AlertMessageEnum.ALERT_IMAGE) {
				showAdView();
			} else {
				showMemberTipView();
			}
		}
	}

	/**
	 * Both buttons close the overlay, and the right one also switches to the "我" tab. The tip
	 * image depends on alert type and rank; a rank other than GOLD or DIAMOND leaves whatever
	 * image the layout already has.
	 */
	private void showMemberTipView() {
		final RelativeLayout llMemberTip = (RelativeLayout) findViewById(R.id.llMemberTip);
		llMemberTip.setVisibility(View.VISIBLE);
		ImageView ivMemberTip = (ImageView) findViewById(R.id.ivMemberTip);

		findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llMemberTip.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llMemberTip.setVisibility(View.GONE);
				mTabHost.setCurrentTab(TAB_WO);
			}
		});

		// ALERT_IMAGE never reaches here because distributeAlertMessage routes it to showAdView,
		// so it would fall to default.
		switch (user.getAlertMessage().getType()) {
		case CAN_BUY_UP_MEMBER:
			if (user.getAlertMessage().getRank() == RankType.GOLD) {
				ivMemberTip.setImageResource(R.drawable.icon_vip_canbuy);
			} else {
				if (user.getAlertMessage().getRank() == RankType.DIAMOND) {
					ivMemberTip
							.setImageResource(R.drawable.icon_vip_canbuydiamon);
				}
			}
			break;
		case MEMBER_UP_LEVEL:
			if (user.getAlertMessage().getRank() == RankType.GOLD) {
				ivMemberTip.setImageResource(R.drawable.icon_vip_hasupdategold);
			} else {
				if (user.getAlertMessage().getRank() == RankType.DIAMOND) {
					ivMemberTip.setImageResource(R.drawable.icon_vip_updiamon);
				}
			}
			break;
		case OPEN_MEMBER:
			ivMemberTip.setImageResource(R.drawable.icon_opened_vip);
			break;
		default:
			break;
		}
	}

	protected void showNavigate() {
		final RelativeLayout rlNavTips = (RelativeLayout) findViewById(R.id.llNavTips);
		final Button btnTipClick = (Button) findViewById(R.id.btnTipClick);
		// An empty click listener makes the guide overlay clickable, so it consumes taps that
		// would otherwise reach the views underneath.
		rlNavTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		//首页
		if(mTabHost.getCurrentTab() == TAB_TUOKE) {
			// "int_tk" counts guide steps from 0 to 3, and 3 means finished. A stored 1 opens on
			// navigate_2; one tap writes 2 and shows navigate_3 with the "i know it" text; the
			// next tap writes 3 and hides the overlay.
			int curentNav = preferences.getInt("int_tk", 0);
			if(curentNav != 3){
				rlNavTips.setVisibility(View.VISIBLE);
				btnTipClick.setVisibility(View.VISIBLE);
				int drawId = R.drawable.navigate_1;
				if(curentNav == 1){
					drawId = R.drawable.navigate_2;
				} else if(curentNav == 2){
					drawId = R.drawable.navigate_3;
				}
				rlNavTips.setBackgroundResource(drawId);
				btnTipClick.setText(R.string.next_step);
				btnTipClick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The step is reread from preferences on every tap rather than captured
						// once, so successive taps keep advancing.
						int curTkNav = preferences.getInt("int_tk", 0);
						if(curTkNav == 0){
							preferences.edit().putInt("int_tk", 1).commit();
							rlNavTips.setBackgroundResource(R.drawable.navigate_2);
							btnTipClick.setText(R.string.next_step);
						} else if(curTkNav == 1) {
							preferences.edit().putInt("int_tk", 2).commit();
							rlNavTips.setBackgroundResource(R.drawable.navigate_3);
							btnTipClick.setText(R.string.i_know_it);
						} else if(curTkNav == 2) {
							preferences.edit().putInt("int_tk", 3).commit();
							rlNavTips.setVisibility(View.GONE);
						}
					}
				});
			}
		}//我的
		else if(mTabHost.getCurrentTab() == TAB_WO) {
			// The "我" tab guide has only two images: "int_wo" goes 0 (navigate_4), then 1
			// (navigate_5), then 2 (done).
			int curentNav = preferences.getInt("int_wo", 0);
			if(curentNav != 2){
				int drawId = R.drawable.navigate_4;
				if(curentNav == 1){
					drawId = R.drawable.navigate_5;
				}
				
				rlNavTips.setVisibility(View.VISIBLE);
				rlNavTips.setBackgroundResource(drawId);
				btnTipClick.setVisibility(View.VISIBLE);
				btnTipClick.setText(R.string.next_step);
				btnTipClick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int curTkNav = preferences.getInt("int_wo", 0);
						if(curTkNav == 0){
							preferences.edit().putInt("int_wo", 1).commit();
							rlNavTips.setBackgroundResource(R.drawable.navigate_5);
							btnTipClick.setText(R.string.i_know_it);
						} else if(curTkNav == 1) {
							preferences.edit().putInt("int_wo", 2).commit();
							rlNavTips.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	private void showAdView() {
		// The default ad drawable covers the loading, empty-URI and failure cases, so the overlay
		// never shows a blank image; the image is cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_ad_default)
				.showImageForEmptyUri(R.drawable.icon_ad_default)
				.showImageOnFail(R.drawable.icon_ad_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		final LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
		ImageView ivAd = (ImageView) findViewById(R.id.ivAd);
		Button btnSkip = (Button) findViewById(R.id.btnSkip);
		llAd.setVisibility(View.VISIBLE);

		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						ActiveDetails.class);
				// The alert id is handed to ActiveDetails under "string_key", and the overlay is
				// hidden after the detail screen is launched.
				intent.putExtra("string_key", user.getAlertMessage().getId());
				startActivity(intent);
				llAd.setVisibility(View.GONE);
			}
		});

		ImageView ivCloseAdView = (ImageView) findViewById(R.id.ivCloseAdView);
		ivCloseAdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The overlay is hidden only when the rotate animation ends, so the close icon is
				// seen spinning first.
				AnimationUtil.setAnimation(MainActivity.this, v,
						R.anim.rotate_view_close,
						new AnimationUtil.AnimationListner() {

							@Override
							public void endAnimation() {
								llAd.setVisibility(View.GONE);
							}
						});

			}
		});

		imageLoader.displayImage(user.getAlertMessage().getImageSrc(), ivAd,
				options);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The tab host must be set up with the fragment manager and content container before any
		// tab is added.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_content);

		// The three arrays are read in parallel by index, so they must stay the same length and in
		// the same order as the TAB_ constants.
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.setOnTabChangedListener(this);
		}
		if (getIntent() != null) {
			// An "int" extra picks the opening tab; without one it falls back to TAB_ZIXUN (2).
			// selectIdx is static, so the last value is shared across activity instances.
			selectIdx = getIntent().getIntExtra("int", TAB_ZIXUN);
		}
		mTabHost.setCurrentTab(selectIdx);
	}

	private Class<?> fragmentArray[] = { CustomerFragment.class,
			FriendFragment.class, ActivesFragment.class, MineFragment.class };

	private int mImageViewArray[] = { R.drawable.tab_customer_bg,
			R.drawable.tab_friend_bg, R.drawable.tab_news_bg,
			R.drawable.tab_mine_bg };

	private String mTextviewArray[] = { "拓客", "好友", "资讯·活动",
			"我" };

	/**
	 * Each tab indicator is one inflated button whose label and top icon come from the same index
	 * in the two arrays.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		Button btnTab = (Button) view.findViewById(R.id.btnTab);
		btnTab.setText(mTextviewArray[index]);
		btnTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(mImageViewArray[index]), null, null);
		return view;
	}

	public static int selectIdx = TAB_ZIXUN;

	@Override
	protected void onNewIntent(Intent intent) {
		MyLog.i(tag, tag + " onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
		try {
			LoginModel user = TuokebaoApplication.getInstance().getLoginUser();
			if (user != null && !TextUtils.isEmpty(user.getToken())) {
				if (intent.hasExtra("int")) {
					mTabHost.setCurrentTab(intent.getIntExtra("int", TAB_TUOKE));
					pushSkip();
				}
			} else {
				startActivity(new Intent(this, Login.class));
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e(tag, e.toString());
			MobclickAgent.onEvent(this, "switch_tab");
		}
	}

	private void pushSkip() {
		// The payload is a serialized PushModel under "serialize_object_key", and its id, name and
		// view are forwarded to SkipUtils with true, the same call the broadcast receiver makes.
		if (getIntent() != null
				&& getIntent().hasExtra("serialize_object_key")) {
			PushModel model = (PushModel) getIntent().getSerializableExtra(
					"serialize_object_key");
			SkipUtils.skip(this, model.getId(), model.getName(),
					model.getView(), true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		// After unregistering, "login_user" is overwritten with null, so the stored login entry
		// does not outlive this screen.
		SharedPreferences prefs = Constant.Preference.getSharedPreferences(this);
		prefs.edit().putString("login_user", null).commit();
	}

	// 双击退出程序
	@Override
	public void onBackPressed() {
		// While preview audio is playing, back is ignored. If the preview panel is open but idle,
		// back just closes it. Otherwise two presses within 1500 ms exit: a press at t=0 shows the
		// toast, one at t=1200 exits, and one at t=2000 would show the toast again.
		if (!isMediaPlay) {
			if (findViewById(R.id.llMediaPlay).getVisibility() == View.VISIBLE) {
				findViewById(R.id.llMediaPlay).setVisibility(View.GONE);
			} else {
				if ((System.currentTimeMillis() - mExitTime) > 1500) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
					super.onBackPressed();
				}
			}
		}
	}

	// 切换到拓客或我模块时显示新手引导
	@Override
	public void onTabChanged(String tabId) {
		// The guide is shown only on the "拓客" and "我" tabs and only when no alert message exists,
		// so it never overlaps the alert overlays. It is posted through the handler instead of
		// being called directly.
		if ((mTabHost.getCurrentTab() == TAB_TUOKE || mTabHost.getCurrentTab() == TAB_WO)
				&& user != null && user.getAlertMessage() == null) {
			mHanlder.sendEmptyMessage(SHOW_NAVIGATE);
		}
	}

	/**
	 * Preview player shared by resetMedia, the panel's click handlers and onPause; isMediaPlay
	 * both keeps the progress thread looping and blocks the back button.
	 */
	MediaPlayer mp;

	boolean isMediaPlay = false;

	ImageView iv_anim;

	AnimationDrawable frameAnim;

	/**
	 * Releases any earlier player, loads the raw tkb clip and shows its total length. The new
	 * thread is not started here, and its loop exits at once unless isMediaPlay is already true,
	 * so the caller sets the flag before calling start. A fresh thread is needed on every reset
	 * because a Thread can be started only once.
	 */
	private void resetMedia() {
		if (mp != null)
			mp.release();
		mp = MediaPlayer.create(this, R.raw.tkb);
		currentPosition = 0;
		duration = mp.getDuration();
		tvProgress.setText(Utils.formatTime(duration / 1000));
		// When the clip finishes, "listen" is stored as true and the call button is re-enabled
		// with its white-on-login-style look, inviting the user to dial.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				preferences.edit().putBoolean("listen", true).commit();
				tvProgress.setText("重新试听");
				isMediaPlay = false;
				frameAnim.stop();
				btnCall.setText("开始拨号吧");
				btnCall.setBackgroundResource(R.drawable.loginbtnbg);
				btnCall.setTextColor(getResources().getColor(R.color.white));
				btnCall.setEnabled(true);
				iv_anim.setBackgroundResource(R.drawable.icon_pause);
			}
		});

		progress = new Thread(new Runnable() {

			@Override
			public void run() {
				// Posts a refresh every 100 ms and samples the position only while the player is
				// actually playing, so a paused clip keeps its last position on screen.
				while (isMediaPlay) {
					mHanlder.sendEmptyMessage(UPDATE_PROGRESS);
					try {
						Thread.sleep(100);
						if (mp != null && mp.isPlaying()) {
							currentPosition = mp.getCurrentPosition();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	protected static final int UPDATE_PROGRESS = 7;
	/**
	 * Millisecond values read by the UPDATE_PROGRESS case; they are written on the progress thread
	 * and read on the UI thread.
	 */
	int currentPosition;
	int duration;
	Thread progress;
	TextView tvProgress;

	Button btnCall;

	@Override
	public void onMp3Player(final CustomerAdapter adapter,
								final CustomDataModel meta, final String finalIntentStr) {
		// Opens the preview panel for one customer and wires its three controls. tvProgress is
		// looked up before resetMedia because resetMedia writes the duration into it.
		final LinearLayout llMediaPlay = (LinearLayout) findViewById(R.id.llMediaPlay);
		iv_anim = (ImageView) findViewById(R.id.iv_anim);
		llMediaPlay.setVisibility(View.VISIBLE);
		btnCall = (Button) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isMediaPlay = false;
				if (mp != null)
					mp.release();
				llMediaPlay.setVisibility(View.GONE);

				// Hours 8 to 21 dial straight away, hours 4 to 7 ask with the early-morning
				// warning, and hours 22 to 3 ask with the late-night warning. For example, at 6
				// the outer test passes and the inner one fails, which gives the early warning.
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (hour < 22 && hour >= 4) {
					if (hour < 4 || hour >= 8) {
						toDail(adapter, meta, finalIntentStr);
					} else {
						valideDate("天色尚早，客户可能还没起床呢，您确定要现在拨打给客户吗？",
								adapter, meta, finalIntentStr);
					}
				} else {
					valideDate("已经深夜了，客户也是需要休息的，您确定要现在拨打给客户吗？",
							adapter, meta, finalIntentStr);
				}
			}
		});

		LinearLayout llPause = (LinearLayout) findViewById(R.id.llPause);
		llPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap (or a tap after the clip finished) rebuilds the player, sets the
				// flag, starts the progress thread and plays. Later taps toggle pause and resume,
				// and isMediaPlay stays true while paused.
				if (!isMediaPlay) {
					resetMedia();
					try {
						isMediaPlay = true;
						progress.start();
						startAnimAndMedia();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (mp.isPlaying()) {
					mp.pause();
					iv_anim.setBackgroundResource(R.drawable.icon_pause);
				} else {
					startAnimAndMedia();
				}
			}

			// The frame_play background is an animation drawable and must be set before
			// getBackground() can be cast and started together with the audio.
			private void startAnimAndMedia() {
				iv_anim.setBackgroundResource(R.drawable.frame_play);
				frameAnim = (AnimationDrawable) iv_anim.getBackground();
				frameAnim.start();
				mp.start();
			}
		});

		ImageView ivCloseShowView = (ImageView) findViewById(R.id.ivCloseShowView);
		ivCloseShowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the close animation, clearing isMediaPlay ends the progress loop, and the
				// player is released so the panel can be reopened cleanly by a later resetMedia.
				AnimationUtil.setAnimation(MainActivity.this, v,
						R.anim.rotate_view_close, new AnimationUtil.AnimationListner() {

							@Override
							public void endAnimation() {
								isMediaPlay = false;
								if (frameAnim != null)
									frameAnim.stop();
								if (mp != null)
									mp.release();
								iv_anim.setBackgroundResource(R.drawable.icon_pause);
								llMediaPlay.setVisibility(View.GONE);
							}

						});

			}
		});
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		resetMedia();
	}

	private void toDail(CustomerAdapter adapter, CustomDataModel meta,
			String finalIntentStr) {
		// Only the customer id and the intent string reach Utils.callCustomNum; the adapter is
		// carried along but not used.
		Utils.callCustomNum(meta.getId(), finalIntentStr, this);
	}

	/**
	 * 验证客户拨打时间
	 * 
	 * @param content
	 * @param adapter
	 * @param meta
	 * @param finalIntentStr
	 */

	private void valideDate(String content, final CustomerAdapter adapter,
							final CustomDataModel meta, final String finalIntentStr) {
		// The dialog cannot be cancelled, so the user must choose: "立即拨打" dials through toDail,
		// and "暂不拨打" only closes it.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.operate_tip);
		builder.setMessage(content);
		builder.setNegativeButton("立即拨打",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						toDail(adapter, meta, finalIntentStr);
					}

				});
		builder.setPositiveButton("暂不拨打",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}

				});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen while the preview plays taps the play/pause control in code, which
		// pauses the audio that is currently playing.
		if (findViewById(R.id.llMediaPlay).getVisibility() == View.VISIBLE
				&& isMediaPlay) {
			findViewById(R.id.llPause).performClick();
		}
	}

	/**
	 * Set once the win dialog has been shown after a task reward, and read through hasWinDialog().
	 */
	boolean hasWinDialog = false;

	/**
	 * 完成任务金币动画
	 * 
	 * @param tkb
	 *            奖励数量
	 * @param showWinDialog
	 *            是否提示中奖信息
	 */
	@Override
	public void onCompleteTask(final int tkb, final boolean showWinDialog) {
		// Skips the whole reward if the coin panel is already visible, so repeated calls do not
		// stack sounds or re-report the task. Otherwise it reports "CALL_TASK", plays the coin
		// sound once and shows the reward count tkb in the tip text.
		if (!hasCompleteTaskView()) {
			commitShow("CALL_TASK");
			final LinearLayout llCoin = (LinearLayout) findViewById(R.id.llCoin);
			final Button btnOk = (Button) findViewById(R.id.btnOk);
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			TextView tvTip = (TextView) findViewById(R.id.tvTip);
			
			// This local player shadows the preview field mp and is released only when the OK
			// button is pressed.
			final MediaPlayer mp = MediaPlayer.create(this,
					R.raw.coin);
			mp.start();
			mp.setLooping(false);
			llCoin.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.task_title);
			tvTip.setText(getString(R.string.format_share_tip,
					String.valueOf(tkb)));
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					llCoin.setVisibility(View.GONE);
					mp.release();
					// The win dialog is optional per call; showing it also records that it has
					// appeared.
					if (showWinDialog) {
						Utils.showToWin(MainActivity.this);
						setHasWinDialog(true);
					}
				}
			});
		}
	}

	@Override
	public boolean hasCompleteTaskView() {
		// Visibility of the coin panel stands as the "reward already showing" flag.
		return findViewById(R.id.llCoin).getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean hasWinDialog() {
		return hasWinDialog;
	}

	@Override
	public void setHasWinDialog(boolean hasWinDialog) {
		this.hasWinDialog = hasWinDialog;
	}

	public void commitShow(String type) {
		// Sends a GET with the task type to the daily-task confirmation URL and parses the reply
		// as Response<NewsShareResultModel>. The activity is passed to getResult, and its boolean
		// answer is not acted on here.
		AjaxParams parameters = new AjaxParams();
		parameters.put("type", type);
		getFinalHttp().get(Urls.dailyTaskConfirmed, parameters,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
						Response<NewsShareResultModel> response = new Gson()
								.fromJson(
										result,
										new TypeToken<Response<NewsShareResultModel>>() {
										}.getType());
						if (response.getResult(MainActivity.this)) {
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	BroadcastReceiver mBroadcastReceiver;

	/**
	 * 注册广播接收者，用来监听推送跳转
	 */
	public void registerBoradcastReceiver() {
		// The null check keeps a single receiver. It is registered with LocalBroadcastManager, so
		// it only gets broadcasts sent inside this app's process.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Only the "PUSH_SKIP" action opens the pushed target, with the same PushModel
					// extra key and SkipUtils call that pushSkip uses.
					if (intent.getAction().equals("PUSH_SKIP")) {
						PushModel model = (PushModel) intent
								.getSerializableExtra("serialize_object_key");
						SkipUtils.skip(MainActivity.this, model.getId(),
								model.getName(), model.getView(), true);
					}
				}
			};
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("PUSH_SKIP");
			// 注册广播
			LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}
}
