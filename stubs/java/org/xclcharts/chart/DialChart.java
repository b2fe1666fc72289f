// Stand-in for XCL-Charts (org.xclcharts), not served by any registry; used so the app runs here. Not the real library.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.axis.RoundAxis;

import java.util.ArrayList;
import java.util.List;

/** A dial over 270 degrees: its background, its rings in the order added, and a pointer. */
public class DialChart {
    private static final float START = 135f;
    private static final float SWEEP = 270f;

    /** The dial's pointer: a share (0 to 1) of the dial and a length as a share of the radius. */
    public static class Pointer {
        private float m_percentage;
        private float m_length = 0.8f;
        private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public void setPercentage(float percentage) {
            m_percentage = percentage;
        }

        public void setLength(float length) {
            m_length = length;
        }
    }

    private float m_width;
    private float m_height;
    private boolean m_applyBackground;
    private boolean m_roundBorder;
    private final Paint m_backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Pointer m_pointer = new Pointer();
    private final List<RoundAxis> m_axes = new ArrayList<RoundAxis>();

    public void setChartRange(float width, float height) {
        m_width = width;
        m_height = height;
    }

    public void setApplyBackgroundColor(boolean apply) {
        m_applyBackground = apply;
    }

    public void setBackgroundColor(int color) {
        m_backgroundPaint.setColor(color);
    }

    public void showRoundBorder() {
        m_roundBorder = true;
    }

    public Pointer getPointer() {
        return m_pointer;
    }

    public void addOuterTicksAxis(float radius, List<String> labels) {
        m_axes.add(new RoundAxis(radius, labels, true));
    }

    public void addInnerTicksAxis(float radius, List<String> labels) {
        m_axes.add(new RoundAxis(radius, labels, false));
    }

    public void addStrokeRingAxis(float outer, float inner, List<Float> shares, List<Integer> colors) {
        m_axes.add(new RoundAxis(outer, inner, shares, colors));
    }

    public List<RoundAxis> getPlotAxis() {
        return m_axes;
    }

    /** Removes the rings; the pointer stays. */
    public void clearAll() {
        m_axes.clear();
    }

    public void render(Canvas canvas) {
        if (m_applyBackground) {
            RectF area = new RectF(0, 0, m_width, m_height);
            if (m_roundBorder) {
                canvas.drawRoundRect(area, 20, 20, m_backgroundPaint);
            } else {
                canvas.drawRect(area, m_backgroundPaint);
            }
        }
        float cx = m_width / 2, cy = m_height / 2;
        float radius = Math.min(m_width, m_height) / 2;
        for (RoundAxis axis : m_axes) {
            axis.render(canvas, cx, cy, radius, START, SWEEP);
        }
        double a = Math.toRadians(START + SWEEP * m_pointer.m_percentage);
        float len = radius * m_pointer.m_length;
        m_pointer.m_paint.setStrokeWidth(radius / 40);
        canvas.drawLine(cx, cy, cx + len * (float) Math.cos(a), cy + len * (float) Math.sin(a), m_pointer.m_paint);
        canvas.drawCircle(cx, cy, radius / 20, m_pointer.m_paint);
    }
}
