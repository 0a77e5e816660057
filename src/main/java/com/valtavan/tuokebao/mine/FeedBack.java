/*
 * Lists the user's earlier feedback entries and submits new feedback. onCreate sets up the list
 * with an empty view, keeps the submit button disabled until the text box has content, and loads
 * the first page of 15 entries by POST. parseData either fills the list or, for an empty or
 * unparseable reply, shows a prompt in the empty view. commit checks the text, sends it with a
 * device-environment string, and on success clears the box, turns off isNeedAdjustPan and reloads
 * the list. That flag decides whether a reload hides the keyboard or forces it open.
 */
package com.valtavan.tuokebao.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.FeedBackAdapter;
import com.valtavan.tuokebao.bean.FeedBackMetaModel;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.DeviceUtils;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.util.Utils;

import java.util.List;

/**
 * 意见反馈
 */
public class FeedBack extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	View emptyView;
	TextView tvEmpty;
	/**
	 * Replaced by each successful load, never appended to, and handed to a new adapter each time.
	 */
	List<FeedBackMetaModel> list = null;
	// 第几页
	int currentPage = 1;
	// 每页的大小
	int pageSize = 15;
	// 列表
	private ListView mXListView;
	EditText etContent;
	Button btnSubmit;

	/**
	 * True until the first successful submission. While true, a non-empty load hides the keyboard
	 * and an empty load forces it open; after a submission the refresh does neither.
	 */
	private boolean isNeedAdjustPan = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		mXListView = (ListView) findViewById(R.id.mXListView);
		emptyView = findViewById(R.id.rlEmptyView);
		mXListView.setEmptyView(emptyView);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		setTitle(R.string.title_feedback);
		etContent = (EditText) findViewById(R.id.etContent);
		etContent.addTextChangedListener(this);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		// Starts disabled because the box starts empty; afterTextChanged switches it on and off
		// from then on.
		btnSubmit.setEnabled(false);

		requestData();

		// The back button calls hideInput before finish, so the keyboard is dismissed along with
		// the screen.
		this.addBackImage(R.drawable.btn_back_bg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				FeedBack.this.finish();
			}
		});
	}

	private void requestData() {
		// Set before the request so the empty view shows a loading message until the reply fills
		// the list or replaces this text.
		tvEmpty.setText("正在加载中");
		getFinalHttp().post(Urls.my_feedback, getRequestParams(),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						parseData(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideInput();
						// On failure the empty view shows the request's error message, with the
						// question icon drawn above the text (the top slot of the compound
						// drawables).
						tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_quesiton_logo, 0, 0);
						tvEmpty.setText(strMsg);
						mXListView.setEmptyView(emptyView);
					}
				});
	}

	private AjaxParams getRequestParams() {
		AjaxParams params = new AjaxParams();
		// Both values go out as decimal strings, "1" and "15". currentPage is never changed here,
		// so every load asks for page 1.
		params.put("currentPage", currentPage + "");
		params.put("pageSize", pageSize + "");
		return params;
	}

	private void parseData(String feedBack) {
		// Marks both an empty list and a parse failure, so both fall through to the same prompt
		// below.
		boolean flag = false;
		try {
			// A malformed reply throws, and an empty one makes Gson return null, so
			// response.getResponse() throws. Either way the catch sets flag.
			Response<ListModel<FeedBackMetaModel>> response = new Gson()
					.fromJson(
							feedBack,
							new TypeToken<Response<ListModel<FeedBackMetaModel>>>() {
							}.getType());

			if (response.getResponse() != null
					&& response.getResponse().getList() != null
					&& response.getResponse().getList().size() > 0) {
				list = response.getResponse().getList();
				FeedBackAdapter adapter = new FeedBackAdapter(this, list);
				mXListView.setAdapter(adapter);

				if (isNeedAdjustPan) {
					// The keyboard is hidden 500 ms after the adapter is set, and only before the
					// first successful submission.
					mXListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideInput();
						}
					}, 500L);
				}

			} else {
				flag = true;
			}

		} catch (Exception e) {
			flag = true;
			e.printStackTrace();
		}
		if (flag) {
			// The keyboard is forced open for an empty list only before a submission, so the
			// reload after a submit leaves it closed.
			if (isNeedAdjustPan) {
				showInput();
			}
			tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_quesiton_logo, 0, 0);
			tvEmpty.setText("您暂无反馈纪录，欢迎提交反馈");
			mXListView.setEmptyView(emptyView);
		}
	}

	private void showInput()
	{
		// Runs after 1000 ms. The box is made focusable and given focus before showSoftInput is
		// called, because the input method opens for the focused view.
		etContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				etContent.setFocusableInTouchMode(true);
				etContent.requestFocus();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
			}
		}, 1000L);
	}
	
	private void commit() {
		// Reads the same EditText as etContent, looked up again by id.
		String content = ((EditText) findViewById(R.id.etContent)).getText()
				.toString();
		// Three outcomes: empty text gets a toast, fewer than 5 chars gets another, and anything
		// longer is sent. For example "good" (4) is rejected and "great" (5) is sent. length()
		// counts UTF-16 units, so five Chinese characters also pass.
		if (TextUtils.isEmpty(content)) {
			ToastHelper.ToastLg("吐槽内容不能为空", FeedBack.this);

		} else if (content.length() < 5) {
			ToastHelper.ToastLg("吐槽内容不太少了，不能少于五个字哦", FeedBack.this);
		} else {

			hideInput();

			// 设置参数
			AjaxParams parameters = new AjaxParams();
			parameters.put("content", content);
			// Three device and app values joined with "+": the mobile version, the mobile, then
			// the app's local version.
			String useEnv = DeviceUtils.getMobileVersion() + "+" + DeviceUtils.getMobile()
					+ "+" + Utils.getLocalVersion(this);
			parameters.put("useEnvironment", useEnv);
			// Sent as a GET with the content as a query parameter, unlike the list load, which
			// uses POST.
			getFinalHttp().get(Urls.feedback_commit, parameters,
					new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							showRequestDialog("正在提交,请稍候...");
						}

						@Override
						public void onSuccess(String result) {

							Response<Object> response = new Gson().fromJson(
									result,
									new TypeToken<Response<Object>>() {
									}.getType());
							// Only a reply accepted by getResultAndTip clears the box and triggers
							// the reload; other replies leave the text in place.
							if (response.getResultAndTip(FeedBack.this)) {
								ToastHelper.ToastLg("吐槽成功", FeedBack.this);
								// 清除上一次填写的内容
								((EditText) findViewById(R.id.etContent))
										.setText("");
								// 页面不能弹出来
								isNeedAdjustPan = false;
								// 遂一刷新一下
								requestData();
							}
							// Reached whether or not the reply was accepted, so the progress
							// dialog closes in both cases.
							cancelRequestDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							cancelRequestDialog();
							ToastHelper.ToastLg(strMsg, FeedBack.this);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Every click lands here, since btnSubmit is the only view given this listener.
		commit();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Any non-empty text, even whitespace, enables the button; commit still enforces the
		// minimum length.
		if (!TextUtils.isEmpty(s.toString())) {
			btnSubmit.setEnabled(true);
		} else {
			btnSubmit.setEnabled(false);
		}
	}

}
