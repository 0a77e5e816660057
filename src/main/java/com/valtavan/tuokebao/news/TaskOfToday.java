/*
 * Shows today's task progress for the member. It fetches the daily task schedule once on creation
 * and renders a summary line, a reward tip and a grid of per-task statuses. If the request fails,
 * the shared fail view calls onReLoad, which repeats the same fetch.
 */
package com.valtavan.tuokebao.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.TaskAdapter;
import com.valtavan.tuokebao.bean.TaskOfTodayModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;

import java.util.ArrayList;

public class TaskOfToday extends BaseActivity implements onReLoadListener {

	TextView tvTaskProgress, tvTaskTip;
	GridView gvTaskProgress;
	TaskAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_task_of_today);
		setTitle(R.string.active_today_task);
		initView();
	}

	private void initView() {
		tvTaskProgress = (TextView) findViewById(R.id.tvTaskProgress);
		tvTaskTip = (TextView) findViewById(R.id.tvTaskTip);
		gvTaskProgress = (GridView) findViewById(R.id.gvTaskProgress);
		gvTaskProgress.setEmptyView(findViewById(R.id.rlEmptyView));
		initData();
	}

	ArrayList<Boolean> list;
	TaskOfTodayModel modle;

	public void initData() {
		getFinalHttp().get(Urls.dailyTaskSchedule,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String s) {
						Gson gson = new Gson();
						Response<TaskOfTodayModel> response = gson
								.fromJson(
										s,
										new TypeToken<Response<TaskOfTodayModel>>() {
										}.getType());
						// Nothing is rendered unless the response reports success.
						if (response.getResultAndTip(TaskOfToday.this)) {
							modle = response.getResponse();
							if (modle != null) {
								tvTaskProgress.setText(getString(
										R.string.task_progress,
										String.valueOf(modle.getMemberName()),
										String.valueOf(modle
												.getTaskFinishCount()),
										String.valueOf(modle.getTaskSum())));
								// A positive unfinished count picks the reminder text with that
								// count and the reward balance, so 2 unfinished tasks yields the
								// reminder showing 2. Zero or less picks the completion text with
								// only the balance.
								if (modle.getTaskUnFinishCount() > 0) {
									tvTaskTip
											.setText(getString(
													R.string.task_tip,
													String.valueOf(modle
															.getTaskUnFinishCount()),
													String.valueOf(modle
															.getTaskValtavanBalance())));
								} else {
									tvTaskTip
											.setText(getString(
													R.string.task_tip_complete,
													String.valueOf(modle
															.getTaskValtavanBalance())));
								}

								// Each task status becomes one grid cell through TaskAdapter.
								adapter = new TaskAdapter(TaskOfToday.this,
										modle.getTaskStatus());
								gvTaskProgress.setAdapter(adapter);
							}
						}
						// Runs after every successful HTTP response, so the grid's empty view
						// shows this message whenever no adapter was set.
						setListViewEmpty("暂无任务消息");
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						setListViewFail(TaskOfToday.this);
					}
				});

	}

	public void onToCallClick(View view) {
		// The flags clear the existing task and start MainActivity as its new root, with extra
		// "int" set to 0.
		finish();
		Intent intent = new Intent(TaskOfToday.this, MainActivity.class);
		intent.putExtra("int", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onReLoad() {
		initData();
	};
}
