package com.meldarel.prompt.view.textview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 获取验证码按钮：发送成功后倒计时，倒计时期间显示剩余秒数且不可点击，结束后恢复原文字
 */
public class VerificationCodeView extends AppCompatTextView {

    private CountDownTimer countDownTimer;
    private CharSequence normalText;

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时
     * @param seconds 秒数
     */
    public void startCountdown(int seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        } else {
            normalText = getText();
        }
        setEnabled(false);
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 向上取整，60 秒倒计时从 "60s" 开始
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        };
        countDownTimer.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }
}
