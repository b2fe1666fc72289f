/*
 * Keeps a queue of keywords and, on go2Show, turns each one into a clickable single-line TextView
 * that fades in and grows from its centre, then empties the queue. Layout walks the children in
 * the order they were added and groups them into rows of at most MAX_PER_ROW whose measured widths
 * fit the inner width. The inner height is split evenly among the rows, and each row is centred
 * vertically in its share. Feeding keywords shows nothing until go2Show runs.
 */
package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the fed keywords as TextViews spread over its area, a few per row, and animates them in.
 */
public class KeywordsFlow extends FrameLayout {
    /**
     * Used by onLayout to close a row after three keywords, even when more would fit.
     */
    private static final int MAX_PER_ROW = 3;

    /**
     * Pending keywords, kept in feed order; they are not the views on screen.
     */
    private final ArrayList<KeyWords> m_keywords = new ArrayList<>();
    /**
     * Each view gets the listener that is set when go2Show makes it, so a later change does not
     * reach views already shown.
     */
    private View.OnClickListener m_itemClickListener;
    /**
     * Animation length in milliseconds, used only for views made by later go2Show calls.
     */
    private long m_duration = 800;

    public KeywordsFlow(Context context) {
        super(context);
    }

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inner (non-static) class, so an instance needs an enclosing view (flow.new KeyWords());
     * go2Show reads its fields directly, with textSize in sp and color as an ARGB int.
     */
    public class KeyWords {
        private String text;
        private int color;
        private int textSize;

        public void setText(String text) {
            this.text = text;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        m_itemClickListener = listener;
    }

    public void setDuration(long duration) {
        m_duration = duration;
    }

    /**
     * Feeding the same object twice yields two views.
     */
    public void feedKeyword(KeyWords keyword) {
        m_keywords.add(keyword);
    }

    // Replaces the shown keywords with the fed ones; they are placed in onLayout.
    public void go2Show(int animType) {
        // Old views leave at once, and the new ones are appended in feed order, which is the order
        // onLayout follows.
        removeAllViews();
        // 4 dp in pixels; at density 2.0 this gives 8 px on each side.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (KeyWords keyword : m_keywords) {
            TextView tv = new TextView(getContext());
            tv.setText(keyword.text);
            tv.setTextColor(keyword.color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyword.textSize);
            tv.setPadding(pad, pad, pad, pad);
            // A single line keeps the measured width equal to the whole text's width, which is
            // what onLayout fits into rows.
            tv.setSingleLine(true);
            tv.setOnClickListener(m_itemClickListener);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Alpha goes from 0 to 1 while scale goes from 0 to 1 about the view's own centre
            // (0.5, 0.5 relative to itself).
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            set.setDuration(m_duration);
            tv.startAnimation(set);
        }
        // With the queue emptied, the next go2Show shows only newly fed keywords; calling it on an
        // empty queue just clears the view.
        m_keywords.clear();
    }

    // Rows of up to MAX_PER_ROW keywords that fit the width, spread evenly over width and height.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Inner size, inside the padding; rows are fitted and spread within it.
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        ArrayList<int[]> rows = new ArrayList<>();  // {first, end, widthSum, maxHeight}
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A new row starts when there is none yet, when three keywords are already in it, or
            // when this child would overflow the width. With width 300 and widths 120, 120, 100,
            // the third gives 340 > 300 and opens row two. A child wider than the width still gets
            // a row, alone.
            int[] row = rows.isEmpty() ? null : rows.get(rows.size() - 1);
            if (row == null || row[1] - row[0] >= MAX_PER_ROW || row[2] + child.getMeasuredWidth() > width) {
                row = new int[]{i, i, 0, 0};
                rows.add(row);
            }
            row[1] = i + 1;
            row[2] += child.getMeasuredWidth();
            row[3] = Math.max(row[3], child.getMeasuredHeight());
        }
        // Equal vertical slots, e.g. height 600 with 2 rows gives 300 each; with no children there
        // are no rows and nothing is placed.
        int slot = rows.isEmpty() ? 0 : height / rows.size();
        for (int r = 0; r < rows.size(); r++) {
            int[] row = rows.get(r);
            // Centres the row in its slot: slot 300 and tallest child 40 gives an offset of 130; a
            // row taller than its slot starts at the slot top.
            int y = getPaddingTop() + r * slot + Math.max(0, (slot - row[3]) / 2);
            // The free width is cut into one more part than there are children, e.g. (300 - 240) /
            // (2 + 1) = 20, so the gaps at both ends equal the gaps between keywords; an overfull
            // row gets 0.
            int gap = Math.max(0, (width - row[2]) / (row[1] - row[0] + 1));
            // Every other row is shifted by half a gap so the keywords do not line up in columns.
            int x = getPaddingLeft() + gap / (r % 2 == 0 ? 1 : 2);
            for (int i = row[0]; i < row[1]; i++) {
                View child = getChildAt(i);
                // Each child keeps its measured size; only its position is set here.
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + gap;
            }
        }
    }
}
