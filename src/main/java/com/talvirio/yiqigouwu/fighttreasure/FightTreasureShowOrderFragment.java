/*
 * Shows goods as a vertical show-order list that starts with thirty fixed rows and grows by three
 * rows each time the list asks to load more. initViews inflates the layout and builds
 * FightTreasureShowOrderAdapter over m_goodsList, which the adapter keeps by reference. It then
 * sets a linear layout manager and a load-more footer, and finally calls lazyLoad. initData
 * appends rows to that shared list and refreshes the adapter, so it depends on initViews having
 * set m_adapter. Taps on a row arrive through onItemClick and show the goods title in a toast.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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

/**
 * Serves as the scroll container for ScrollableHelper and as the adapter's default click listener;
 * the adapter takes the listener from its fragment argument.
 */
public class FightTreasureShowOrderFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, FightTreasureShowOrderAdapter.OnRecyclerViewItemClickListener {
    private UltimateRecyclerView m_ultimateRecyclerView;
    private View m_rootView;
    private LinearLayoutManager m_layoutManager;
    boolean onLoading = false;
    //Whether the fragment view has created
    private boolean m_isCreateView = false;
    private FightTreasureShowOrderAdapter m_adapter = null;
    /**
     * Shared with the adapter, so appends made here become visible only after a notify call on
     * m_adapter.
     */
    private List<DtoGoods> m_goodsList = new ArrayList<DtoGoods>();

    /**
     * Returns a fresh object with fixed values on each call, so the three rows added per load-more
     * are distinct instances.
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
     * Even i yields the first kind, odd multiples of 3 (3, 9, 15, 21, 27) the second, and the
     * remaining odd i the third. That gives 15, 5 and 10 rows, appended after any existing rows
     * rather than replacing them.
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
        // Refreshes the whole list; this throws a NullPointerException if called before initViews
        // sets m_adapter.
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Null until initViews has created the recycler view, otherwise the inner RecyclerView that
     * scrolls.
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
    /**
     * The adapter constructor reads display metrics through getActivity(), so this must run while
     * the fragment is attached.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.fragment_fight_treasure_show_order, container, false);
        m_ultimateRecyclerView = (UltimateRecyclerView)m_rootView.findViewById(R.id.recyclerView);
        // FightTreasureShowOrderAdapter对数据进行适配
        m_adapter = new FightTreasureShowOrderAdapter(m_goodsList, this);
        // Use a LinearLayoutManager
        m_layoutManager = new LinearLayoutManager(getActivity());
        // Set layout manager
        m_ultimateRecyclerView.setLayoutManager(m_layoutManager);
        // Set ultimateRecyclerviewAdapter to RecyclerView Adapter
        m_ultimateRecyclerView.setAdapter(m_adapter);
        // Set default View for "loading more"
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(getContext())
                .inflate(R.layout.progress_bar_loading_more, null));
        //Start to load more
        m_ultimateRecyclerView.enableLoadmore();
        // Each callback ignores its arguments. It posts three appends at the current end of the
        // list to run 1000 ms later, on the thread that created the Handler.
        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Loading starts 1 seconds later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getAdapterItemCount returns the list size and is read again before each
                        // insert. So with 30 rows, the three inserts land at positions 30, 31 and
                        // 32.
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
