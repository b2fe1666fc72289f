// Stand-in for BasicGridLayoutManager of UltimateRecyclerView, whose served 0.3.11 build lacks it (no registry serves it); used so the app runs here.
package com.marshalchen.ultimaterecyclerview.uiUtils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

/** A grid in which the adapter's header and load-more footer take a whole row, every other item one cell. */
public class BasicGridLayoutManager extends GridLayoutManager {
    /** UltimateViewAdapter's (protected) VIEW_TYPES.NORMAL; its header and footers are 1, 2 and 3. */
    private static final int NORMAL = 0;

    public BasicGridLayoutManager(Context context, final int spanCount, final UltimateViewAdapter adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == NORMAL ? 1 : spanCount;
            }
        });
    }
}
