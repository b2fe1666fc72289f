/*
 * Adapts a list of DtoGoods to rows of an UltimateViewAdapter list. The owning fragment is both
 * the default row click listener and the context for Picasso image loads. Each row created in
 * onCreateViewHolder stores its ViewHolder as a tag, and onBindViewHolder records the data index
 * in it, so onClick can find the goods for a tapped row. When a custom header view is set, adapter
 * positions are one ahead of list indexes.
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

import java.util.ArrayList;
import java.util.List;

public class EarnCoinRecommandGoodsAdapter extends UltimateViewAdapter<EarnCoinRecommandGoodsAdapter.ViewHolder> implements View.OnClickListener {
    private List<DtoGoods> m_goodList;
    private EarnCoinRecommandGoodsFragment m_fragment;
    OnRecyclerViewItemClickListener m_itemListener = null;

    public EarnCoinRecommandGoodsAdapter(EarnCoinRecommandGoodsFragment fragment) {
        m_fragment = fragment;
        m_goodList = new ArrayList<DtoGoods>();
        // The fragment implements OnRecyclerViewItemClickListener, so it gets clicks unless
        // setOnItemClickListener replaces or clears it.
        m_itemListener = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag comes from onCreateViewHolder, and m_index is the list index set during bind,
        // not the adapter position.
        ViewHolder vh = (ViewHolder)v.getTag();
        if (m_itemListener!=null) {
            m_itemListener.onItemClick(v, m_goodList.get(vh.m_index));
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Builds a holder without looking up any row views, so its fields stay null and no click
        // listener is attached.
        ViewHolder vh = new ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_earn_coin_recommand_goods_item, parent, false);
        ViewHolder vh = new ViewHolder(v, true);
        v.setTag(vh);
        v.setOnClickListener(this);
        return vh;
    }

    public void add(DtoGoods good) {
        m_goodList.add(good);
        // The new item is at the last index, so that single position is announced as inserted.
        notifyItemInserted(m_goodList.size() - 1);
    }

    public void insert(DtoGoods good, int position) {
        m_goodList.add(position, good);
        notifyItemInserted(position);
    }

    public void clearData() {
        // The size is read before clearing because afterwards it would be 0 and nothing would be
        // reported as removed.
        int size = m_goodList.size();
        m_goodList.clear();
        notifyItemRangeRemoved(0, size);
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
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions past the data, or the header slot 0 when a header exists, are left unbound.
        // With a header, position 3 binds list item 2; without one, it binds item 3.
        if (position >= getItemCount() || (customHeaderView!=null?position > m_goodList.size():position >= m_goodList.size())
                || (customHeaderView!=null && position<=0)) {
            // scroll to end
        }else {
            DtoGoods goods = m_goodList.get(customHeaderView!=null ? position - 1 : position);
            holder.m_index = (customHeaderView!=null ? position - 1 : position);

            holder.m_titleView.setText(goods.getTitle());
            holder.m_shopNickView.setText(goods.getShopNick());
            Picasso.with(m_fragment.getContext()).load(goods.getMainPhoto()).into(holder.m_mainPhotoView);
            holder.m_priceView.setText("￥"+goods.getPrice());
            holder.m_discountPriceView.setText("￥" + goods.getDiscountPrice());
            holder.m_giveCoinsView.setText("买就送" + String.valueOf(goods.getGiveCoins())+"金豆");
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, DtoGoods data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        m_itemListener = listener;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView m_shopNickView;
        TextView m_titleView;
        ImageView m_mainPhotoView;
        TextView m_priceView;
        TextView m_discountPriceView;
        TextView m_giveCoinsView;
        /**
         * List index of the goods bound to this row, read by onClick.
         */
        int m_index;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                m_shopNickView = (TextView) itemView.findViewById(R.id.shopNick);
                m_titleView = (TextView) itemView.findViewById(R.id.title);
                m_mainPhotoView = (ImageView) itemView.findViewById(R.id.mainPhoto);
                m_priceView = (TextView) itemView.findViewById(R.id.price);
                // Adds the strike-through flag to the existing paint flags so the original price
                // shows crossed out next to the discount price.
                m_priceView.getPaint().setFlags(m_priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                m_discountPriceView = (TextView) itemView.findViewById(R.id.discountPrice);
                m_giveCoinsView = (TextView) itemView.findViewById(R.id.coinCount);
            }
        }

        @Override
        public void onItemSelected() {
            // Gray while selected; onItemClear resets it to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
