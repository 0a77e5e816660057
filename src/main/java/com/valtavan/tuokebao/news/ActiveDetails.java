/*
 * Shows an activity page in a WebView and lets the user share it through the WX API. onCreate sets
 * the image options and share button, registers the WX API and configures the WebView. It then
 * gets the ActivityModel either from the intent or by fetching it by id. Once the model is set,
 * loadUrl builds the page address, shows the cover image, installs the web clients, syncs the
 * login cookie and loads the page. Sharing reads that same model and title, so it does nothing
 * until the model is set.
 */
package com.valtavan.tuokebao.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.bean.ActivityModel;
import com.valtavan.tuokebao.contant.Constant;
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

public class ActiveDetails  extends BaseActivity{
	
	WebView wb;
	ProgressBar pb_webview;
	String url;
	String title;
	String name;
	
	String imageUrl;
	DisplayImageOptions options;
	IWXAPI api;
	ActivityModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_of_news);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		addRightBtn(R.string.right_share, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showShare(); 
				}
		});
		// The API is registered with the app id here, before sendToFriend can use it.
		api=WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		api.registerApp(Constant.APP_ID);
		// initviews must run before setData, because loadUrl uses the wb and pb_webview that it
		// looks up.
		initviews();	
		setData();
	}
	
	private void setData() {
		// A serialized model in the intent is used directly; otherwise a string id is sent to
		// Urls.getActivity and the model is parsed from the JSON reply.
		if(getIntent().hasExtra("serialize_object_key")){
			model=(ActivityModel) getIntent().getSerializableExtra("serialize_object_key");
			loadUrl();
		}else if(getIntent().hasExtra("string_key")){
			String id = getIntent().getStringExtra("string_key");
			AjaxParams params = new AjaxParams();
			params.put("id", id);
			getFinalHttp().get(Urls.getActivity, params, new AjaxCallBack<String>(){

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String t) {
					Response<ActivityModel> response=new Gson().fromJson(t,new TypeToken<Response<ActivityModel>>(){}.getType());
					// The model is kept and the page loaded only when getResultAndTip returns
					// true.
					if(response.getResultAndTip(ActiveDetails.this)){
							model=response.getResponse();
							loadUrl();
					}

			}
		
	
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		ToastHelper.ToastLg(strMsg, ActiveDetails.this);
	
	}
	});
		}
}
	private void loadUrl() {
		// Parameters are appended with &, so the model URL is expected to carry a query already;
		// for example p?a=1 with user id 7 becomes p?a=1&userId=7&platform=ANDROID.
		url = model.getUrl()+"&userId="+user.getId()+"&platform=ANDROID";
		title = model.getName();
		imageUrl=model.getCoverZoomImg();
		imageLoader.displayImage(imageUrl, (ImageView) findViewById(R.id.ivPhoto),options);
		try {
			wb.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					pb_webview.setProgress(progress);
					// The bar is hidden once loading reaches 100 percent.
					if (progress == 100)
						pb_webview.setVisibility(View.GONE);
				}
			
				@Override
				public void onReceivedTitle(WebView view, String _title) {
					super.onReceivedTitle(view, _title);
					// The page's own title becomes the screen title only while name is empty.
					if ( TextUtils.isEmpty(name))
						setTitle(_title);
				}
			});


			wb.setWebViewClient(new WebViewClient(){


				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(ActiveDetails.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
			});


			// The bridge is added only from API 17 on, so getJsObject returns a JsObject here;
			// page script reaches it as tkb.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				wb.addJavascriptInterface(getJsObject(), "tkb");
			// The cookie is set before loading, so the first request already carries it.
			synCookies(this, url);
			wb.loadUrl(url);
		} catch (Exception e) {
			Toast.makeText(this, "加载失败，请重新加载", Toast.LENGTH_SHORT).show();
		}

	}

	private void initviews() {
		pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
		wb = (WebView) findViewById(R.id.wv_setmeal_detail);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Any failure while forcing software rendering is ignored, and setup continues.
				wb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
		}
		WebSettings settings = wb.getSettings();
		settings.setBlockNetworkImage(false);
		settings.setJavaScriptEnabled(true);
	}
	/**分享*/
	public void showShare() {
		// The model is null until setData has produced one, and in that case no dialog is shown.
		if (model == null)
			return;
		AlertDialog.Builder	builder=new AlertDialog.Builder(this);
		builder.setTitle("分享");
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.item_lv_show_text, new String[]{"微信好友","微信朋友圈"});
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Index 0 is the first list item and sends to a chat session; any other index
				// posts to the timeline.
				if(which==0){
					sendToFriend(false);
				}else{
					sendToFriend(true);
				}
			}
		});
		builder.show();
	}
	private void sendToFriend(boolean circle) {
		if(!api.isWXAppInstalled()){
			ToastHelper.ToastSht("您还未安装微信", getActivity());
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			// This shares the model's URL without the userId and platform parameters that loadUrl
			// adds.
			webpage.webpageUrl = model.getUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = title;
			// The thumbnail is a capture of the cover image view as currently drawn.
			msg.setThumbImage(QrcodeUtil.printScreen(findViewById(R.id.ivPhoto)));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = circle?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	private String buildTransaction(final String type) {
		// For example, type webpage yields webpage followed by the current milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * 同步一下cookie
	 */
	public void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The value joins user name and token with &, so name ann and token t1 give token=ann&t1.
		cookieManager.setCookie(url, "token=" + user.getUserName()+ "&"+ user.getToken());
		CookieSyncManager.getInstance().sync();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and leaves the screen only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wb.canGoBack()) {
			wb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	public Object getJsObject() {
		// Below API 16 the legacy class without the annotation is returned.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return new LegacyJsObject(this);
		}
		return new JsObject(this);
	}
	
	
	
	
	
}
