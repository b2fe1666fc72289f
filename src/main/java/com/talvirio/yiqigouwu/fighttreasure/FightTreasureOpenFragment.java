/*
 * Shows goods in a two-column grid that starts with thirty fixed rows and grows by three rows each
 * time the list asks to load more. initViews inflates the layout and builds
 * FightTreasureOpenAdapter over m_goodsList. It then sets a grid layout manager, a divider and a
 * load-more footer, and finally calls lazyLoad. initData appends the fixed rows and refreshes the
 * adapter, so it needs initViews to have set m_adapter first. Taps on a row or on its cart button
 * come back through the two listener methods and show the goods title in a toast.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.uiUtils.BasicGridLayoutManager;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.dto.DtoGoods;
import com.talvirio.yiqigouwu.view.DividerGridItemDecoration;
import com.talvirio.yiqigouwu.view.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the scroll container for ScrollableHelper through getScrollableView. It is also the
 * adapter's click listener, passing itself to the adapter in initViews.
 */
public class FightTreasureOpenFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, FightTreasureOpenAdapter.OnRecyclerViewItemClickListener {
    private UltimateRecyclerView m_ultimateRecyclerView;
    private View m_rootView;
    private GridLayoutManager m_layoutManager;
    boolean onLoading = false;
    //Whether the fragment view has created
    private boolean m_isCreateView = false;
    private FightTreasureOpenAdapter m_adapter = null;
    /**
     * Created empty with the fragment and handed to the adapter in initViews; initData appends its
     * rows here.
     */
    private List<DtoGoods> m_goodsList = new ArrayList<DtoGoods>();

    /**
     * Builds a new object with fixed values on every call, so each load-more insert gets its own
     * instance.
     */
    private DtoGoods getOneGoods() {
        DtoGoods oneGood = new DtoGoods();
        oneGood.setId("1231232");
        oneGood.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i1/TB1xnnsKpXXXXajaXXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
        oneGood.setTitle("青少年修身加绒加厚运动套装");
        oneGood.setPrice("18.9");
        oneGood.setDiscountPrice("8.8");
        oneGood.setSaleCount(9672);
        oneGood.setTotalFightTreasureCount(2900);
        oneGood.setJoinFightTreasureCount(800);
        return oneGood;
    }
    /**
     * Picks the row kind by index: even i gives the first kind (15 rows), odd multiples of 3 (3,
     * 9, 15, 21 and 27) give the second (5 rows), and the other odd i give the third (10 rows). A
     * second call appends another 30 instead of replacing them.
     */
    @Override
    protected void initData() {
        for(int i = 0; i < 30; i++){
            if(i % 2 == 0) {
                DtoGoods oneGood = new DtoGoods();
                oneGood.setId("1545454");
                oneGood.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i1/TB1lwjMKXXXXXcxXFXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
                oneGood.setTitle("青少年修身加绒加厚运动套装");
                oneGood.setPrice("18.9");
                oneGood.setDiscountPrice("8.8");
                oneGood.setGiveCoins(100);
                oneGood.setTotalFightTreasureCount(1000);
                oneGood.setJoinFightTreasureCount(500);
                oneGood.setSaleCount(9672);
                m_goodsList.add(oneGood);
            }else if(i % 3 == 0){
                DtoGoods oneGood = new DtoGoods();
                oneGood.setId("21322");
                oneGood.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i2/TB1kxCGKFXXXXXZXpXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
                oneGood.setTitle("居家必备室内檀香线香");
                oneGood.setPrice("38.9");
                oneGood.setTotalFightTreasureCount(3000);
                oneGood.setJoinFightTreasureCount(999);
                oneGood.setGiveCoins(200);
                oneGood.setDiscountPrice("9.9");
                oneGood.setSaleCount(9672);
                m_goodsList.add(oneGood);
            }else {
                DtoGoods oneGood = new DtoGoods();
                oneGood.setId("24242323");
                oneGood.setMainPhoto("https://g-search2.alicdn.com/img/bao/uploaded/i4/i5/TB1XPLCKFXXXXaXXpXXYXGcGpXX_M2.SS2_480x480.jpg");
                oneGood.setTitle("加大加厚自发热保暖护腰带离开山东龙口粉丝 设立考点附近开始懂了");
                oneGood.setPrice("45");
                oneGood.setGiveCoins(300);
                oneGood.setDiscountPrice("6.9");
                oneGood.setSaleCount(9672);
                oneGood.setTotalFightTreasureCount(5000);
                oneGood.setJoinFightTreasureCount(1999);
                m_goodsList.add(oneGood);
            }
        }
        // m_adapter is only set in initViews, so calling initData before the view exists throws a
        // NullPointerException here.
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Returns the inner RecyclerView that actually scrolls, or null while initViews has not run
     * yet.
     */
    @Override
    public View getScrollableView() {
        return m_ultimateRecyclerView == null ? null: m_ultimateRecyclerView.mRecyclerView;
    }

    @Override
    public void onItemClick(View view, DtoGoods data) {
        //点击商品项
        Toast.makeText(getContext(), data.getTitle(), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onShopingCartClick(View view, DtoGoods data) {
        //点击购物车
        Toast.makeText(getContext(), "buy:" + data.getTitle(), Toast.LENGTH_SHORT).show();
    }
    /**
     * Order matters here: the adapter must exist before the layout manager, which takes it as an
     * argument, and before the load-more view is set on it.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.fragment_fight_treasure_open, container, false);
        m_ultimateRecyclerView = (UltimateRecyclerView)m_rootView.findViewById(R.id.recyclerView);
        m_adapter = new FightTreasureOpenAdapter(m_goodsList, this);
        m_ultimateRecyclerView.setAdapter(m_adapter);
        // Set layout manager
        m_layoutManager = new BasicGridLayoutManager(getActivity(), 2, m_adapter);
        // The BasicGridLayoutManager built just above lays rows out in two columns and is also
        // given the adapter.
        m_ultimateRecyclerView.setLayoutManager(m_layoutManager);
        // Add the defined Divider
        m_ultimateRecyclerView.mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
        // Set default View for "loading more"
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(getContext())
                .inflate(R.layout.progress_bar_loading_more, null));
        //Start to load more
        m_ultimateRecyclerView.enableLoadmore();
        // Each load-more callback ignores its itemsCount and maxLastVisiblePosition arguments. It
        // schedules three appends at the current end of the list to run 1000 ms later, on the
        // thread that created the Handler.
        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Loading starts 1 seconds later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getAdapterItemCount is read again before each insert, so each new row
                        // goes to the position reported after the previous insert.
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                    }
                }, 1000);
            }
        });
        // Marks the view as created before lazyLoad runs at the end of view setup.
        m_isCreateView = true;
        Log.d("devtag", "FightTreasureFloorFragment create view");
        lazyLoad();
        return m_rootView;
    }

}
