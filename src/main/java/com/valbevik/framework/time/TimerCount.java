/*
 * Runs a 60-second countdown on a code-request TextView and switches its clickability and
 * background. When an EditText is given, the view is enabled only while its trimmed text is
 * exactly 11 characters long, and this is rechecked on every text change. isClickable records
 * whether a countdown is running: each tick sets it false so typing cannot re-enable the view
 * mid-count, and finishing sets it true again. Call setClickRes and setDisClickRes before start();
 * a zero resource leaves the background unchanged.
 */
package com.valbevik.framework.time;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

//设置Button的状态，可点击或者不可点击
public class TimerCount {
    private TextView tvCode;
    private EditText edNum;
    private CountTimer timeCount;
    private int clickRes;
    private int disClickRes;
    private boolean isClickable = true;

    public TimerCount(TextView tvCode, EditText edNum) {
        this.tvCode = tvCode;
        this.edNum = edNum;
        if (edNum != null) {
            edNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (isClickable) {
                        clickable();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    public void setClickRes(int clickRes) {
        this.clickRes = clickRes;
    }

    public void setDisClickRes(int disClickRes) {
        this.disClickRes = disClickRes;
    }

    public void start() {
        // Created on the first call and reused afterwards, with 60000 ms in total and a tick every
        // 1000 ms.
        if (timeCount == null) {
            timeCount = new CountTimer(60000, 1000);
        }
        timeCount.start();
    }

    public void onStop() {
        if (timeCount != null) {
            timeCount.cancel();
            // cancel() does not call onFinish, so it is invoked by hand to restore the retry label
            // and re-evaluate clickability.
            timeCount.onFinish();
        }
    }

    public void onRecover() {
        if (timeCount != null) {
            // Only cancels: unlike onStop, the label keeps its last countdown text and isClickable
            // stays false from the last tick.
            timeCount.cancel();
        }
    }

    public void clickable() {
        isClickable = true;
        if (edNum != null) {
            // An 11-character entry enables the view; a 10-character one falls to disClickable(0),
            // which disables it but keeps isClickable true so later edits can enable it.
            if (edNum.getText().toString().trim().length() == 11) {
                if (tvCode != null) {
                    tvCode.setClickable(true);
                    if (clickRes != 0)
                        tvCode.setBackgroundResource(clickRes);
                }
            } else {
                disClickable(0);
            }
        } else {
            if (tvCode != null) {
                tvCode.setClickable(true);
                if (clickRes != 0)
                    tvCode.setBackgroundResource(clickRes);
            }
        }
    }

    public void disClickable(int type) {
        // Type 1 marks a running countdown and blocks re-enabling from text changes; any other
        // value only disables the view.
        if (type == 1) {
            isClickable = false;
        } else {
            isClickable = true;
        }
        if (tvCode != null) {
            tvCode.setClickable(false);
            if (disClickRes != 0)
                tvCode.setBackgroundResource(disClickRes);
        }
    }


    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvCode.setText("再次获取");
            clickable();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            disClickable(1);
            // Integer division floors the remaining time, so 59400 ms shows as 59.
            tvCode.setText(millisUntilFinished / 1000 + "s后获取");
        }
    }

}
