/*
 * Button that disables itself for five seconds after each click, so repeated taps are ignored.
 * Both constructors take attributes, for inflation from layouts, and both call init to install the
 * click handler.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class NbCustomButton extends Button {
    public NbCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimer();
            }
        });
    }

    private void showTimer() {
        setEnabled(false);

        // Counts down 5000 ms in 1000 ms steps; the ticks do nothing, and only onFinish enables
        // the button again.
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
            }

            @Override
            public void onFinish() {
                setEnabled(true);
            }
        }.start();
    }

    public NbCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
