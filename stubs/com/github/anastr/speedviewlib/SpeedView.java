// Stands in for anastr SpeedView (not served): a 0-100 gauge whose needle moves to a speed over a duration.
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    /**
     * The scale is fixed at 0 to 100 in this stub, while the library's gauge lets its range be set
     * through setMinMaxSpeed.
     */
    private static final float MAX_SPEED = 100f;
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float speed;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arc.setStyle(Paint.Style.STROKE);
        needle.setColor(Color.RED);
        needle.setStrokeWidth(6f);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the needle to speed (kept within 0..100) over moveDuration milliseconds. */
    public void speedTo(float speed, long moveDuration) {
        float target = Math.max(0f, Math.min(MAX_SPEED, speed));
        ValueAnimator animator = ValueAnimator.ofFloat(this.speed, target);
        animator.setDuration(moveDuration);
        animator.addUpdateListener(a -> {
            this.speed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        arc.setStrokeWidth(stroke);
        RectF box = new RectF(stroke, stroke, size - stroke, size - stroke);
        int[] colors = {Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xFB, 0xC0, 0x2D), Color.rgb(0x43, 0xA0, 0x47)};
        for (int i = 0; i < 3; i++) {
            arc.setColor(colors[i]);
            canvas.drawArc(box, 135 + i * 90, 90, false, arc);
        }
        double angle = Math.toRadians(135 + 270 * speed / MAX_SPEED);
        float c = size / 2f;
        float r = c - 2 * stroke;
        canvas.drawLine(c, c, c + (float) (r * Math.cos(angle)), c + (float) (r * Math.sin(angle)), needle);
        text.setTextSize(size / 8f);
        canvas.drawText(String.valueOf(Math.round(speed)), c, c + size / 3f, text);
    }
}
