/*
 * Shows a list of DtoGoods as cells of an UltimateRecyclerView grid, sizing each cell's photo from
 * screen metrics read once in the constructor. onCreateViewHolder inflates each cell and tags the
 * view with its holder, so the shared onClick can map a tap back to the bound list index.
 * onBindViewHolder fills the text, progress bar and photo, and wires the buy icon to report its
 * own position. Both kinds of tap go to one OnRecyclerViewItemClickListener, which starts as the
 * owning fragment. The list is held by reference, so add and insert change the caller's list in
 * place and then notify the RecyclerView.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoGoods;

import java.util.List;

/**
 * The adapter is the click listener for whole cell views; each view's tag carries its holder.
 */
public class FightTreasureFloorAdapter extends UltimateViewAdapter<FightTreasureFloorAdapter.ViewHolder>
                                       implements View.OnClickListener
{
    /**
     * Screen size and density are filled once in the constructor; the holder uses the width and
     * density to size photos.
     */
    private int m_screenWidth = 0;
    private int m_screenHeight = 0;
    private FightTreasureFloorFragment m_fragment = null;
    /**
     * This is the same list object the caller passed in, not a copy, and every bound position and
     * click indexes into it.
     */
    private List<DtoGoods> m_goodList = null;
    private float m_screenDensity;


    /**
     * Child views are looked up only when isItem is true, so holders made by getViewHolder keep
     * all view fields null.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder
    {
        /**
         * Holds the m_goodList index last bound to this holder, which the adapter's onClick reads.
         */
        int m_index = 0;
        TextView m_titleView = null;
        ImageView m_mainPhotoView = null;
        TextView m_totalCountView = null;
        TextView m_remainCountView = null;
        ImageView m_buyView = null;
        ProgressBar m_percentProgressBar = null;

        public ViewHolder(View itemView, boolean isItem) {

            super(itemView);

            if (isItem)
            {
                m_titleView = (TextView) itemView.findViewById(R.id.title);
                m_mainPhotoView = (ImageView) itemView.findViewById(R.id.mainPhoto);
                ViewGroup.LayoutParams para = m_mainPhotoView.getLayoutParams();

                // two square photos per row, minus 20dp of spacing
                int photoWidth = m_screenWidth - (int)(20 * m_screenDensity);
                // For example, a 1080 px wide screen at density 3.0 gives 1080 - 60 = 1020, then
                // 510 px for both the width and the height.
                photoWidth = photoWidth / 2;
                para.width = photoWidth;
                para.height = photoWidth;
                // Setting the changed params back onto the view applies the square size.
                m_mainPhotoView.setLayoutParams(para);

                m_totalCountView = (TextView) itemView.findViewById(R.id.totalCount);
                m_remainCountView = (TextView) itemView.findViewById(R.id.remainCount);
                m_buyView = (ImageView) itemView.findViewById(R.id.buy);
                m_percentProgressBar = (ProgressBar) itemView.findViewById(R.id.percentProgressBar);
            }
        }

        /**
         * The cell turns light gray while it is selected, and onItemClear makes it transparent
         * again.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Receives both cell taps and buy taps. The constructor sets it to the fragment, and
     * setOnItemClickListener can replace it; null turns both callbacks off.
     */
    OnRecyclerViewItemClickListener m_itemListener = null;
    public interface OnRecyclerViewItemClickListener
    {
        void onItemClick(View view, DtoGoods data);
        void onShopingCartClick(View view, DtoGoods data);
    }

    /**
     * Handles taps on the cell views registered in onCreateViewHolder. The tag set there gives the
     * holder, whose m_index from the last bind selects the goods entry.
     */
    @Override
    public void onClick(View view)
    {
        FightTreasureFloorAdapter.ViewHolder vh = (FightTreasureFloorAdapter.ViewHolder)view.getTag();

        if (m_itemListener != null) {
            m_itemListener.onItemClick(view, m_goodList.get(vh.m_index));
        }
    }

    /**
     * Builds a holder with isItem false, which looks up no child views, and tags the view the same
     * way item holders are tagged.
     */
    @Override
    public FightTreasureFloorAdapter.ViewHolder getViewHolder(View view) {
        FightTreasureFloorAdapter.ViewHolder vh = new FightTreasureFloorAdapter.ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }

    /**
     * The fragment must already be attached to an activity, because its window's default display
     * supplies the pixel size and density.
     */
    public FightTreasureFloorAdapter(List<DtoGoods> goodsList, FightTreasureFloorFragment fragment)
    {
        m_fragment = fragment;
        m_goodList = goodsList;

        m_itemListener = fragment;

        DisplayMetrics dm = new DisplayMetrics();
        m_fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        m_screenDensity = dm.density;
        m_screenHeight = dm.heightPixels;
        m_screenWidth = dm.widthPixels;
    }

    @Override
    public FightTreasureFloorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent)
    {
        // attachToRoot is false because the RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fight_treasure_floor_item, parent, false);
        FightTreasureFloorAdapter.ViewHolder vh = new FightTreasureFloorAdapter.ViewHolder(v, true);
        v.setTag(vh);
        v.setOnClickListener(this);
        return vh;
    }

    /**
     * Appends the item and reports the new last slot; with 30 goods, the new entry lands at index
     * 30.
     */
    public void add(DtoGoods good)
    {
        m_goodList.add(good);
        notifyItemInserted(m_goodList.size() - 1);
    }

    /**
     * position must lie between 0 and size, as List.add requires; only that one slot is reported
     * as inserted.
     */
    public void insert(DtoGoods good, int position) {
        m_goodList.add(position, good);
        notifyItemInserted(position);
    }

    /**
     * Counts only goods entries; the fragment uses this count as the append position.
     */
    @Override
    public int getAdapterItemCount() {
        return m_goodList.size();
    }


    /**
     * Every position returns the same header id, 0, and no header holder is created.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(FightTreasureFloorAdapter.ViewHolder holder, int position)
    {
        // Binds only positions that map to goods. With a custom header, position 0 is the header
        // and positions 1 to size map to indices 0 to size-1; without one, positions map directly.
        // Other positions are left unbound.
        if ((position < getItemCount()) && (customHeaderView != null ? position <= m_goodList.size() : position < m_goodList.size()) &&
            !(customHeaderView != null && position <= 0))
        {

            // For example, with a header and 30 goods, position 1 becomes index 0 and position 30
            // becomes index 29.
            if ((customHeaderView != null)) {
                position -= 1;
            }

            DtoGoods goods = m_goodList.get(position);


            // Records the index so the cell-level onClick can find this entry.
            holder.m_index = position;
            holder.m_titleView.setText(goods.getTitle());
            holder.m_totalCountView.setText("总需:" + goods.getTotalFightTreasureCount());
            // Remaining is total minus joined; for 2900 total and 800 joined, the text shows 800
            // joined and 2100 remaining.
            holder.m_remainCountView.setText(goods.getJoinFightTreasureCount() + "已参与 剩余" + (goods.getTotalFightTreasureCount() - goods.getJoinFightTreasureCount()));


            // The index is stored on the buy icon's tag so its listener reads the position when
            // tapped.
            holder.m_buyView.setTag(R.id.tag_index, position);

            // The bar's maximum is the total and its progress is the joined count; 1000 and 500
            // fill it halfway.
            holder.m_percentProgressBar.setMax(goods.getTotalFightTreasureCount());
            holder.m_percentProgressBar.setProgress(goods.getJoinFightTreasureCount());

            // Each bind sets a new listener, which replaces the one set by the previous bind of
            // this recycled view.
            holder.m_buyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int idx = (Integer) v.getTag(R.id.tag_index);

                    if (m_itemListener != null) {
                        m_itemListener.onShopingCartClick(v, m_goodList.get(idx));
                    }

                }
            });


            // Picasso loads the main photo URL into the image view, using the fragment's context.
            Picasso.with(m_fragment.getContext())
                   .load(goods.getMainPhoto())
                   .into(holder.m_mainPhotoView);


        }

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        m_itemListener = listener;
    }
}
