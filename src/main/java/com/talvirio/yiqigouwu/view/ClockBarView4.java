/*
 * Draws a simple bar chart. setChartData copies the values and labels, then onDraw splits the
 * width into equal slots, scales each bar against the largest value, writes the rounded value
 * above each bar and writes its label underneath.
 */
package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One bar per day, scaled to the largest value, with the value above and the label below each bar.
 */
public class ClockBarView4 extends View {
    /**
     * These are copies held by the view, so later changes to the caller's lists do not affect
     * drawing until setChartData is called again.
     */
    private final List<Double> m_steps = new ArrayList<>();
    private final List<String> m_labels = new ArrayList<>();
    private final Paint m_barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockBarView4(Context context) {
        this(context, null);
    }

    public ClockBarView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp converted to pixels for the current display, shared by the label text and the value
        // text.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        m_barPaint.setColor(Color.rgb(47, 199, 140));
        m_labelPaint.setColor(Color.GRAY);
        m_labelPaint.setTextSize(textSize);
        m_labelPaint.setTextAlign(Paint.Align.CENTER);
        m_valuePaint.setColor(Color.DKGRAY);
        m_valuePaint.setTextSize(textSize);
        m_valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChartData(List<Double> steps, List<String> labels) {
        m_steps.clear();
        m_steps.addAll(steps);
        m_labels.clear();
        m_labels.addAll(labels);
        // invalidate schedules onDraw so that the new data is drawn.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = m_steps.size();
        // Nothing is drawn for empty data, which also keeps count from being zero in the slot
        // division below.
        if (count == 0) {
            return;
        }
        // Because max starts at 0, data that is all zero or negative leaves max at 0, and every
        // bar is then drawn flat on the baseline.
        double max = 0;
        for (Double v : m_steps) {
            max = Math.max(max, v);
        }
        float textHeight = m_labelPaint.getTextSize();
        float left = getPaddingLeft();
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        // One and a half text heights are reserved below the bars for the labels, and the same
        // amount above them for the value text.
        float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
        float chartHeight = bottom - getPaddingTop() - textHeight * 1.5f;
        for (int i = 0; i < count; i++) {
            double value = m_steps.get(i);
            float center = left + slot * (i + 0.5f);
            // Bar height is proportional to value divided by max. With chartHeight 200 and values
            // 50 and 100, max is 100, so the bars are 100 and 200 pixels tall.
            float barTop = bottom - (max > 0 ? (float) (chartHeight * value / max) : 0);
            // Each bar fills the middle half of its slot, from a quarter slot left of the centre
            // to a quarter slot right of it.
            canvas.drawRect(center - slot / 4, barTop, center + slot / 4, bottom, m_barPaint);
            canvas.drawText(String.valueOf(Math.round(value)), center, barTop - textHeight / 3, m_valuePaint);
            // Labels are optional per bar, so a shorter label list leaves the remaining bars
            // unlabeled.
            if (i < m_labels.size()) {
                canvas.drawText(m_labels.get(i), center, bottom + textHeight * 1.2f, m_labelPaint);
            }
        }
    }
}
