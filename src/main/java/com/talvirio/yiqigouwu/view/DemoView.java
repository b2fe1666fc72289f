/*
 * Abstract base view that adds no behavior of its own: its three constructors pass the context,
 * attributes and style straight to the XCL-Charts GraphicalView, so subclasses can be created from
 * code or from layout XML.
 */
package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.view.GraphicalView;

/**
 * Base of the chart views drawn with XCL-Charts.
 */
public abstract class DemoView extends GraphicalView {

    public DemoView(Context context) {
        super(context);
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
