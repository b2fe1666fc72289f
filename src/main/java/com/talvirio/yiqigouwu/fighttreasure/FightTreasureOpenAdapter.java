/*
 * Shows a list of DtoGoods in an UltimateViewAdapter for FightTreasureOpenFragment, which also
 * starts out as the click listener. onCreateViewHolder tags each row view with its holder.
 * onBindViewHolder maps the adapter position to a list index, stores it in the holder, and loads
 * the main photo. A row click reads the holder back from the view tag and passes the goods at that
 * stored index to the listener.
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
 * The adapter registers itself as the click listener of every item row it creates, then forwards
 * each click through m_itemListener.
 */
public class FightTreasureOpenAdapter extends UltimateViewAdapter<FightTreasureOpenAdapter.ViewHolder> implements View.OnClickListener {
    OnRecyclerViewItemClickListener m_itemListener = null;
    private float m_screenDensity;
    private int m_screenHeight;
    private int m_screenWidth;

    public interface OnRecyclerViewItemClickListener {
        void onShopingCartClick(View view, DtoGoods good);

        void onItemClick(View view, DtoGoods good);
    }

    private List<DtoGoods> m_goodList;
    private FightTreasureOpenFragment m_fragment;

    /**
     * The fragment must be attached to an activity when this runs, because the screen metrics are
     * read from the activity's window manager.
     */
    public FightTreasureOpenAdapter(List<DtoGoods> list, FightTreasureOpenFragment fragment) {
        m_fragment = fragment;
        m_goodList = list;
        m_itemListener = fragment;

        DisplayMetrics dm = new DisplayMetrics();
        m_fragment.getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        m_screenDensity = dm.density;
        m_screenHeight = dm.heightPixels;
        m_screenWidth = dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        // Relies on onCreateViewHolder having set the tag and on onBindViewHolder having set
        // m_index; a row that was never bound would report index 0.
        ViewHolder vh = (ViewHolder) v.getTag();
        if (m_itemListener != null) {
            m_itemListener.onItemClick(v, m_goodList.get(vh.m_index));
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        ViewHolder vh = new ViewHolder(view, false);

        view.setTag(vh);
        return vh;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fight_treasure_open_item, parent, false);
        ViewHolder vh = new ViewHolder(v, true);
        v.setTag(vh);
        v.setOnClickListener(this);
        return vh;
    }

    public void add(DtoGoods object) {
        m_goodList.add(object);
        // Notifies the last index, which matches where add appended the item.
        notifyItemInserted(m_goodList.size() - 1);
    }

    public void insert(DtoGoods object, int position) {
        // The position must lie between 0 and the list size inclusive, otherwise the list throws
        // IndexOutOfBoundsException before any notify happens.
        m_goodList.add(position, object);
        notifyItemInserted(position);
    }

    @Override
    public int getAdapterItemCount() {
        return m_goodList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns the same header id, so all items fall under one header group.
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a custom header present, adapter position 0 is the header and is skipped, while
        // positions 1 to size are goods. Without one, only positions below size are bound.
        if (position < getItemCount() && (customHeaderView != null ? position <= m_goodList.size() : position < m_goodList.size()) && (customHeaderView == null || position > 0)) {

            // Shifts past the header so adapter position 1 reads list index 0.
            if (customHeaderView != null) position--;
            DtoGoods goods = m_goodList.get(position);
            // Saves the list index rather than the adapter position, so onClick needs no header
            // adjustment.
            holder.m_index = position;

            Picasso.with(m_fragment.getContext()).load(goods.getMainPhoto()).into(holder.m_mainPhotoView);
        }
    }

    /**
     * Replaces the listener set in the constructor; passing null makes onClick do nothing.
     */
    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {
        m_itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView m_mainPhotoView;
        TextView m_titleView;
        ProgressBar m_percentProgressBar;
        TextView m_totalCountView;
        TextView m_remainCountView;
        ImageView m_buyView;
        int m_index;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);

            // Only item rows look up the photo view; the other holder fields stay null because
            // none of them are looked up here.
            if (isItem) {
                m_mainPhotoView = (ImageView) itemView.findViewById(R.id.mainPhoto);
            }
        }

        @Override
        public void onItemSelected() {
            // The gray background shows while the row is selected and is reset to transparent in
            // onItemClear.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
