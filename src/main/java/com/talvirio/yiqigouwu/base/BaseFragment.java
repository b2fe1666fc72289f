/*
 * Gives fragments a one-time lazy load and a shared way to open ad targets. initViews builds the
 * view, and initData runs at most once per created view, only when the view exists and the
 * fragment is shown; visibility comes from either setUserVisibleHint (pager use) or
 * onHiddenChanged (show/hide use). handleAdClick turns a semicolon-separated target string into an
 * Intent for a web page or a named activity.
 */
package com.talvirio.yiqigouwu.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talvirio.yiqigouwu.AdWebActivity;
import com.talvirio.yiqigouwu.util.Pub;

public abstract class BaseFragment extends Fragment {
    /**
     * Set once initViews has returned, so lazyLoad never runs initData against views that do not
     * exist yet.
     */
    private boolean m_isPrepared;
    private boolean m_isVisible;
    private boolean m_isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // Reset here so a recreated view loads its data again, even if an earlier view already
        // did.
        m_isFirstLoad=true;
        view = initViews(inflater, container, savedInstanceState);
        m_isPrepared = true;

        // The visibility hint may arrive before the view exists; that call returns early from
        // lazyLoad, so this second call picks it up. Example: hint true first (not prepared,
        // skipped), then onCreateView sets prepared and loads.
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            m_isVisible = true;
            onVisible();
        } else {
            m_isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(!hidden){
            m_isVisible = true;
            onVisible();
        }else{
            m_isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {}

    protected void lazyLoad() {
        if (!m_isPrepared || !m_isVisible || !m_isFirstLoad) {
            return;
        }
        // Cleared before initData so any later visible event is ignored until the view is rebuilt.
        m_isFirstLoad = false;
        initData();
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract void initData();

    public void handleError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Accepts "web;<url>" or "activity;<full class name>;k=v;..."; any other first field does
     * nothing.
     */
    public void handleAdClick(String target, String title) {
        String[] tmpArr = target.split(";");
        if (tmpArr[0].equals("web")) {
            Intent intent = new Intent(BaseFragment.this.getActivity(), AdWebActivity.class);
            Bundle adBundle = new Bundle();
            if (target.substring(4).indexOf("?")>0)
                adBundle.putString("url", target.substring(4) + "&taobaouid=" + Pub.currentUser.getTaobaoUid());
            else
                adBundle.putString("url", target.substring(4) + "?taobaouid=" + Pub.currentUser.getTaobaoUid());
            adBundle.putString("title", title);
            intent.putExtras(adBundle);
            startActivity(intent);
        } else if (tmpArr[0].equals("activity")) {
            String activityName = tmpArr[1];
            Bundle adBundle = new Bundle();
            // Fields after the class name become string extras. "id=5" gives id "5", "flag" gives
            // flag "", and in "a=b=c" only "a" and "b" are used.
            for (int i = 2; i < tmpArr.length; ++i) {
                String[] paramArr = tmpArr[i].split("=");
                if (paramArr.length < 2) paramArr = new String[]{paramArr[0], ""};
                adBundle.putString(paramArr[0].trim(), paramArr[1].trim());
            }
            try {
                Class<?> activityClass = Class.forName(activityName);
                Intent intent = new Intent(BaseFragment.this.getActivity(), activityClass);
                intent.putExtras(adBundle);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
