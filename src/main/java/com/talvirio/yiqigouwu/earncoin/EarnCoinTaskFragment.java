/*
 * Hosts the earn-coin task list. initViews builds an UltimateRecyclerView with a linear layout and
 * attaches an EarnCoinTaskAdapter over this fragment's own m_goodsList, and initData fills that
 * list with thirty hard-coded entries. Because the fragment and the adapter share one list object,
 * entries added here appear once the adapter is notified. When scrolling reaches the end, the
 * load-more listener appends three more entries after a one-second delay. Row taps come back
 * through onItemClick, which shows the title as a toast, and getScrollableView gives
 * ScrollableHelper the inner RecyclerView.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.dto.DtoGoods;
import com.talvirio.yiqigouwu.view.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class EarnCoinTaskFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer,
        EarnCoinTaskAdapter.OnRecyclerViewItemClickListener {

    private View m_rootView;

    private UltimateRecyclerView m_ultimateRecyclerView;
    LinearLayoutManager m_layoutManager;

    boolean onLoading=false;

    private EarnCoinTaskAdapter m_adapter = null;
    /**
     * Passed to the adapter by reference. If this field were replaced with a new list, the adapter
     * would keep showing the old one.
     */
    private List<DtoGoods> m_goodsList = new ArrayList<>();


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.fragment_earn_coin_recommand_goods, container, false);
        m_ultimateRecyclerView = (UltimateRecyclerView)m_rootView.findViewById(R.id.recyclerView);
        m_layoutManager = new LinearLayoutManager(getActivity());
        m_ultimateRecyclerView.setLayoutManager(m_layoutManager);

        // The adapter constructor reads display metrics through getActivity(), so it needs an
        // attached fragment. Passing this also makes the fragment the click listener.
        m_adapter = new EarnCoinTaskAdapter(m_goodsList, this);
        m_ultimateRecyclerView.setAdapter(m_adapter);
        // The load-more footer is inflated without a parent so the adapter can place it after the
        // last item.
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.progress_bar_loading_more, null));
        m_ultimateRecyclerView.enableLoadmore();

        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The Handler is bound to the calling thread's Looper, and the Runnable runs on
                // that thread after 1000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each insert passes the current count as the position, so it appends;
                        // with 30 items, the three inserts land at 30, 31 and 32.
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                    }
                }, 1000);
            }
        });

        return m_rootView;
    }

    /**
     * Builds one entry for load-more, setting only photo, title, prices and sale count.
     */
    private DtoGoods getOneGoods(){
        DtoGoods goods = new DtoGoods();
        goods.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
        goods.setTitle("青少年修身加绒加厚运动套装");
        goods.setPrice("18.9");
        goods.setDiscountPrice("8.8");
        goods.setSaleCount(9672);
        return goods;
    }

        @Override
    protected void initData() {

        // Even i take the first template and odd multiples of 3 (3, 9, 15, 21, 27) take the
        // second; the rest (1, 5, 7, 11, ...) take the third. That gives 15, 5 and 10 entries.
        for(int i = 0; i < 30; i++) {
            if (i % 2 == 0) {
                DtoGoods goods = new DtoGoods();
                goods.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
                goods.setTitle("签到");
                goods.setDesc("签到每天送1金豆,连续签到7天送10金豆");
                goods.setPrice("18.9");
                goods.setDiscountPrice("8.8");
                goods.setGiveCoins(100);
                goods.setSaleCount(9672);
                m_goodsList.add(goods);
            } else if (i % 3 == 0) {
                DtoGoods goods = new DtoGoods();
                goods.setMainPhoto("http://img.hb.aicdn.com/9c5fff5c465fe468298482d2489def2a461ef7031f138a-uwqqGu_fw236");
                goods.setTitle("投票");
                goods.setDesc("签到每天送1金豆,连续签到7天送10金豆.请赶紧参与");
                goods.setPrice("38.9");
                goods.setGiveCoins(200);
                goods.setDiscountPrice("9.9");
                goods.setSaleCount(9672);
                m_goodsList.add(goods);
            } else {
                DtoGoods goods = new DtoGoods();
                goods.setMainPhoto("https://gd3.alicdn.com/imgextra/i3/68932965/T2N6hnX5tXXXXXXXXX_!!68932965.jpg");
                goods.setTitle("问卷调查");
                goods.setDesc("签到每天送1金豆,连续签到7天送10金豆");
                goods.setGiveCoins(300);
                goods.setDiscountPrice("6.9");
                goods.setSaleCount(9672);
                m_goodsList.add(goods);
            }
        }
        // Reports the whole list as changed so any rows already bound are redrawn.
        m_adapter.notifyDataSetChanged();
    }

    @Override
    public View getScrollableView() {
        // Returns null before initViews has run, and otherwise the library's inner RecyclerView,
        // which is the view that scrolls.
        return m_ultimateRecyclerView == null?null:m_ultimateRecyclerView.mRecyclerView;
    }

    @Override
    public void onItemClick(View view, DtoGoods data) {
        Toast.makeText(getContext(), data.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
