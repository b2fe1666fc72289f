/*
 * Feeds a ViewPager from a list of scrollable-container pages and a parallel list of titles. Every
 * page entry must also be a Fragment, because getItem casts it. The page count comes from the page
 * list alone, so the title list needs at least as many entries.
 */
package com.talvirio.yiqigouwu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvirio.yiqigouwu.view.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

//头部可滚动页面的Fragment适配器，每页是一个ScrollableContainer
public class TogetherBuyFragmentPagerHeaderAdapter extends FragmentPagerAdapter {

    private ArrayList<ScrollableHelper.ScrollableContainer> m_fragmentList;
    private List<String> m_titleList;

    public TogetherBuyFragmentPagerHeaderAdapter(FragmentManager fm, ArrayList<ScrollableHelper.ScrollableContainer> fragmentList, List<String> titleList) {
        super(fm);
        // Both lists are stored by reference, so the caller's later changes become visible here
        // once the adapter is told to refresh.
        m_fragmentList = fragmentList;
        m_titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // An entry that is a ScrollableContainer but not a Fragment makes this cast throw
        // ClassCastException.
        return (Fragment) m_fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return m_fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_titleList.get(position);
    }
}
