/*
 * Gives every screen shared setup and UI helpers. onCreate stores the subclass name as the log
 * tag, registers the activity with the application as its downed listener, locks portrait, and
 * loads shared preferences, the logged-in user and the shared HTTP client. The action bar helpers
 * look up the TkbActionBar in the current layout on every call and do nothing if it is absent. The
 * empty-state helpers either swap the contents of the rlEmptyView container or adjust the
 * tvEmpty/pbLoading pair of a list. At most one request dialog is held in mDialog, and
 * checkVersion compares the installed version with the one carried by the login user.
 */
package com.valtavan.tuokebao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.broadcast.VersionUpdateService;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.selfinterface.onDownedListener;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.FileCache;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.Utils;
import com.valtavan.tuokebao.view.DialogFactory;
import com.valtavan.tuokebao.view.TkbActionBar;
import com.valtavan.tuokebao.view.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class BaseActivity extends FragmentActivity implements TkbActionBar.IProvideTkActionBar, onDownedListener {

    /**
     * This field is static, so every instance shares it; each onCreate overwrites it with its own
     * subclass name, and all instances then log under the name of the most recently created
     * activity.
     */
    public static String tag = BaseActivity.class.getSimpleName();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public SharedPreferences preferences;// 共享变量存储
    public LoginModel user;// 当前UserInfo

    protected TkbActionBar mTkActionBar;

    private FinalHttp http;

    /**
     * Searches the current content view under R.id.tkActionBar on every call and stores the
     * result. Before setContentView, or in a layout without the bar, it returns null. It also
     * replaces any bar stored by setupTkActionBar.
     */
    @Override
    public TkbActionBar getTkActionBar() {
        mTkActionBar = (TkbActionBar) findViewById(R.id.tkActionBar);
        return mTkActionBar;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setTitle(CharSequence title, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.setTitle(title, listener);
        }
    }

    @Override
    public void setTitle(int strId) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.setTitle(strId, null);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.setTitle(title, null);
        }
    }

    /**
     * This is the only title overload that also passes the title to the framework's setTitle
     * before updating the custom bar.
     */
    @Override
    public void setTitle(int strId, OnClickListener listener) {
        super.setTitle(strId);
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.setTitle(strId, listener);
        }
    }

    /**
     * A null listener is replaced by one that calls finish(), so the back text closes the screen
     * by default.
     */
    protected void addBackBtn(OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            if (listener == null) {
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }
            mTkActionBar.addBackText(R.string.back, listener);
        }
    }

    protected void addBackImage(int drawId, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            if (listener == null) {
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }
            mTkActionBar.addBackImage(drawId, listener);
        }
    }

    /**
     * As with the back helpers, a null listener makes the right-hand text close the activity.
     */
    protected void addRightBtn(int id, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            if (listener == null) {
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }
            mTkActionBar.addRightText(id, listener);
        }
    }

    protected void addRightImage(int drawId, int strId, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            if (listener == null) {
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }
            mTkActionBar.addRightImage(drawId, strId, listener);
        }
    }

    /**
     * 所有界面的共同点
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tag is set before getCurrentUser so that its failure log carries the subclass name.
        // Preferences are loaded only when not already set.
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        TuokebaoApplication.getInstance().setDownedListener(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (preferences == null) {
            preferences = Constant.Preference.getSharedPreferences(this);
        }
        getCurrentUser();
        getFinalHttp();

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session timing depends on this call being paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fetches the application's shared client on the first call and caches it for the lifetime of
     * this activity.
     */
    public FinalHttp getFinalHttp() {
        if (http == null) {
            http = TuokebaoApplication.getInstance().getFinalHttp();
        }
        return http;
    }

    /**
     * On failure the error is logged and user keeps its previous value, which is null on the first
     * call, so callers such as checkVersion must tolerate a null user.
     */
    protected void getCurrentUser() {
        try {
            user = TuokebaoApplication.getInstance().getLoginUser();
        } catch (Exception e) {
            MyLog.e(tag, getString(R.string.login_userinfo_not_exist));
        }
    }

    protected void hideInput() {
        // peekDecorView returns null when the window has no decor yet, and in that case there is
        // no input to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    public void setupTkActionBar(int resId) {
        mTkActionBar = (TkbActionBar) findViewById(resId);
    }

    public void hideEmptyView() {
        View emptyLayout = this.getWindow().getDecorView()
                            .findViewById(R.id.rlEmptyView);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 正在加载..
     */
    public void setLoadingView() {
        // Existing children are removed before inflating, so repeated calls show a single loading
        // message rather than stacking them.
        RelativeLayout llEmptyLayout = (RelativeLayout) this.getWindow().getDecorView()
                            .findViewById(R.id.rlEmptyView);
        if (llEmptyLayout != null) {
            llEmptyLayout.setVisibility(View.VISIBLE);
            if (llEmptyLayout.getChildCount() >= 1) {
                llEmptyLayout.removeAllViews();
            }
            View emptyView = View.inflate(getActivity(), R.layout.empty_text_view, null);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
            emptyText.setText("加载中，请稍后...");
            llEmptyLayout.addView(emptyView);
        }
    }

    /**
     * topDrawId is drawn above the text. A value of 0 means no drawable, because
     * setCompoundDrawablesWithIntrinsicBounds treats resource id 0 as none.
     */
    public void setEmptyView(int strId, int topDrawId) {
        RelativeLayout llEmptyLayout = (RelativeLayout) this.getWindow().getDecorView().findViewById(R.id.rlEmptyView);
        if (llEmptyLayout != null) {
            llEmptyLayout.setVisibility(View.VISIBLE);
            if (llEmptyLayout.getChildCount() >= 1) {
                llEmptyLayout.removeAllViews();
            }
            View emptyView = View.inflate(getActivity(), R.layout.empty_call_log, null);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, topDrawId, 0, 0);
            emptyText.setText(strId);
            llEmptyLayout.addView(emptyView);
        }
    }

    /**
     * Holds the single request dialog; each show overload dismisses the previous one before
     * replacing it.
     */
    public Dialog mDialog = null;

    /**
     * 显示请求
     * 
     * @param tipText
     */
    public void showRequestDialog(String tipText) {
        // Unlike the other two overloads, this one swallows any exception thrown while creating or
        // showing the dialog, so a failed show leaves no error behind.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = DialogFactory
                    .creatRequestDialog(this, tipText);
            mDialog.show();
        } catch (Exception e) {
        }
    }

    public void showRequestDialog(Context context, String tipText) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory
                .creatRequestDialog(context, tipText);
        mDialog.show();
    }

    public void showRequestDialog(int resId) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory
                .creatRequestDialog(this, getResources().getString(resId));
        mDialog.show();
    }

    /**
     * 取消
     */
    public void cancelRequestDialog() {
        // Only a showing dialog is dismissed and cleared. A dialog that is no longer showing stays
        // referenced until the next show call replaces it.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void resetListViewEmpty() {
        // This method has no null checks, so it requires both tvEmpty and pbLoading to be present
        // in the current layout.
        TextView emptyText = (TextView) findViewById(R.id.tvEmpty);
        ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        emptyText.setText("加载中，请稍候...");
        pbLoading.setVisibility(View.VISIBLE);
    }

    public void setListViewEmpty(String tip) {
        TextView emptyText = (TextView) findViewById(R.id.tvEmpty);
        ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        if (emptyText != null && pbLoading != null) {
            emptyText.setText(tip);
            // A non-empty tip gets the no-call-log icon above it. An empty or null tip clears any
            // icon, and the progress bar is hidden in both cases.
            if (!TextUtils.isEmpty(tip)) {
                Drawable top = getResources().getDrawable(R.drawable.icon_no_calllog);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            } else {
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            pbLoading.setVisibility(View.GONE);
        }
    }

    public void setListViewFail(final onReLoadListener listener) {
        final TextView emptyText = (TextView) findViewById(R.id.tvEmpty);
        final ProgressBar pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        if (emptyText != null && pbLoading != null) {
            // Tapping the failure text restores the loading state and then calls onReLoad. The
            // click listener stays attached, so the result of the reload must replace the text
            // itself.
            emptyText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pbLoading.setVisibility(View.VISIBLE);
                    emptyText.setText("加载中，请稍候...");
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (listener != null) {
                        listener.onReLoad();
                    }
                }
            });
            emptyText.setText(Html.fromHtml(getString(R.string.format_list_view_fail)));
            Drawable top = getResources().getDrawable(R.drawable.icon_re_load);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * APP更新安装的通知提示
     */
    public void onAutoInstall() {
        // The installer file name is derived from the app name string; for example, an app name of
        // "X" gives "X.apk" in the file cache directory.
        String app_name = getResources().getString(R.string.app_name) + ".apk";
        File test = new File(new FileCache(BaseActivity.this).getFileDirCache(), app_name);
        if (test != null && test.exists()) {
            Uri uri = Uri.fromFile(test);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Sending ACTION_VIEW with the APK MIME type hands the file to the system package
            // installer. If the file does not exist, nothing happens.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 检查版本
     * 
     * @param mHanlder
     */
    public void checkVersion(final Handler mHanlder) {
        // Does nothing without a user or version info. When the versions match, only the handler
        // signal is sent; when they differ, the update dialog is shown.
        if (user != null && user.getVersion() != null) {
            String localVersion = Utils.getLocalVersion(this);
            if (localVersion.equals(user.getVersion().getNumber())) {
                if (mHanlder != null) {
                    mHanlder.sendEmptyMessage(MainActivity.SHOW_VIP_UPDATE);
                }
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("更新提示");
                // "\\t" in Java source is a literal backslash followed by t, so update text such
                // as a\tb from the server is shown as two lines, "a" and "b".
                builder.setMessage(user.getVersion().getUpContent().replace("\\t", "\n"));
                builder.setNegativeButton(R.string.update_now, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent updateIntent = new Intent(BaseActivity.this, VersionUpdateService.class);
                        // The download URL is passed to the update service under the "string_key"
                        // extra.
                        updateIntent.putExtra("string_key", user.getVersion().getUpUrl());
                        startService(updateIntent);
                        // For a forced upgrade, the screen closes once the download has started;
                        // otherwise the caller's handler is told to continue with SHOW_VIP_UPDATE.
                        if (user.getVersion().getUpgrade()) {
                            finish();
                        } else {
                            if (mHanlder != null) {
                                mHanlder.sendEmptyMessage(MainActivity.SHOW_VIP_UPDATE);
                            }
                        }
                        arg0.dismiss();
                    }
                });
                // Only an optional upgrade gets a cancel button. A forced upgrade is made
                // non-cancelable, so neither back nor an outside touch can dismiss it.
                if (!user.getVersion().getUpgrade()) {
                    builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (user.getVersion().getUpgrade()) {
                                finish();
                            } else {
                                if (mHanlder != null) {
                                    mHanlder.sendEmptyMessage(MainActivity.SHOW_VIP_UPDATE);
                                }
                            }
                        }
                    });
                } else {
                    builder.setCancelable(false);
                }
                builder.create().show();
            }
        }
    }

};
