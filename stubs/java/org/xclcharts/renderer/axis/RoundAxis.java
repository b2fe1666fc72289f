// Stand-in for XCL-Charts (org.xclcharts), not served by any registry; used so the app runs here. Not the real library.
package org.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/** One ring of a dial: a ticks axis with labels, or a stroke ring of coloured shares. */
public class RoundAxis {
    private final float m_outer;
    private final float m_inner;
    private final List<String> m_labels;
    private final List<Float> m_shares;
    private final List<Integer> m_colors;
    private final boolean m_outerLabels;
    private boolean m_showAxisLine = true;
    private final Paint m_axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_fillAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A ticks axis at radius share outer (labels outside the ring when outerLabels). */
    public RoundAxis(float outer, List<String> labels, boolean outerLabels) {
        this(outer, outer, labels, null, null, outerLabels);
    }

    /** A stroke ring between the radius shares outer and inner. */
    public RoundAxis(float outer, float inner, List<Float> shares, List<Integer> colors) {
        this(outer, inner, null, shares, colors, false);
    }

    private RoundAxis(float outer, float inner, List<String> labels, List<Float> shares, List<Integer> colors,
                      boolean outerLabels) {
        m_outer = outer;
        m_inner = inner;
        m_labels = labels;
        m_shares = shares;
        m_colors = colors;
        m_outerLabels = outerLabels;
        m_axisPaint.setStyle(Paint.Style.STROKE);
        m_tickLabelPaint.setTextAlign(Paint.Align.CENTER);
        m_tickLabelPaint.setTextSize(18f);
    }

    public Paint getFillAxisPaint() {
        return m_fillAxisPaint;
    }

    public Paint getTickMarksPaint() {
        return m_tickMarksPaint;
    }

    public Paint getTickLabelPaint() {
        return m_tickLabelPaint;
    }

    public void hideAxisLine() {
        m_showAxisLine = false;
    }

    /** Draws this ring round (cx, cy) for a dial of the given radius, over the given angles. */
    public void render(Canvas canvas, float cx, float cy, float radius, float startAngle, float sweepAngle) {
        float r = radius * m_outer;
        if (m_shares != null) {
            float in = radius * m_inner;
            canvas.drawCircle(cx, cy, in, m_fillAxisPaint);
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(r - in);
            float mid = (r + in) / 2;
            RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
            float angle = startAngle;
            for (int i = 0; i < m_shares.size(); i++) {
                ring.setColor(m_colors.get(i));
                canvas.drawArc(oval, angle, m_shares.get(i) * sweepAngle, false, ring);
                angle += m_shares.get(i) * sweepAngle;
            }
            return;
        }
        if (m_showAxisLine) {
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), startAngle, sweepAngle, false, m_axisPaint);
        }
        int n = m_labels.size();
        float labelR = m_outerLabels ? r * 1.12f : r * 0.82f;
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(startAngle + (n > 1 ? sweepAngle * i / (n - 1) : 0));
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            canvas.drawLine(cx + r * cos, cy + r * sin, cx + r * 0.94f * cos, cy + r * 0.94f * sin, m_tickMarksPaint);
            canvas.drawText(m_labels.get(i), cx + labelR * cos, cy + labelR * sin, m_tickLabelPaint);
        }
    }
}
