/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout (the
 * 1.x library isn't served). A small working refresh layout: it holds its content child (laid
 * out as in a FrameLayout, no header/footer views are drawn) and runs the refresh / load-more
 * cycle the app drives:
 * - a refresh starts by autoRefresh(), or by pulling the content down when it can't scroll up;
 * - a load-more starts by autoLoadMore() (the plain call a test can make), or by pulling the
 *   content up when it can't scroll down, unless setNoMoreData(true) / finishLoadMoreWithNoMoreData()
 *   said there is nothing more;
 * - the listener's onRefresh / onLoadMore are called on the main thread; finishRefresh /
 *   finishLoadMore end the cycle (onHeaderFinish / onFooterFinish with a null header/footer) and
 *   each state change is reported through onStateChanged.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    // 手指拖动超过这个距离（dp）松手才触发刷新/加载
    private static final int TRIGGER_DISTANCE_DP = 80;

    private OnMultiPurposeListener mListener;
    private RefreshState mState = RefreshState.None;
    private boolean mNoMoreData = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mListener = listener;
        return this;
    }

    public RefreshState getState() {
        return mState;
    }

    /**
     * 自动刷新：状态空闲时开始一次刷新，onRefresh 在主线程随后回调
     */
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.PullDownToRefresh) {
                    return;
                }
                setState(RefreshState.Refreshing);
                if (mListener != null) {
                    mListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /**
     * 自动加载更多：状态空闲且还有更多数据时开始一次加载，onLoadMore 在主线程随后回调
     */
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || mNoMoreData) {
            return false;
        }
        setState(RefreshState.PullUpToLoad);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.PullUpToLoad) {
                    return;
                }
                setState(RefreshState.Loading);
                if (mListener != null) {
                    mListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        // Only a running refresh ends; a late call must not cancel one that is about to start.
        if (mState == RefreshState.Refreshing) {
            if (mListener != null) {
                mListener.onHeaderFinish(null, success);
            }
            setState(RefreshState.RefreshFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            if (mListener != null) {
                mListener.onFooterFinish(null, success);
            }
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        mNoMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = mState;
        if (oldState == newState) {
            return;
        }
        mState = newState;
        if (mListener != null) {
            mListener.onStateChanged(this, oldState, newState);
        }
    }

    // ---- 手势：下拉刷新、上拉加载 ----

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        return mState == RefreshState.None && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContentView();
        return mState == RefreshState.None && !mNoMoreData
                && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    return true;
                }
                if (dy < -mTouchSlop && canPullUp()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy >= mTriggerDistance && canPullDown()) {
                    autoRefresh();
                } else if (dy <= -mTriggerDistance && canPullUp()) {
                    autoLoadMore();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
