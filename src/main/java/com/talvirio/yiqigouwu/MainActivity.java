/*
 * Hosts the four bottom tabs, each backed by one fragment in a shared container, and switches
 * between them by hiding and showing fragments rather than replacing them. onCreate builds the
 * fragment array and the tab array in matching order, adds every fragment under the tag "tab" plus
 * its index, and wires each tab's click to showTab. m_currentIndex links the two methods: it picks
 * which fragment stays visible at startup, and it tells showTab which fragment to hide and which
 * tab to recolor next.
 */
package com.talvirio.yiqigouwu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.talvirio.yiqigouwu.earncoin.EarnCoinFragment;
import com.talvirio.yiqigouwu.exchangegoods.ExchangeGoodsFragment;
import com.talvirio.yiqigouwu.fighttreasure.FightTreasureFragment;
import com.talvirio.yiqigouwu.me.MeFragment;

//主页面：赚金豆 / 兑换 / 夺宝 / 我的
public class MainActivity extends AppCompatActivity {
    /**
     * Index i of m_fragments and m_tabs refers to the same tab, so both arrays must keep the same
     * length and order.
     */
    private Fragment[] m_fragments;
    private TextView[] m_tabs;
    /**
     * Index of the visible tab, starting at 0, the first tab.
     */
    private int m_currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_fragments = new Fragment[]{new EarnCoinFragment(), new ExchangeGoodsFragment(),
                new FightTreasureFragment(), new MeFragment()};
        m_tabs = new TextView[]{(TextView) findViewById(R.id.tab_earncoin), (TextView) findViewById(R.id.tab_exchange),
                (TextView) findViewById(R.id.tab_treasure), (TextView) findViewById(R.id.tab_me)};

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0; i < m_fragments.length; ++i) {
            // After the activity is recreated, the framework may have restored fragments under the
            // same tags. They are removed so that only the fresh instances in m_fragments stay in
            // the container, and so that showTab's hide and show calls reach the fragments that
            // are actually displayed.
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if (restored != null) fragmentTransaction.remove(restored);
            fragmentTransaction.add(R.id.fragment_container, m_fragments[i], "tab" + i);
            // All fragments are added at once and every one except the current tab is hidden, so
            // each keeps its state while the user switches tabs.
            if (i != m_currentIndex) fragmentTransaction.hide(m_fragments[i]);

            // Anonymous classes can capture only final locals, so the loop index is copied before
            // the listener is created.
            final int index = i;
            m_tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        fragmentTransaction.commit();
        // The startup tab never goes through showTab, so it is flagged as visible to the user here
        // directly.
        m_fragments[m_currentIndex].setUserVisibleHint(true);
    }

    //隐藏当前页面，显示选中的页面（显示时BaseFragment加载数据）
    private void showTab(int index) {
        // Clicking the tab that is already selected does nothing, which also avoids hiding and
        // showing the same fragment in one transaction.
        if (index == m_currentIndex) return;
        getSupportFragmentManager().beginTransaction()
                .hide(m_fragments[m_currentIndex]).show(m_fragments[index]).commit();
        m_tabs[m_currentIndex].setTextColor(getResources().getColor(R.color.default_text));
        m_tabs[index].setTextColor(getResources().getColor(R.color.green));
        // The index is updated last because the lines above still need the old value to hide its
        // fragment and reset its color. Example: moving from tab 0 to tab 2 hides fragment 0, sets
        // tab 0 back to default_text, turns tab 2 green, and then stores 2.
        m_currentIndex = index;
    }
}
