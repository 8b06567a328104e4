/*
 * Shows a progress dialog that cannot be cancelled and whose text counts down once a second. A
 * Handler drives it by reposting one tick message to itself. show() starts the chain, and each
 * tick shows the current count and lowers it. The tick that finds zero dismisses the dialog and
 * calls the listener. secondsLeft is the only state the ticks share.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 倒计时对话框: counts down the seconds the server asked to wait, then closes and tells the
 * listener. The listener may be set after show(), so it is read only when the count ends.
 */
public class CountDownDialog extends ProgressDialog {

    /**
     * What code the tick message carries; the handler ignores any other code.
     */
    private final int MSG_TICK = 1;
    private int secondsLeft;
    private CountDownListener countDownListener;

    /**
     * Created on the main thread with the dialog, so each tick updates the text there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                // For a wait of 3 the text reads 3, then 2, then 1, a second apart, and the dialog
                // closes about three seconds after show(). A wait of 0 or less closes on the first
                // tick.
                if (secondsLeft > 0) {
                    setMessage("正在生成数据,请等待" + secondsLeft + "秒");
                    secondsLeft--;
                    sendEmptyMessageDelayed(MSG_TICK, 1000);
                } else {
                    dismiss();
                    if (countDownListener != null) {
                        countDownListener.onFinish();
                    }
                }
            }
        }
    };

    public CountDownDialog(Context context, int seconds) {
        super(context);
        secondsLeft = seconds;
        setMessage("正在生成数据,请等待" + seconds + "秒");
        // Neither the back key nor a touch outside closes the dialog, so only the final tick
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Starts the count. The first tick is posted, not run here, so a listener set right after
     * show() is in place even when the wait is 0 seconds.
     */
    @Override
    public void show() {
        super.show();
        // Clears any tick already queued, so calling show() again does not start a second chain
        // that would count twice as fast. The count then resumes from secondsLeft rather than
        // restarting.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessage(MSG_TICK);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    /**
     * 倒计时结束回调
     */
    public interface CountDownListener {
        void onFinish();
    }
}
