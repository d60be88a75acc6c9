package com.tencent.gcloud.msdk.api.login.ui;

import android.os.CountDownTimer;

/**
 * The one countdown between two verification-code requests. It outlives the bind screen, so a
 * reopened screen goes on with the time left; the verify-code page listens to its ticks.
 */
public class MSDKCountDownTimer {
    public static final int STOP = 0;
    public static final int RUNNING = 1;

    public interface OnTickListener {
        void onTick(int remainSeconds);

        void onFinish();
    }

    private static final MSDKCountDownTimer sInstance = new MSDKCountDownTimer();
    private static int sCountDownTime = 60;

    private CountDownTimer mTimer;
    private int mState = STOP;
    private int mRemain;
    private OnTickListener mListener;

    public static MSDKCountDownTimer getInstance() {
        return sInstance;
    }

    public static void setCountDownTime(int seconds) {
        sCountDownTime = seconds;
    }

    public int getTimerState() {
        return mState;
    }

    /** Seconds left while running. */
    public int getTimerRemain() {
        return mRemain;
    }

    public void setOnTickListener(OnTickListener listener) {
        mListener = listener;
    }

    /** Starts over from the set time; call it on the main thread. */
    public void startTimer() {
        cancelTimer();
        mState = RUNNING;
        mRemain = sCountDownTime;
        if (mListener != null) {
            mListener.onTick(mRemain);
        }
        mTimer = new CountDownTimer(sCountDownTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemain = (int) ((millisUntilFinished + 999) / 1000);
                if (mListener != null) {
                    mListener.onTick(mRemain);
                }
            }

            @Override
            public void onFinish() {
                mState = STOP;
                mRemain = 0;
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        }.start();
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mState = STOP;
        mRemain = 0;
    }
}
