/*
 * Base for fragments that load more rows on request: onMoreAsked calls loadMoreData, which is
 * empty here, and subclasses supply the url, parameters, response handler and adapter.
 */
package com.talvirio.yiqigouwu.base;

import android.widget.Adapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

abstract public class BaseRecycleViewFragment extends BaseFragment {
    protected Adapter m_adapter;

    protected void loadMoreData() {

    }

    abstract protected String getLoadMoreDataUrl();
    abstract protected RequestParams getLoadMoreDataParam();
    abstract protected AsyncHttpResponseHandler getLoadMoreHttpResponseHandler();
    abstract protected Adapter getAdapter();

    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        loadMoreData();
    }
}
