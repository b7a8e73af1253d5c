/*
 * Draws an analog clock and lets a drag set an hour and a minute. Each down, move or up touch
 * becomes an angle, and setTime stores it, redraws and notifies the listener. The down event's
 * distance from the centre picks which hand the whole gesture turns. onDraw and drawHand share one
 * Paint, so each call sets its own colour and width first.
 */
package com.zenvilio.timerlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The lock's clock face. Dragging near the centre (within half the radius) turns the hour hand
 * (0-11, 12 o'clock is 0); dragging farther out turns the minute hand (0-59). Each change is
 * reported to the listener.
 */
public class Zenvilio_MyClockTouchClockView extends View {

    public interface OnTimeUpdateListener {
        void onTimeUpdate(int hour, int minute, int second);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTimeUpdateListener listener;
    /**
     * setTime reduces both values with a modulo, so hour 12 is stored as 0 and minute 75 as 15.
     */
    private int hour = 0, minute = 0;
    private boolean dragHour = false;

    public Zenvilio_MyClockTouchClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeUpdateListener(OnTimeUpdateListener listener) {
        this.listener = listener;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour % 12;
        this.minute = minute % 60;
        invalidate();
        if (listener != null) {
            // The second is always reported as 0, and the listener is called even when the values
            // did not change.
            listener.onTimeUpdate(this.hour, this.minute, 0);
        }
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN chooses the hand; MOVE and UP reuse that choice, and any other
            // action is consumed without changing the time.
            dragHour = Math.hypot(dx, dy) < radius() / 2;
        } else if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // Degrees clockwise from 12 o'clock.
        double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
        if (dragHour) {
            // Rounds to the nearest hour mark. 100° gives 100 / 30 = 3.33, which rounds to 3. 350°
            // gives 11.67, which rounds to 12, and % 12 turns that into 0.
            setTime((int) Math.round(angle / 30) % 12, minute);
        } else {
            // Minutes work the same way at 6° each. 274° gives 45.67, which rounds to 46. 359°
            // gives 59.83, which rounds to 60 and wraps to 0.
            setTime(hour, (int) Math.round(angle / 6) % 60);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius() * 0.95f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(r / 40);
        for (int i = 0; i < 12; i++) {
            double a = Math.toRadians(i * 30);
            canvas.drawLine(cx + (float) Math.sin(a) * r * 0.85f, cy - (float) Math.cos(a) * r * 0.85f,
                    cx + (float) Math.sin(a) * r, cy - (float) Math.cos(a) * r, paint);
        }
        // The hour hand also moves with the minute: 3:30 is drawn at (3 + 0.5) * 30 = 105°.
        drawHand(canvas, cx, cy, (hour + minute / 60f) * 30, r * 0.5f, r / 15, Color.BLACK);
        drawHand(canvas, cx, cy, minute * 6, r * 0.8f, r / 25, Color.rgb(21, 101, 192));
    }

    private void drawHand(Canvas canvas, float cx, float cy, double degrees, float length, float width, int color) {
        double a = Math.toRadians(degrees);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * length, cy - (float) Math.cos(a) * length, paint);
    }
}
