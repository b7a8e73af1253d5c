/*
 * Shows the wall-clock time as HH:mm:ss. Attaching sets the flag and runs the ticker at once, each
 * run reposts itself, and detaching clears the flag and removes any pending run.
 */
package com.lf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the current time as HH:mm:ss and updates it every second while attached to a window.
 */
public class AW_DigitalClock1 extends TextView {
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    private boolean attached = false;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!attached) {
                return;
            }
            setText(format.format(new Date()));
            // Waits only until the next whole second. For example, at 12:00:03.250 the remainder
            // is 250 ms, so the next run comes 750 ms later, on the second boundary.
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public AW_DigitalClock1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        removeCallbacks(ticker);
    }
}
