/*
 * Binds DtoGoods entries to recommended-goods rows in an UltimateRecyclerView. Each row shows the
 * photo, the title, a struck-through original price, the discount price and the coins given on
 * purchase. The adapter keeps the fragment's list by reference and tags each item view with its
 * holder. It records the list index at bind time and passes the matching entry to the click
 * listener on tap. add and insert change the shared list, then notify the view of the new
 * position.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoGoods;

import java.util.List;

/**
 * 推荐商品的Recycler Adapter
 */
public class EarnCoinWorthBuyAdapter extends UltimateViewAdapter<EarnCoinWorthBuyAdapter.ViewHolder>
        implements View.OnClickListener{

    /**
     * Starts as the owning fragment; setOnItemClickListener replaces it. onClick skips dispatch
     * while it is null.
     */
    OnRecyclerViewItemClickListener m_itemListener = null;
    private EarnCoinWorthBuyFragment m_fragment;
    private List<DtoGoods> m_goodList;

    /**
     * Unlike the task adapter, this constructor reads no display metrics, so it does not touch
     * getActivity().
     */
    public EarnCoinWorthBuyAdapter(List<DtoGoods> goodsList, EarnCoinWorthBuyFragment fragment){
        this.m_fragment = fragment;
        this.m_goodList = goodsList;
        this.m_itemListener = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag comes from onCreateViewHolder, and m_index is the list index that
        // onBindViewHolder last stored, already adjusted for any header.
        ViewHolder vh = (ViewHolder) v.getTag();
        if(m_itemListener != null){
            m_itemListener.onItemClick(v, m_goodList.get(vh.m_index));
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Passing false skips the child lookups, so these holders have null view fields and no
        // click listener.
        ViewHolder vh = new ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_earn_coin_recommand_goods_item, parent, false);
        ViewHolder vh = new ViewHolder(v, true);
        v.setTag(vh);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void add(DtoGoods good) {
        m_goodList.add(good);
        // Notifies at the last index; for example, 30 items become 31 and position 30 is inserted.
        notifyItemInserted(m_goodList.size() - 1);
    }

    public void insert(DtoGoods good, int position) {
        // position must be within 0..size, or List.add throws IndexOutOfBoundsException. The
        // fragment passes the size to append.
        m_goodList.add(position, good);
        notifyItemInserted(position);
    }

    @Override
    public int getAdapterItemCount() {
        return m_goodList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only item positions are bound: 1..size with a custom header (position 0 being the
        // header) or 0..size-1 without. Footer and out-of-range positions are skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= m_goodList.size() : position < m_goodList.size()) && (customHeaderView == null || position > 0)) {

            // Subtracts one for the header; adapter position 3 reads list index 2 when a header is
            // set.
            DtoGoods goods = m_goodList.get(customHeaderView != null ? position-1 : position);
            holder.m_index = customHeaderView != null ? position-1 : position;
            holder.m_titleView.setText(goods.getTitle());
            Picasso.with(m_fragment.getContext()).load(goods.getMainPhoto()).into(holder.m_mainPhotoView);
            // Prices are stored as strings and shown with a currency sign, so "18.9" becomes
            // "￥18.9".
            holder.m_priceView.setText("￥" + goods.getPrice());
            holder.m_discountPriceView.setText("￥" + goods.getDiscountPrice());
            // With 200 coins the label reads "买就送200金豆".
            holder.m_giveCoinsView.setText("买就送" + String.valueOf(goods.getGiveCoins()) + "金豆");
        }
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder{
        int m_index;
        TextView m_titleView;
        ImageView m_mainPhotoView;
        TextView m_priceView;
        TextView m_discountPriceView;
        TextView m_giveCoinsView;
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Only inflated item rows have these child views, so the lookups and the price styling
            // run just in that case.
            if (isItem) {
                m_titleView = (TextView)itemView.findViewById(R.id.title);
                m_mainPhotoView = (ImageView)itemView.findViewById(R.id.mainPhoto);
                m_priceView = (TextView)itemView.findViewById(R.id.price);
                // The strike-through flag is added to the paint's other flags.
                m_priceView.getPaint().setFlags(m_priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                m_discountPriceView = (TextView)itemView.findViewById(R.id.discountPrice);
                m_giveCoinsView = (TextView)itemView.findViewById(R.id.coinCount);

            }
        }

        /**
         * Library selection callbacks: the row turns light grey while selected and goes back to
         * transparent when cleared.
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

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.m_itemListener = listener;
    }
    /**
     * 自定义的item点击接口
     *
     */
    public static interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, DtoGoods data);
    }
}
