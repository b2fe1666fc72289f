/*
 * Gives each grid cell room on its right and bottom through getItemOffsets, then paints the
 * divider drawable into that space in onDraw. The divider comes from the theme's listDivider, with
 * light gray as the fallback, and its thickness m_size is used both for the offsets and for the
 * drawing, so the lines exactly fill the gaps.
 */
package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below and to the right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable m_divider;
    private final int m_size;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable has been read, because these arrays
        // are pooled.
        a.recycle();
        m_divider = divider != null ? divider : new ColorDrawable(Color.LTGRAY);
        // The thickness is the drawable's intrinsic height, but at least 1 px. A ColorDrawable
        // reports -1, which becomes 1.
        m_size = Math.max(1, m_divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bounds include the child's margins, so the lines sit outside the margin box.
            int left = child.getLeft() - lp.leftMargin;
            // The bottom line extends m_size past the right edge, so it also covers the corner
            // where the bottom and right lines meet.
            int right = child.getRight() + lp.rightMargin + m_size;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // Line under the cell.
            m_divider.setBounds(left, bottom, right, bottom + m_size);
            m_divider.draw(c);
            // Line at the right of the cell.
            m_divider.setBounds(child.getRight() + lp.rightMargin, top, child.getRight() + lp.rightMargin + m_size, bottom);
            m_divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell, including those in the last row and the last column, reserves m_size on its
        // right and bottom.
        outRect.set(0, 0, m_size, m_size);
    }
}
