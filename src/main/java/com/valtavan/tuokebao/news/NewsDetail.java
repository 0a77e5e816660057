/*
 * Shows one news item in a WebView and lets the user share it through the IWXAPI as a chat message
 * or a timeline post. The item arrives either as a serialized NewsModel under
 * "serialize_object_key" or as an id under "string_key" that is fetched first; both paths end in
 * loadUrl, which builds the page URL with the user id, writes the login token into a cookie and
 * loads the page. A timeline share registers a receiver for ACTION_WX_SHARE; a success code there
 * calls shareFinish, and if the item awards coins and was not yet shared, the page reloads and the
 * coin panel appears. A finished page load and dismissing that panel both set
 * TuokebaoApplication.newsRefresh so the list reloads.
 */
package com.valtavan.tuokebao.news;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.NewsModel;
import com.valtavan.tuokebao.bean.NewsShareResultModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.QrcodeUtil;
import com.valtavan.tuokebao.util.ToastHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class NewsDetail extends BaseActivity {
	private ProgressBar pb_webview;
	private WebView wv_setmeal_detail;
	String url;
	String title;
	NewsModel model;
	LinearLayout llCoin;
	TextView tvTip;
	TextView tvTitle;
	Button btnOk;
	DisplayImageOptions options;
	/**
	 * Thumbnail shown in ivPhoto; a capture of that view becomes the share thumbnail.
	 */
	String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_of_news);
		// showShare ignores taps until model is set.
		addRightBtn(R.string.right_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// api must exist before any share, because sendToFriend uses it without a null check.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		// initviews must come before setData, since loadUrl configures and loads the WebView.
		initviews();
		setData();

	}

	private void initviews() {// 加载布局
		pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
		wv_setmeal_detail = (WebView) findViewById(R.id.wv_setmeal_detail);
		try {
			// Software layer on API 11 and up; any exception here is ignored so setup continues.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				wv_setmeal_detail.setLayerType(
						View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
		}
		WebSettings webSettings = wv_setmeal_detail.getSettings();
		webSettings.setBlockNetworkImage(false);// 显示网页图片
		webSettings.setJavaScriptEnabled(true);// 支持js
	}

	IWXAPI api;
	
	public void showShare(){
		// model is still null while a "string_key" fetch is pending or after it failed.
		if(model==null)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("分享");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_lv_show_text, new String[] { "微信好友", "微信朋友圈" });
		// -1 preselects no item; choice 0 shares to a chat, choice 1 to the timeline.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							sendToFriend(false);
						} else {
							sendToFriend(true);
						}
					}
				});
		builder.show();
	}
	
	
	/**
	 * friend true selects the timeline scene and false the chat scene, whatever the name suggests.
	 */
	private void sendToFriend(boolean friend) {
		if(api.isWXAppInstalled()){
			if(friend){
				// Only timeline shares register the receiver, so only they can lead to the coin
				// reward.
				registerBoradcastReceiver();
			}
			WXWebpageObject webpage = new WXWebpageObject();
			// The shared link carries only the id, without the userId and platform used in
			// loadUrl.
			webpage.webpageUrl = Urls.news_detail+"?id="+model.getId();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = title;
			// The thumbnail is a capture of the ivPhoto view, so it shows whatever image that view
			// holds at this moment.
			Bitmap bitmap = QrcodeUtil.printScreen(findViewById(R.id.ivPhoto));
			msg.setThumbImage(bitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// For example "webpage" plus 1700000000000 gives "webpage1700000000000".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = friend?
					SendMessageToWX.Req.WXSceneTimeline :
						SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}else{
			ToastHelper.ToastSht("您还未安装微信", getActivity());
		}
	}

	private String buildTransaction(final String type) {
		// A null type yields the bare millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	private void setData() {
		// The serialized model wins; with neither extra, nothing loads and model stays null.
		if(getIntent().hasExtra("serialize_object_key")){
			model = (NewsModel) getIntent().getSerializableExtra("serialize_object_key");
			loadUrl();
		}else if(getIntent().hasExtra("string_key")){
			String id = getIntent().getStringExtra("string_key");
			AjaxParams params = new AjaxParams();
			params.put("id", id);
			getFinalHttp().get(Urls.news_detail_content, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(String result) {
					Gson gson = new Gson();
					Response<NewsModel>response = gson.fromJson(result,
							new TypeToken<Response<NewsModel>>() {
					}.getType());
					// When the result is rejected, model stays null and sharing stays disabled.
					if(response.getResultAndTip(NewsDetail.this)){
						model = response.getResponse();
						loadUrl();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// The server message is shown as a long toast.
					ToastHelper.ToastLg(strMsg, NewsDetail.this);
				}
			});
		}
	}
	
	
	private void loadUrl() {
		try {
			// For id 5 and user 7 this gives news_detail + "?id=5&userId=7&platform=ANDROID"; any
			// exception in this block only produces the reload toast.
			url = Urls.news_detail + "?id=" + model.getId() + "&userId="
					+ user.getId() + "&platform=ANDROID";
			title = model.getTitle();
			imageUrl = model.getThumbnail();
			imageLoader.displayImage(imageUrl, (ImageView)findViewById(R.id.ivPhoto), options);
			wv_setmeal_detail.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					pb_webview.setProgress(progress);
					// Progress 100 means the page finished, which also tells the list to refresh
					// on return.
					if (progress == 100) {
						TuokebaoApplication.newsRefresh = true;
						pb_webview.setVisibility(View.GONE);
					}
				}
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// The activity title follows the web page's title.
					setTitle(title);
				}
			});

			wv_setmeal_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(NewsDetail.this, "Oh no! " + description,
							Toast.LENGTH_SHORT).show();
				}
			});
			// The token cookie is written before loadUrl so the first page request carries it.
			synCookies(this, url);
			// The JS bridge named "tkb" is added only on API 17 and up.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				wv_setmeal_detail.addJavascriptInterface(getJsObject(), "tkb");
			wv_setmeal_detail.loadUrl(url);
		} catch (Exception e) {
			Toast.makeText(this, "加载失败，请重新加载", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 清除WebView Cookie
	 */
	@SuppressWarnings("deprecation")
	public void clearWebViewCache() {
		CookieSyncManager.createInstance(this);
		// Removes every WebView cookie, including the token written by synCookies.
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	protected void onDestroy() {
		// A receiver exists only if a timeline share was started.
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	BroadcastReceiver mBroadcastReceiver;
	public static final String ACTION_WX_SHARE = "com.valtavan.tuokebao.wx_share";
	
	public void registerBoradcastReceiver() {
		// Dropping the earlier receiver keeps repeated shares from registering several receivers
		// that would each call getShareResult.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ACTION_WX_SHARE)) {
					// A missing extra defaults to 1, so only an explicit 0 counts as a successful
					// share.
					int wxCode = intent.getIntExtra("int", 1);
					switch (wxCode) {
					case 0:// 分享成功
						getShareResult();
						break;
					default:
						break;
					}
				}
			}
		};
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_WX_SHARE);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	NewsShareResultModel shareModel;
	private void getShareResult(){
		// Asks for the reward only when coins are offered and the item is not yet shared;
		// setShared(true) after success keeps later broadcasts from asking again.
		if(model.getShareGiveQb()>0 && !model.isShared()){
			AjaxParams params = new AjaxParams();
			params.put("infoId", model.getId());
			getFinalHttp().get(Urls.shareFinish, params,new AjaxCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(String result) {
					Gson gson = new Gson();
					Response<NewsShareResultModel> response = gson.fromJson(
							result, new TypeToken<Response<NewsShareResultModel>>() {
							}.getType());
					if(response.getResultAndTip(NewsDetail.this)){
						shareModel = response.getResponse();
						if(model!=null){
							model.setShared(true);
							// Reloads the page to reflect the shared state, then shows the coin
							// panel.
							loadUrl();
							showCoinView();
						}
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	
	private void showCoinView() {
		llCoin = (LinearLayout) findViewById(R.id.llCoin);
		btnOk = (Button) findViewById(R.id.btnOk);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTip = (TextView) findViewById(R.id.tvTip);
		// The player is released only when the OK button is tapped.
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.coin); 
		mp.start();
		mp.setLooping(false);
		llCoin.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.format_share_title, model.getTypeDesc()));
		// shareModel was set by getShareResult just before this call.
		tvTip.setText(getString(R.string.format_share_tip,shareModel.getQbCount()));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llCoin.setVisibility(View.GONE);
				TuokebaoApplication.newsRefresh = true;
				mp.release();
			}
		});
	}

	/**
	 * 将登录令牌同步到 WebView 的 Cookie
	 */
	public void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url,
				"token=" + user.getUserName() + "&" + user.getToken());
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; the activity handles it only when there is no
		// history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_setmeal_detail.canGoBack()) {
			wv_setmeal_detail.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public Object getJsObject(){
		// Below API 16 the legacy bridge object is returned, otherwise JsObject.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			return new LegacyJsObject(this);
		}else{
			return new JsObject(this);
		}
	}
}
