// Stands in for MPAndroidChart's PieChart (JitPack only): draws the slices, the hole and the value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {
    private final Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint values = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description and legend can be configured by callers, but onDraw never draws them, unlike
     * the library's chart, which draws both when enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawHole = true;
    private boolean usePercentValues;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        values.setColor(Color.WHITE);
        values.setTextAlign(Paint.Align.CENTER);
        values.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /**
     * The given highlights are ignored here and only a redraw is requested, whereas the library's
     * chart marks those slices as highlighted.
     */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * Stored but never read, so this stub offers no drag rotation, which the library's chart
     * allows when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || !(data.getDataSet() instanceof PieDataSet)) return;
        PieDataSet set = (PieDataSet) data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) total += e.getValue();
        if (total <= 0) return;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        RectF box = new RectF(left, top, left + size, top + size);
        float gap = set.getSliceSpace() * getResources().getDisplayMetrics().density;
        float gapAngle = (float) Math.toDegrees(gap / (size / 2f));
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getValue() / total;
            slice.setColor(set.getColor(i));
            canvas.drawArc(box, start + gapAngle / 2, Math.max(0, sweep - gapAngle), true, slice);
            if (set.isDrawValuesEnabled() && sweep > 0) {
                float value = usePercentValues ? 100f * entries.get(i).getValue() / total : entries.get(i).getValue();
                String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                double mid = Math.toRadians(start + sweep / 2);
                float r = size * (drawHole ? 0.37f : 0.3f);
                canvas.drawText(text, box.centerX() + (float) (r * Math.cos(mid)), box.centerY() + (float) (r * Math.sin(mid)), values);
            }
            start += sweep;
        }
        if (drawHole) {
            slice.setColor(Color.WHITE);
            canvas.drawCircle(box.centerX(), box.centerY(), size / 4f, slice);
        }
    }
}
