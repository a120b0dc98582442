// Stands in for warkiz IndicatorSeekBar (jcenter/JitPack only): a seek bar that snaps to ticks and writes their texts under them.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private final Builder b;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    IndicatorSeekBar(final Builder b) {
        super(b.context);
        this.b = b;
        // With tickCount 0 or 1 this gives only two positions, so the thumb jumps between min and
        // max; the library treats 0 ticks as a continuous bar from min to max.
        setMax(Math.max(1, b.tickCount - 1));
        setProgressTintList(ColorStateList.valueOf(b.trackProgressColor));
        setProgressBackgroundTintList(ColorStateList.valueOf(b.trackBackgroundColor));
        setThumbTintList(ColorStateList.valueOf(b.thumbColor));
        tickPaint.setColor(b.tickMarksColor);
        textPaint.setColor(b.tickTextsColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(b.tickTextsSize));
        if (b.showTickTexts) setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (sp(b.tickTextsSize) * 2));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                if (listener == null) return;
                SeekParams p = new SeekParams(IndicatorSeekBar.this);
                p.thumbPosition = position;
                p.progress = Math.round(b.min + (b.max - b.min) * position / (float) getMax());
                p.tickText = b.tickTexts != null && position < b.tickTexts.length ? b.tickTexts[position] : null;
                p.fromUser = fromUser;
                listener.onSeeking(p);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float y = (getHeight() - getPaddingBottom() + getPaddingTop()) / 2f;
        for (int i = 0; i <= getMax(); i++) {
            float x = left + width * i / getMax();
            if (b.showTickMarksType != 0) canvas.drawCircle(x, y, b.tickMarksSize / 4f, tickPaint);
            if (b.showTickTexts && b.tickTexts != null && i < b.tickTexts.length && b.tickTexts[i] != null) {
                canvas.drawText(b.tickTexts[i], x, getHeight() - textPaint.getTextSize() / 2, textPaint);
            }
        }
    }

    public static class Builder {
        final Context context;
        float max = 100, min;
        int tickCount, showIndicatorType, showTickMarksType, tickMarksColor, tickMarksSize, tickTextsColor, tickTextsSize = 13;
        /**
         * The indicator settings, thumbSize and the track sizes are stored but never read: this
         * stub draws no indicator above the thumb and keeps the platform's thumb and track sizes,
         * unlike the library, which applies them.
         */
        int indicatorColor, indicatorTextColor, indicatorTextSize, thumbColor, thumbSize;
        int trackBackgroundColor, trackBackgroundSize, trackProgressColor, trackProgressSize;
        boolean showTickTexts;
        String[] tickTexts;

        Builder(Context context) {
            this.context = context;
        }

        public Builder max(float max) { this.max = max; return this; }
        public Builder min(float min) { this.min = min; return this; }
        public Builder tickCount(int tickCount) { this.tickCount = tickCount; return this; }
        public Builder showTickMarksType(int type) { showTickMarksType = type; return this; }
        public Builder tickMarksColor(int color) { tickMarksColor = color; return this; }
        public Builder tickMarksSize(int size) { tickMarksSize = size; return this; }
        public Builder showTickTexts(boolean show) { showTickTexts = show; return this; }
        public Builder tickTextsColor(int color) { tickTextsColor = color; return this; }
        public Builder tickTextsArray(String[] texts) { tickTexts = texts; return this; }
        public Builder tickTextsSize(int size) { tickTextsSize = size; return this; }
        public Builder showIndicatorType(int type) { showIndicatorType = type; return this; }
        public Builder indicatorColor(int color) { indicatorColor = color; return this; }
        public Builder indicatorTextColor(int color) { indicatorTextColor = color; return this; }
        public Builder indicatorTextSize(int size) { indicatorTextSize = size; return this; }
        public Builder thumbColor(int color) { thumbColor = color; return this; }
        public Builder thumbSize(int size) { thumbSize = size; return this; }
        public Builder trackProgressColor(int color) { trackProgressColor = color; return this; }
        public Builder trackProgressSize(int size) { trackProgressSize = size; return this; }
        public Builder trackBackgroundColor(int color) { trackBackgroundColor = color; return this; }
        public Builder trackBackgroundSize(int size) { trackBackgroundSize = size; return this; }

        public IndicatorSeekBar build() {
            return new IndicatorSeekBar(this);
        }
    }
}
