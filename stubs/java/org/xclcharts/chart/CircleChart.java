// Stand-in for XCL-Charts (org.xclcharts), not served by any registry; used so the app runs here. Not the real library.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * A ring: the background circle, an arc for the first slice's percentage, the attribute text in the
 * middle and the slice's label under it.
 */
public class CircleChart {
    private float m_width;
    private float m_height;
    private String m_attributeInfo = "";
    private List<PieData> m_dataSource;
    private float m_oRadius = 0.9f;
    private float m_iRadius = 0.8f;
    private final Paint m_bgCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_fillCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_dataInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleChart() {
        m_fillCirclePaint.setStyle(Paint.Style.STROKE);
        m_dataInfoPaint.setTextAlign(Paint.Align.CENTER);
        m_labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChartRange(float width, float height) {
        m_width = width;
        m_height = height;
    }

    public void setAttributeInfo(String info) {
        m_attributeInfo = info;
    }

    public void setDataSource(List<PieData> dataSource) {
        m_dataSource = dataSource;
    }

    public Paint getBgCirclePaint() {
        return m_bgCirclePaint;
    }

    public Paint getFillCirclePaint() {
        return m_fillCirclePaint;
    }

    public Paint getDataInfoPaint() {
        return m_dataInfoPaint;
    }

    /** The outer radius, a share of half the smaller side. */
    public void setORadius(float radius) {
        m_oRadius = radius;
    }

    /** The inner radius, a share of the outer one: the arc fills the ring between them. */
    public void setIRadius(float radius) {
        m_iRadius = radius;
    }

    /** Round ends on the arc. */
    public void ShowCap() {
        m_fillCirclePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void render(Canvas canvas) {
        float cx = m_width / 2, cy = m_height / 2;
        float outer = Math.min(m_width, m_height) / 2 * m_oRadius;
        float ring = outer * (1 - m_iRadius);
        canvas.drawCircle(cx, cy, outer, m_bgCirclePaint);
        m_fillCirclePaint.setStrokeWidth(ring);
        float r = outer - ring / 2;
        String label = null;
        if (m_dataSource != null && !m_dataSource.isEmpty()) {
            PieData data = m_dataSource.get(0);
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90,
                    (float) (Math.min(100, data.getPercentage()) * 3.6), false, m_fillCirclePaint);
            label = data.getLabel();
        }
        canvas.drawText(m_attributeInfo == null ? "" : m_attributeInfo, cx, cy, m_dataInfoPaint);
        if (label != null) {
            m_labelPaint.setColor(m_dataInfoPaint.getColor());
            m_labelPaint.setTextSize(m_dataInfoPaint.getTextSize() * 0.7f);
            canvas.drawText(label, cx, cy + m_dataInfoPaint.getTextSize() * 1.2f, m_labelPaint);
        }
    }
}
