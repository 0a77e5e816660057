/*
 * Shows the signed-in user's customer list in a pull-to-refresh list, loaded by posting to a
 * server endpoint and parsed with Gson. initView wires the views and sends the first request. Each
 * requestCustom call restarts a one-minute Handler timer whose REFRESH_LIST message puts the
 * visible list into its refreshing state; the list's refresh callback calls requestCustom again. A
 * successful parse stores the result in the response field, which showTipView then reads for the
 * badge, reminders and top tip. setResumeView reloads the user that the action-bar views depend
 * on.
 */
package com.valtavan.tuokebao.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseFragment;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.adapter.CustomerAdapter;
import com.valtavan.tuokebao.bean.CustomDataModel;
import com.valtavan.tuokebao.bean.CustomModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.login.Login;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onPlayerListener;
import com.valtavan.tuokebao.util.DateFormatUtils;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.xlistview.XListView;

import java.util.List;

public class CustomerFragment extends BaseFragment implements
		XListView.IXListViewListener {
	/**
	 * Log tag built from the class name.
	 */
	private final String tag = CustomerFragment.class.getSimpleName();

	private TextView tvBottomTip;
	private TextView tvTopTip;
	private View llTopTip;
	private View ivCloseTip;
	private View rootView;
	protected MainActivity activity;
	public XListView mXListView;
	CustomerAdapter adapter = null;
	/**
	 * Handles only REFRESH_LIST; the same Handler is also passed to the adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFRESH_LIST) {
				refreshListView();
			}
		};
	};

	public static int REFRESH_LIST = 10;

	/**
	 * 60,000 ms, which is one minute: the delay before the next automatic refresh.
	 */
	private long REFRESH_UPDATE_MINUTES = 1 * 60 * 1000;

	/**
	 * The host activity, cast in onAttach; passed to the adapter and used by showTipView.
	 */
	onPlayerListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast to MainActivity sits outside the try, so a host of another type fails here with
		// the plain ClassCastException.
		this.activity = (MainActivity) activity;
		try {
			// The host must also implement onPlayerListener; otherwise the rethrown exception
			// carries its own message.
			mListener = (onPlayerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implementOnArticleSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = View.inflate(getActivity(), R.layout.fragment_customer, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
		setRootView(view);

		MyLog.i(tag, "init custom fragment");
		llTopTip = view.findViewById(R.id.llTopTip);
		ivCloseTip = view.findViewById(R.id.ivCloseTip);
		mXListView = (XListView) view.findViewById(R.id.mXListView);
		mXListView.setXListViewListener(this);

		tvBottomTip = (TextView) view.findViewById(R.id.tvBottomTip);
		tvTopTip = (TextView) view.findViewById(R.id.tvTopTip);
		// Loading more is off, so only pull-to-refresh triggers requests.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);

		// Shown whenever the adapter is absent, which parseAndSetData arranges for an empty
		// result.
		mXListView.setEmptyView(view.findViewById(R.id.rlEmptyView));

		rgSelect = (RadioGroup) view.findViewById(R.id.rgSelect);
		view.findViewById(R.id.rdMiddle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(activity, CallLogActivity.class));
					}
				});
		view.findViewById(R.id.rdRight).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(activity,
								ManagerForCustomer.class));
					}
				});
		setTitle(getActivity().getString(R.string.intend_custom));
		// Runs after mXListView is assigned, because setResumeView dereferences it without a null
		// check.
		setResumeView();
		
		/* 刷新列表 */
		view.findViewById(R.id.rlEmptyView).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the empty view resets it and fetches the list again.
				resetListViewEmpty();
				requestCustom();
			}
		});

		requestCustom();
	}

	private void requestCustom() {
		// Removing first keeps a single pending timer, so every request, manual or automatic,
		// restarts the one-minute countdown.
		mHandler.removeMessages(REFRESH_LIST);
		mHandler.sendEmptyMessageDelayed(REFRESH_LIST, REFRESH_UPDATE_MINUTES);

		getFinalHttp().post(Urls.real_custom, null, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// mXListView is null after onDestroyView, so a response arriving after that is
				// ignored.
				if (mXListView != null) {
					mXListView.stopRefresh();
					mXListView.setPullLoadEnable(false);
					parseAndSetData(content);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the spinner stops and the activity shows its failure state.
				if (mXListView != null)
					mXListView.stopRefresh();
				if (activity != null) {
					activity.setListViewFail(null);
				}
			}
		});
	}

	RadioGroup rgSelect;
	Response<CustomModel> response;

	@SuppressWarnings("serial")
	private void parseAndSetData(String content) {
		try {
			// Any exception here, including a null result from unparseable content, is caught and
			// only printed.
			response = new Gson().fromJson(content,
					new TypeToken<Response<CustomModel>>() {
					}.getType());
			if (response.getResult(getActivity())) {
				List<CustomDataModel> data = response.getResponse().getData();
				// The first non-empty result creates the adapter; later ones replace its data. An
				// empty or null list detaches the adapter so the empty view appears.
				if (data != null && data.size() != 0) {
					if (adapter == null) {
						adapter = new CustomerAdapter(this, mHandler, data,
								getFinalHttp(), mListener);
						mXListView.setAdapter(adapter);
					} else {
						adapter.replaceAll(data);
					}
				} else {
					if (adapter != null) {
						mXListView.setAdapter(null);
						adapter = null;
					}
				}
				showTipView();
			} else {
				// An unsuccessful result with code "1" logs the user out, opens Login and finishes
				// the activity.
				if ("1".equals(response.getCode())) {
					// 退出
					TuokebaoApplication.getInstance().logout();
					Intent logoutIntent = new Intent(activity, Login.class);
					activity.startActivity(logoutIntent);
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every parse, successful or not, setting the empty view's text.
		if (activity != null) {
			activity.setListViewEmpty(getString(R.string.no_data));
		}
	}

	private void showTipView() {
		// Rebuilds the right action-bar view with the server's remaining draw count.
		addActionRightView(response.getResponse().getDrawRemainderCount());
		// 执行优先级 首先是任务
		//首先判断是否有任务
		if (response.getResponse().isCallTaskRemind()) {
			// A call-task reminder wins: the listener gets the task data plus whether a draw
			// reminder should follow. Only without a task, and with draws on, a draw reminder and
			// no win dialog showing, is showToWin called.
			mListener.onCompleteTask(response.getResponse().getCallTaskQB(),user.isOpenDraw()&&response.getResponse()
					.isDrawRemind());
		} else if (user.isOpenDraw()
				&& response.getResponse().isDrawRemind()&&!mListener.hasWinDialog()) {
			// 有摇一摇
			Utils.showToWin(activity);
		}

		// The tip's close button posts to the server and hides the tip on success or failure
		// alike.
		if (!TextUtils.isEmpty(response.getResponse().getMemberUsedStatusDesc())) {
			llTopTip.setVisibility(View.VISIBLE);
			tvTopTip.setText(response.getResponse().getMemberUsedStatusDesc());
			ivCloseTip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getFinalHttp().post(Urls.closeMemExNtDate, null,
							new AjaxCallBack<String>() {

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									llTopTip.setVisibility(View.GONE);
								}

								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									// 无网络也可关闭
									llTopTip.setVisibility(View.GONE);
								};
							});
				}
			});
		} else {
			llTopTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer so no refresh fires while paused.
		mHandler.removeMessages(REFRESH_LIST);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reselects the left tab, since the middle and right buttons open other screens instead of
		// staying selected.
		rgSelect.check(R.id.rdLeft);
		// After initView's request the timer is already pending, so the first resume does not
		// refresh again.
		if (!mHandler.hasMessages(REFRESH_LIST)) {
			resetTimer();
		}
	}

	private void resetTimer() {
		if (mXListView != null) {
			mXListView.toRefreshing();
		}
		setResumeView();
	}

	private void setResumeView() {
		// Reloaded on each resume so the action bar matches the current login.
		user = TuokebaoApplication.getInstance().getLoginUser();
		addActionBarView();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mXListView.setRefreshTime(DateFormatUtils
				.getDateFormat(System.currentTimeMillis()));
	}

	private void refreshListView() {
		// When the list is hidden the message does nothing and no new timer is set until
		// requestCustom runs again.
		if (mXListView != null && mXListView.isShown()) {
			mXListView.toRefreshing();
		}
	}

	private void addActionBarView() {
		// The left action-bar button opens TypeOfIntention.
		addBackLayout(R.layout.action_bar_with_point, "意向设置",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								TypeOfIntention.class);
						startActivity(intent);
					}
				});
		// Badge starts at 0 until a response supplies the real count.
		addActionRightView(0);
	}

	/**
	 * Adds nothing when there is no user or draws are off. Count 5 shows "5", 150 shows "99+", 0
	 * hides the badge.
	 */
	private void addActionRightView(int count) {
		if (user == null || !user.isOpenDraw()) {
			return;
		}
		View view = View.inflate(activity, R.layout.include_win_right_top,
				null);
		TextView tvWinCount = (TextView) view.findViewById(R.id.tvWinCount);
		if (count > 0) {
			tvWinCount.setVisibility(View.VISIBLE);
			if (count > 99) {
				tvWinCount.setText("99+");
			} else {
				tvWinCount.setText(String.valueOf(count));
			}
		} else {
			tvWinCount.setVisibility(View.GONE);
		}
		addRightLayout(view, new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), Win.class));
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing mXListView is what the request callbacks check before touching the list.
		if (rootView != null) {
			rootView = null;
			adapter = null;
			mXListView = null;
			mHandler.removeMessages(REFRESH_LIST);
		}
	}

	@Override
	public void onRefresh() {
		requestCustom();
	}

	@Override
	public void onLoadMore() {
	}

}
