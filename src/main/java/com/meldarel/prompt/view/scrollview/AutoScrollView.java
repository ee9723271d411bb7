/*
 * Scrolls its content vertically by itself, one pixel per tick of a java.util.Timer, and tells a
 * ScrollLinstener when the end is reached before returning to the top. Timer tasks run on a
 * background thread and send messages to handler, which performs scrollTo and the end callback.
 * timer holds the current auto-scroll timer; setScrolled cancels it and starts a new one. The
 * timer is cancelled when the view leaves the window and recreated on reattach if auto-scroll is
 * on. Manual jumps and animated moves go through the same handler.
 */
package com.meldarel.prompt.view.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名：自动滚动类
 */
public class AutoScrollView extends NestedScrollView {
    /**
     * Timer of the running auto-scroll loop, or null after detach. Only the latest is kept,
     * because setScrolled cancels the previous one.
     */
    Timer timer;
    private double x;
    private double y;

    /**
     * 设置滚动类型
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    private int type = -1;


    public AutoScrollView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop stopped in onDetachedFromWindow, but only if auto-scroll is on and no
        // timer exists yet.
        if (isScrolled && timer == null) {
            autoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                if (type == 0) {
                    setScrolled(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                double moveY = (double) event.getY() - y;
                double moveX = (double) event.getX() - x;
                Log.d("test", "moveY = " + moveY + " moveX = " + moveX);
                // Past 20 pixels of vertical drift from the down point, the parent is asked not to
                // intercept, so an enclosing view does not take over the drag.
                if (!((moveY > 20 || moveY < -20) && (moveX < 50 || moveX > -50))) {
                    break;
                }
                if (this.getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (type == 0) {
                    setScrolled(true);
                }
                // The next auto step continues one pixel below wherever the user left the content.
                currentIndex = getScrollY();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("test", "onInterceptTouchEvent");
        return true;
    }

    public boolean isScrolled() {
        return isScrolled;
    }

    /**
     * 设置滚动类型，true=开始滚动；false=停止滚动
     *
     * @param scrolled
     */
    public void setScrolled(boolean scrolled) {
        isScrolled = scrolled;
        // A new timer starts even when scrolled is false. Its first tick sees isScrolled false and
        // cancels itself.
        if (timer != null) {
            timer.cancel();
        }
        autoScroll();
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    /**
     * 获取滚动速度，毫秒
     *
     * @return
     */
    public long getSpeed() {
        return duration;
    }

    /**
     * 设置滚动速度，毫秒
     *
     * @param speed
     */
    public void setSpeed(long speed) {
        this.duration = speed;
    }

    /**
     * 执行滚动效果
     */
    private void autoScroll() {
        final Timer scrollTimer = new Timer();
        timer = scrollTimer;
        // Runs at once and then every getSpeed() ms, 5 by default, which gives about 200 pixels
        // per second.
        scrollTimer.schedule(new TimerTask() {
            public void run() {
                if (isScrolled) {
                    Message msg = new Message();
                    msg.what = 1;
                    Log.d("testS", "currentY = " + currentY + " getScrollY() = " + getScrollY() + "getHeight()=" + getHeight() + "===" + duration);
                    // The first child must be a LinearLayout, or this cast throws on the timer
                    // thread.
                    LinearLayout ll = (LinearLayout) getChildAt(0);
                    Log.d("testS", "getChildAt = " + getChildAt(0).getMeasuredHeight() + " getChildCount() = " + ll.getChildAt(0).getHeight() + " getChildCount() = " + ll.getChildCount());
                    // The end counts as reached once the content bottom is within half a view
                    // height of the visible bottom, or exactly at it when the view is 1500 pixels
                    // tall or more. Example: height 1000 and scrollY 3000 give bottomY 4500, so
                    // content up to 4500 pixels tall is finished.
                    int bottomY = (getScrollY() + getHeight()) + (getHeight() >= 1500 ? 0 : getHeight() / 2);
                    Log.d("testS", "bottomY = " + bottomY);
                    if (getChildAt(0).getMeasuredHeight() <= (bottomY)) {
                        // currentIndex resets at once, but the jump to the top and the scrollEnd
                        // call come 1500 ms later. The hasMessages check stops the ticks in
                        // between from queuing more end messages.
                        currentIndex = 0;
                        msg.arg1 = currentIndex;
                        msg.what = 2;
                        if (!handler.hasMessages(2)) {
                            handler.sendMessageDelayed(msg, 1500);
                        }
                    } else {
                        currentY = getScrollY();
                        currentIndex = currentIndex + 1;
                        msg.arg1 = currentIndex;
                        handler.sendMessage(msg);
                    }
                } else {
                    scrollTimer.cancel();
                }
            }
        }, 0, getSpeed());

    }

    /**
     * 向上滚动
     */
    public void upScroll() {
        boolean needRestart = isScrolled;
        if (needRestart) {
            // Stopping first makes isScrolled false, so the 200-pixel jump below always happens:
            // 350 becomes 150, and 200 or less becomes 0.
            setScrolled(false);
        }
        if (!isScrolled) {
            currentY = getScrollY();
            Message msg = new Message();
            msg.what = 1;
            currentY = getScrollY();
            currentY = currentY > 200 ? currentY - 200 : 0;
            msg.arg1 = currentY;
            handler.sendMessage(msg);
        }
        // Moving currentIndex back by the same 200 makes the restarted loop resume near the new
        // offset instead of jumping back down.
        currentIndex = currentIndex > 200 ? currentIndex - 200 : 0;
        if (needRestart) {
            setScrolled(true);
        }
    }

    /**
     * 向下滚动
     */
    public void dowmScroll() {
        boolean needRestart = isScrolled;
        if (needRestart) {
            setScrolled(false);
        }
        if (!isScrolled) {
            Message msg = new Message();
            msg.what = 1;
            currentY = getScrollY();
            // Adds 200 while the content is taller than the current offset, otherwise returns to
            // 0. scrollTo stops a target past the end at the last position.
            currentY = getChildAt(0).getMeasuredHeight() > currentY ? currentY + 200 : 0;
            msg.arg1 = currentY;
            handler.sendMessage(msg);
        }
        currentIndex = currentIndex + 200;
        if (needRestart) {
            setScrolled(true);
        }
    }

    /**
     * Handles both message kinds on the thread that built the view. Kind 1 scrolls to y = arg1.
     * Kind 2 first notifies the listener, if one is set, and then scrolls to arg1, which the end
     * branch sets to 0.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scrollTo(0, msg.arg1);
            } else if (msg.what == 2) {
                if (mScrollLinstener != null) {
                    mScrollLinstener.scrollEnd();
                }
                scrollTo(0, msg.arg1);
            }
        }
    };

    /**
     * duration feeds getSpeed and so sets the tick length in ms. tvContentHeight is written by
     * setTextContentHeight, which adds 1200, so 800 is stored as 2000.
     */
    private long duration = 5;
    private boolean isScrolled = false;
    private int currentIndex = 0;
    private int tvContentHeight = 0;

    private long period = 1000;

    private int currentY = -1;

    /**
     * Animates at 2 pixels per millisecond tick toward point. Targets within 10 pixels are
     * ignored, and an odd distance ends one pixel past point, so 0 to 15 stops at 16.
     */
    public void scrollToPoint(int point) {
        scrollToPointWithAnim(point);
    }

    private void scrollToPointWithAnim(final int point) {
        int[] currentY = new int[]{getScrollY()};
        boolean isUpScroll = true;
        if (currentY[0] > point) {
            isUpScroll = false;
        }
        if (Math.abs(currentY[0] - point) < 10) {
            return;
        }
        Timer timerAnim = new Timer();

        final boolean finalIsUpScroll = isUpScroll;
        timerAnim.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                Log.d("testS", "currentY = " + currentY[0] + " getScrollY() = " + point);
                if (finalIsUpScroll) {
                    if (currentY[0] < point) {
                        currentY[0] += 2;
                    } else {
                        timerAnim.cancel();
                    }
                } else {
                    if (currentY[0] > point) {
                        currentY[0] -= 2;
                    } else {
                        timerAnim.cancel();
                    }
                }
                msg.arg1 = currentY[0];
                handler.sendMessage(msg);
            }
        }, 0, 1);
    }

    /**
     * 自动恢复回到设定的位置，注意是有动画效果的
     *
     * @param point
     */
    public void scrollToPointAi(final int point) {
        // Refuses while auto-scrolling. During the 1-pixel-per-tick animation isScrolled is set
        // directly, so a second call returns early but no auto-scroll timer starts.
        if (isScrolled) {
            return;
        }
        int[] currentY = new int[]{getScrollY()};
        boolean isUpScroll = true;
        if (currentY[0] > point) {
            isUpScroll = false;
        }
        if (Math.abs(currentY[0] - point) < 10) {
            return;
        }
        Timer timerAnim = new Timer();

        final boolean finalIsUpScroll = isUpScroll;
        timerAnim.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                Log.d("testS", "currentY = " + currentY[0] + " getScrollY() = " + point);
                if (finalIsUpScroll) {
                    isScrolled = true;
                    if (currentY[0] < point) {
                        currentY[0] += 1;
                    } else {
                        timerAnim.cancel();
                        isScrolled = false;
                    }
                } else {
                    isScrolled = true;
                    if (currentY[0] > point) {
                        currentY[0] -= 1;
                    } else {
                        timerAnim.cancel();
                        isScrolled = false;
                    }
                }
                msg.arg1 = currentY[0];
                handler.sendMessage(msg);
            }
        }, 0, 1);
    }

    /**
     * Always returns to the top, even during auto-scroll, and the running loop then continues from
     * offset 1.
     */
    public void reSetPosition() {
        currentIndex = 0;
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    public void setTextContentHeight(int num) {
        tvContentHeight = (num + 1200);
    }

    private ScrollLinstener mScrollLinstener;

    public void setmScrollLinstener(ScrollLinstener mScrollLinstener) {
        this.mScrollLinstener = mScrollLinstener;
    }

    /**
     * 滚动回调接口
     */
    public interface ScrollLinstener {

        /**
         * 滚动结束了
         */
        void scrollEnd();
    }
}
