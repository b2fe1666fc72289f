/*
 * Hosts the recommended-goods list. onCreate fills m_goodsList through initData with thirty
 * hard-coded entries. initViews then builds an UltimateRecyclerView with a linear layout and an
 * EarnCoinWorthBuyAdapter over that same list. Scrolling to the end triggers the load-more
 * listener, which appends three more entries after one second. Taps arrive at onItemClick and show
 * the title as a toast, and getScrollableView gives ScrollableHelper the inner RecyclerView.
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

public class EarnCoinWorthBuyFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer,
        EarnCoinWorthBuyAdapter.OnRecyclerViewItemClickListener {

    private View m_rootView;

    private UltimateRecyclerView m_ultimateRecyclerView;
    LinearLayoutManager m_layoutManager;

    boolean onLoading=false;

    private EarnCoinWorthBuyAdapter m_adapter = null;
    /**
     * Shared with the adapter by reference. Load-more inserts go through the adapter into this
     * same list.
     */
    private List<DtoGoods> m_goodsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData does not touch m_adapter, so it can run here before initViews has created the
        // adapter.
        initData();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.fragment_earn_coin_worth_buy, container, false);
        m_ultimateRecyclerView = (UltimateRecyclerView)m_rootView.findViewById(R.id.recyclerView);
        m_layoutManager = new LinearLayoutManager(getActivity());
        m_ultimateRecyclerView.setLayoutManager(m_layoutManager);

        // Passing this makes the fragment the adapter's click listener and the source of its
        // context for Picasso.
        m_adapter = new EarnCoinWorthBuyAdapter(m_goodsList, this);
        m_ultimateRecyclerView.setAdapter(m_adapter);
        // The footer view is inflated without a parent; the adapter shows it after the last item
        // while load-more is enabled.
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.progress_bar_loading_more, null));
        m_ultimateRecyclerView.enableLoadmore();

        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The Handler is tied to the current thread's Looper, so the inserts below run on
                // that thread one second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The position equals the current count, so each call appends; 30 items
                        // receive new ones at 30, 31 and 32.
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
     * Entry template for load-more, setting only photo, title, prices and sale count.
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

        // Even i use the first template, odd multiples of 3 (3, 9, 15, 21, 27) the second, and the
        // other odd values the third, giving 15, 5 and 10 entries.
        for(int i = 0; i < 30; i++) {
            if (i % 2 == 0) {
                DtoGoods goods = new DtoGoods();
                goods.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
                goods.setTitle("青少年修身加绒加厚运动套装");
                goods.setPrice("18.9");
                goods.setDiscountPrice("8.8");
                goods.setGiveCoins(100);
                goods.setSaleCount(9672);
                m_goodsList.add(goods);
            } else if (i % 3 == 0) {
                DtoGoods goods = new DtoGoods();
                goods.setMainPhoto("http://img.hb.aicdn.com/9c5fff5c465fe468298482d2489def2a461ef7031f138a-uwqqGu_fw236");
                goods.setTitle("居家必备室内檀香线香");
                goods.setPrice("38.9");
                goods.setGiveCoins(200);
                goods.setDiscountPrice("9.9");
                goods.setSaleCount(9672);
                m_goodsList.add(goods);
            } else {
                DtoGoods goods = new DtoGoods();
                goods.setMainPhoto("https://gd3.alicdn.com/imgextra/i3/68932965/T2N6hnX5tXXXXXXXXX_!!68932965.jpg");
                goods.setTitle("加大加厚自发热保暖护腰带");
                goods.setPrice("45");
                goods.setGiveCoins(300);
                goods.setDiscountPrice("6.9");
                goods.setSaleCount(9672);
                m_goodsList.add(goods);
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Returns null until initViews has built the view, and afterwards the library's inner
        // RecyclerView that does the scrolling.
        return m_ultimateRecyclerView == null?null:m_ultimateRecyclerView.mRecyclerView;
    }

    @Override
    public void onItemClick(View view, DtoGoods data) {
        Toast.makeText(getContext(), data.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
