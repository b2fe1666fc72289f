/*
 * Shows a two-column grid of goods that grows when scrolled to the end, with every item built in
 * code as a sample DtoGoods. initViews inflates the layout, creates the adapter over this
 * fragment's m_goodsList, sets the grid layout manager and divider, and registers a load-more
 * callback that appends three items after one second; it then calls lazyLoad. initData fills the
 * shared list with 30 entries and refreshes the adapter, so it needs m_adapter to have been
 * created by initViews first. The fragment also answers the adapter's tap callbacks and exposes
 * the inner RecyclerView as its scrollable view.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.content.Intent;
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
 * Implements ScrollableContainer so a scroll helper can reach the grid, and the adapter's listener
 * so it can react to taps.
 */
public class FightTreasureFloorFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer,
                                                                        FightTreasureFloorAdapter.OnRecyclerViewItemClickListener
{
    private View m_rootView = null;
    private UltimateRecyclerView m_ultimateRecyclerView;
    private GridLayoutManager m_layoutManager;

    /**
     * Becomes true at the end of initViews, just before lazyLoad, once the views and adapter
     * exist.
     */
    private boolean m_isCreateView = false;

    private FightTreasureFloorAdapter m_adapter = null;

    /**
     * The adapter shares this list by reference, so whatever is added here is what the grid shows.
     */
    private List<DtoGoods> m_goodsList = new ArrayList<DtoGoods>();

    /**
     * Builds a new sample entry on each call, with 800 of 2900 joined; load-more uses it.
     */
    private DtoGoods getOneGoods()
    {
        DtoGoods goods = new DtoGoods();

        goods.setId("1231232");
        goods.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i1/TB1xnnsKpXXXXajaXXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
        goods.setTitle("青少年修身加绒加厚运动套装");
        goods.setPrice("18.9");
        goods.setDiscountPrice("8.8");
        goods.setSaleCount(9672);
        goods.setTotalFightTreasureCount(2900);
        goods.setJoinFightTreasureCount(800);

        return goods;
    }

    @Override
    protected void initData()
    {
		// Of i = 0 to 29, the 15 even values take the first branch, the odd multiples of 3 (3, 9,
		// 15, 21, 27) take the second, and the other 10 odd values take the last.
		for (int i = 0; i < 30; i++)
		{			
			// The even test comes first, so a value such as 6 that is also a multiple of 3 still
			// takes this branch.
			if ((i % 2 == 0))
			{
                DtoGoods goods = new DtoGoods();
	
				goods.setId("1545454");
				goods.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i1/TB1lwjMKXXXXXcxXFXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
				goods.setTitle("青少年修身加绒加厚运动套装");
				goods.setPrice("18.9");
                goods.setDiscountPrice("8.8");
				goods.setGiveCoins(100);
				goods.setTotalFightTreasureCount(1000);
				goods.setJoinFightTreasureCount(500);
				goods.setSaleCount(9672);


                m_goodsList.add(goods);
			}
			else if ((i % 3 == 0))
            {
                DtoGoods goods = new DtoGoods();
                goods.setId("21322");
                goods.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i2/TB1kxCGKFXXXXXZXpXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
                goods.setTitle("居家必备室内檀香线香");
                goods.setPrice("38.9");
                goods.setTotalFightTreasureCount(3000);
                goods.setJoinFightTreasureCount(999);
                goods.setGiveCoins(200);
				goods.setDiscountPrice("9.9");
                goods.setSaleCount(9672);

                m_goodsList.add(goods);
            }
			else
			{
				DtoGoods goods = new DtoGoods();
                    
                goods.setId("24242323");
                goods.setMainPhoto("https://g-search2.alicdn.com/img/bao/uploaded/i4/i5/TB1XPLCKFXXXXaXXpXXYXGcGpXX_M2.SS2_480x480.jpg");
                goods.setTitle("加大加厚自发热保暖护腰带离开山东龙口粉丝 设立考点附近开始懂了");
                goods.setPrice("45");
                goods.setGiveCoins(300);
				goods.setDiscountPrice("6.9");
                goods.setSaleCount(9672);
                goods.setTotalFightTreasureCount(5000);
                goods.setJoinFightTreasureCount(1999);

                m_goodsList.add(goods);
			}	 
		} 

        // Entries were added straight to the list with no per-item notice, so the whole grid is
        // refreshed once.
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Returns null until initViews has created the recycler view.
     */
    @Override
    public View getScrollableView() {
        return m_ultimateRecyclerView == null ? null : m_ultimateRecyclerView.mRecyclerView;
    }

    /**
     * Starts TreasureDetailActivity with an extras bundle that carries one name string.
     */
    @Override
    public void onItemClick(View view, DtoGoods data)
    {
        Intent intent = new Intent(getActivity(), TreasureDetailActivity.class);

        Bundle bundle = new Bundle();

        bundle.putString("name", "demo_user");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Shows a short toast with the tapped goods' title.
     */
    @Override
    public void onShopingCartClick(View view, DtoGoods data)
    {
        Toast.makeText(getContext(), "buy:" + data.getTitle(), Toast.LENGTH_SHORT).show();
    }

    boolean onLoading = false;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false; the root view is returned to the caller to be attached.
        m_rootView = inflater.inflate(R.layout.fragment_fight_treasure_floor, container, false);


        m_ultimateRecyclerView = (UltimateRecyclerView) m_rootView.findViewById(R.id.recyclerView);


        m_adapter = new FightTreasureFloorAdapter(m_goodsList, this);

        m_ultimateRecyclerView.setAdapter(m_adapter);
        // The grid layout manager uses two spans and is given the adapter, so the adapter must be
        // created first.
        m_layoutManager = new BasicGridLayoutManager(getActivity(), 2, m_adapter);
        m_ultimateRecyclerView.setLayoutManager(m_layoutManager);

        m_ultimateRecyclerView.mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
        // The adapter shows this progress view at the end of the list while more items load.
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.progress_bar_loading_more, null));

        m_ultimateRecyclerView.enableLoadmore();

        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener()
        {

            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {

                        // Each insert reads the count again, so with 30 items the new entries go
                        // to 30, 31 and 32 in order.
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(), m_adapter.getAdapterItemCount());

                    }
                };

                handler.postDelayed(r, 1000);
            }
        });



        // Marks that the views exist before lazyLoad runs, then the root view is returned.
        m_isCreateView = true;

        Log.d("appdebug", "FightTreasureFloorFragment create view");


        lazyLoad();
        return m_rootView;
    }
}
