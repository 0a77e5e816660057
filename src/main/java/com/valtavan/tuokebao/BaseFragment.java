/*
 * Gives fragments shared setup and UI helpers. onCreateView fetches the shared HTTP client, shared
 * preferences, the saved IP address and the login user, but returns the container instead of
 * inflating a layout. All view lookups go through rootView, so action bar and empty-list helpers
 * work only after setRootView has been called. Unlike the activity, the action bar helpers pass
 * listeners through unchanged, without a default finish action.
 */
package com.valtavan.tuokebao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.tuokebao.bean.LoginModel;
import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.http.FinalHttp;
import com.valtavan.tuokebao.view.TkbActionBar;

public class BaseFragment extends Fragment implements TkbActionBar.IProvideTkActionBar {

    protected TkbActionBar mTkActionBar;
    /**
     * Read from the "ip_address" preference in getCurrentUser; it is null when that key has never
     * been saved.
     */
    public String ipAddress;
    public SharedPreferences preferences;
    protected View rootView;
    private FinalHttp http;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public LoginModel user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // Preferences must be assigned before getCurrentUser, because that method reads ipAddress
        // from them first.
        http = TuokebaoApplication.getInstance().getFinalHttp();
        preferences = Constant.Preference.getSharedPreferences(getActivity());
        getCurrentUser();
        return container;
    }

    /**
     * Returns null until onCreateView has run, since the client is assigned only there.
     */
    public FinalHttp getFinalHttp() {
        return http;
    }

    public void setRootView(View view) {
        rootView = view;
    }

    public void resetListViewEmpty() {
        // This method has no null checks, so it requires rootView to be set and to contain both
        // tvEmpty and pbLoading.
        TextView emptyText = (TextView) rootView.findViewById(R.id.tvEmpty);
        ProgressBar pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        emptyText.setText("加载中，请稍候...");
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public TkbActionBar getTkActionBar() {
        if (rootView != null) {
            mTkActionBar = (TkbActionBar) rootView.findViewById(R.id.tkActionBar);
        }
        return mTkActionBar;
    }

    public void setTitle(CharSequence title) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.setTitle(title, null);
        }
    }

    protected void addBackBtn(OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            // The listener is passed as given, even when null, so no default back action is
            // supplied here.
            mTkActionBar.addBackText(R.string.back, listener);

        }
    }

    protected void addBackImage(int drawId, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.addBackImage(drawId, listener);
        }
    }

    protected void addRightImage(int drawId, final OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.addRightImage(drawId, listener);
        }
    }

    protected void addBackLayout(int actionBarText, String string, OnClickListener onClickListener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            // The inflated layout must contain a tvBack TextView, which receives the given text.
            View backView = View.inflate(getActivity(), actionBarText, null);
            TextView tv = (TextView) backView.findViewById(R.id.tvBack);
            tv.setText(string);
            mTkActionBar.setLeftView(backView, onClickListener);
        }
    }

    protected void addRightLayout(int actionBarText, String string, OnClickListener onClickListener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            // The root of the inflated layout is cast to TextView, so a layout whose root is not a
            // TextView throws ClassCastException.
            TextView addView = (TextView) View.inflate(getActivity(), actionBarText, null);
            addView.setText(string);
            mTkActionBar.setRightView(addView, onClickListener);
        }
    }

    protected void addRightLayout(View view, OnClickListener onClickListener) {
        getTkActionBar();
        if (mTkActionBar != null && view != null) {
            mTkActionBar.setRightView(view, onClickListener);
        }
    }

    protected void addBackLayout(int actionBarLeftIcon, OnClickListener onClickListener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            View addView = View.inflate(getActivity(), actionBarLeftIcon, null);
            mTkActionBar.setLeftView(addView, onClickListener);
        }
    }

    protected void addRightBtn(int id, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.addRightText(id, listener);
        }
    }

    protected void getCurrentUser() {
        try {
            // If preferences is still null, this line throws before the user is loaded. The
            // exception is swallowed, leaving both ipAddress and user unchanged.
            ipAddress = preferences.getString("ip_address", null);
            user = TuokebaoApplication.getInstance().getLoginUser();
        } catch (Exception e) {
        }
    }

    protected void hideInput() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onBackClick(View view) {
        getActivity().finish();
    }

    public void hideEmptyView(View rootView) {
        View emptyLayout = rootView.findViewById(R.id.rlEmptyView);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void setLoadingView(View rootView) {
        // Unlike the other empty-view helpers, this one accepts a null rootView and does nothing
        // in that case.
        if (rootView != null) {
            RelativeLayout llEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.rlEmptyView);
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
    }

    public void setEmptyView(View rootView, int strId, int topDrawId) {
        RelativeLayout llEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.rlEmptyView);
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

    public void setEmptyView(View rootView, Context context, int layoutId) {
        RelativeLayout rlEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.rlEmptyView);
        if (rlEmptyLayout != null) {
            // Children are cleared only when there are two or more. With exactly one existing
            // child, the new layout is added beside it, and the container's visibility is not
            // changed.
            if (rlEmptyLayout.getChildCount() > 1) {
                rlEmptyLayout.removeAllViews();
            }
            rlEmptyLayout.addView(View.inflate(context, layoutId, null));
        }
    }

    @Override
    public void setupTkActionBar(int resId) {
        // getView() is null before onCreateView returns, so this method needs the fragment's view.
        // A later getTkActionBar call with rootView set overwrites the stored bar.
        mTkActionBar = (TkbActionBar) getView().findViewById(resId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setTitle(CharSequence title, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.setTitle(title, listener);
        }
    }

    @Override
    public void setTitle(int strId, OnClickListener listener) {
        getTkActionBar();
        if (mTkActionBar != null) {
            mTkActionBar.setTitle(getString(strId), listener);
        }
    }

    protected void putParam(String key, String value, AjaxParams params) {
        // Null and empty values are skipped, so the key is left out of the request rather than
        // sent blank.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
