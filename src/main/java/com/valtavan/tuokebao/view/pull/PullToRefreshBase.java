package com.valtavan.tuokebao.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private HeaderLayout mHeader;
    private T mRefreshableView;
    private OnRefreshListener<T> mListener;
    private int mTouchSlop;
    private float mLastY;
    private boolean mDragging;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new HeaderLayout(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void onPullDownRefreshComplete() {
        mHeader.setState(ILoadingLayout.State.RESET);
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        mHeader.getLayoutParams().height = Math.max(0, height);
        mHeader.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mHeader.getState() != ILoadingLayout.State.REFRESHING
                        && ev.getY() - mLastY > mTouchSlop && isReadyForPullDown()) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int height = mHeader.getLayoutParams().height + (int) ((ev.getY() - mLastY) / 2);
                mLastY = ev.getY();
                setHeaderHeight(height);
                mHeader.onPull(height);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mHeader.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    mHeader.setState(ILoadingLayout.State.REFRESHING);
                    setHeaderHeight(mHeader.getContentSize());
                    if (mListener != null) {
                        mListener.onPullDownToRefresh(this);
                    }
                } else {
                    onPullDownRefreshComplete();
                }
                break;
        }
        return true;
    }

    private static class HeaderLayout extends LinearLayout implements ILoadingLayout {
        private State mState = State.NONE;
        private int mContentSize;
        private ProgressBar mProgress;
        private TextView mHint;

        HeaderLayout(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mContentSize = (int) (60 * density);
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context);
            mProgress.setVisibility(View.GONE);
            content.addView(mProgress, new LayoutParams((int) (24 * density), (int) (24 * density)));
            mHint = new TextView(context);
            mHint.setPadding((int) (10 * density), 0, 0, 0);
            mHint.setText("下拉刷新");
            content.addView(mHint);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentSize));
        }

        @Override
        public void setState(State state) {
            mState = state;
            mProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
            mHint.setText(state == State.REFRESHING ? "正在刷新..."
                    : state == State.RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void onPull(float offset) {
            setState(offset > mContentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }

        @Override
        public int getContentSize() {
            return mContentSize;
        }
    }
}
