/*
 * Scrolls its content horizontally by itself, one pixel per step, and also offers manual jumps and
 * animated moves. Auto-scrolling is a chain of Runnables posted to handler and started by
 * setScrolled. currentIndex holds the offset for the next step, and currentY holds the offset seen
 * at the previous step; comparing the two is how the end of the content is detected. Timer-driven
 * animations send offsets as messages so that handler performs scrollTo. With type 0, touching
 * pauses the chain and lifting the finger restarts it from the offset the user left.
 */
package com.meldarel.prompt.view.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名：自动滚动类
 */
public class AutoHScrollView extends HorizontalScrollView {
    /**
     * Runs on the thread that constructs the view. Both message kinds scroll to x = arg1 with y
     * fixed at 0.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scrollTo(msg.arg1, 0);
            } else if (msg.what == 2) {
                scrollTo(msg.arg1, 0);
            }
        }
    };
    private double x;
    private double y;
    /**
     * duration is the delay in ms between auto-scroll steps, and period is the pause in ms once
     * the end is reached. With the defaults, one pixel every 50 ms gives 20 pixels per second.
     */
    private long duration = 50;
    private boolean isScrolled = false;
    private int currentIndex = 0;
    private long period = 1;
    private int currentY = -1;
    private Runnable scrollTask;

    /**
     * 设置滚动类型
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    private int type = -1;

    public AutoHScrollView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoHScrollView(Context context) {
        this(context, null);
    }

    public AutoHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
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
                // Once the finger has moved more than 20 pixels up or down from the down point,
                // the parent is asked not to take over the gesture.
                if (!((moveY > 20 || moveY < -20) && (moveX < 50 || moveX > -50))) {
                    break;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (type == 0) {
                    currentIndex = getScrollX();
                    setScrolled(true);
                }
                // Storing the final drag offset makes the next auto step continue from where the
                // user stopped instead of jumping back.
                currentIndex = getScrollX();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("test", "onInterceptTouchEvent");
        // Returning true keeps every touch for this view's own onTouchEvent, so children never
        // receive the gesture.
        return true;
    }

    public boolean isScrolled() {
        return isScrolled;
    }

    /**
     * 设置滚动类型，true=开始滚动；false=停止滚动
     * @param scrolled
     */
    public void setScrolled(boolean scrolled) {
        isScrolled = scrolled;
        // Each call posts a fresh runnable; any earlier chain stops at its next step.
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
     * @return
     */
    public long getSpeed() {
        return duration;
    }

    /**
     * 设置滚动速度，毫秒
     * @param speed
     */
    public void setSpeed(long speed) {
        this.duration = speed;
    }

    /**
     * 执行滚动效果
     */
    private void autoScroll() {
        scrollTask = new Runnable() {
            public void run() {
                if (isScrolled && this == scrollTask) {
                    Log.d("test", "currentY = " + currentY + " getScrollX() = " + getScrollX());
                    // An offset unchanged since the previous step means the last scrollTo was
                    // clamped at the right edge; currentY starts at -1, so the first step never
                    // matches. Example: max offset 300, currentY 300, scrollX still 300, so the
                    // handler thread sleeps period ms, scrolling is switched off and the view
                    // jumps back to 0.
                    if (currentY == getScrollX()) {
                        try {
                            Thread.sleep(period);
                            setScrolled(false);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        currentIndex = 0;
                        scrollTo(0, 0);
                        handler.postDelayed(this, period);
                    } else {
                        // Otherwise the code records the current offset, schedules the next step
                        // after duration ms and advances one pixel.
                        currentY = getScrollX();
                        handler.postDelayed(this, duration);
                        currentIndex = currentIndex + 1;
                        scrollTo(currentIndex * 1, 0);
                    }
                }
            }
        };
        handler.postDelayed(scrollTask, duration);
    }

    @Override
    public void fling(int velocityX) {
        // Slows flings a thousandfold, so a fling of 3000 pixels per second is passed on as 3.
        super.fling(velocityX / 1000);
    }

    /**
     * 向上滚动
     */
    public void upScroll() {
        // Jumps 200 pixels left, clamped at 0: offset 500 goes to 300 and offset 150 goes to 0.
        // The jump is applied only when not auto-scrolling. While auto-scrolling, the chain is
        // restarted and currentIndex moves back 200, so the next step continues from there.
        boolean needRestart = isScrolled;
        if (!isScrolled) {
            currentY = getScrollX();
            currentY = currentY > 200 ? currentY - 200 : 0;
            scrollTo(currentY * 1, 0);
        }
        if (needRestart) {
            setScrolled(false);
        }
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
        if (!isScrolled) {
            currentY = getScrollX();
            // Moves 200 pixels right while the child is wider than the current offset, otherwise
            // goes back to 0. scrollTo clamps a target past the right edge.
            currentY = getChildAt(0).getMeasuredWidth() > currentY ? currentY + 200 : 0;
            scrollTo(currentY * 1, 0);
        }
        if (needRestart) {
            setScrolled(false);
        }
        currentIndex = currentIndex + 200;
        if (needRestart) {
            setScrolled(true);
        }
    }

    /**
     * 重置滚动列表位置
     */
    public void reSetPosition() {
        // During auto-scroll only the index is reset, so the next step lands at offset 1.
        if (!isScrolled) {
            scrollTo(0, 0);
        }
        currentIndex = 0;
    }

    private void scrollToPointWithAnim(final int point) {
        // The one-element array lets the TimerTask update the position from inside the anonymous
        // class. Targets within 10 pixels are ignored. Otherwise a Timer ticks every millisecond
        // on its own thread, moves 2 pixels per tick and hands each offset to handler. Example:
        // from 0 to 15 it sends 2, 4, ..., 16, then sends 16 again and cancels.
        int[] currentY = new int[]{getScrollX()};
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
                Log.d("testS", "currentY = " + currentY[0] + " getScrollX() = " + point);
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
     * @param point
     */
    public void scrollToPointAi(final int point) {
        // Refuses while auto-scrolling. It steps 1 pixel per tick and sets isScrolled directly
        // rather than through setScrolled, so no auto-scroll chain starts, while further calls
        // here return early until the target is reached.
        if (isScrolled) {
            return;
        }
        int[] currentY = new int[]{getScrollX()};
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
                Log.d("testS", "currentY = " + currentY[0] + " getScrollX() = " + point);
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
}
