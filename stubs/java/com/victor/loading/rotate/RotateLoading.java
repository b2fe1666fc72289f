// Stand-in for RotateLoading (com.victor.loading.rotate), not served by any registry; used so the app runs here. Not the real library.
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Shows a turning arc between start() and stop(), nothing otherwise. */
public class RotateLoading extends View {
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_oval = new RectF();
    private boolean m_started;
    private float m_angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour stays white and stroke width follows the view size; attrs only reaches View,
        // whereas the library reads its own colour and width attributes.
        m_paint.setColor(Color.WHITE);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        m_started = true;
        invalidate();
    }

    public void stop() {
        m_started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!m_started) {
            return;
        }
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
        m_paint.setStrokeWidth(stroke);
        m_oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(m_oval, m_angle, 100, false, m_paint);
        canvas.drawArc(m_oval, m_angle + 180, 100, false, m_paint);
        m_angle = (m_angle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
