/*
 * Backs a recycler list of exchangeable goods. Items are appended, inserted or cleared through the
 * adapter's own methods, and each change is followed by the matching notification.
 * onBindViewHolder fills a row with the title, photo, struck-through price, coin cost, remaining
 * stock and end time. Each row view carries its ViewHolder as its tag, and the holder records the
 * list index it was last bound to, so a row click can hand the right goods item to the listener.
 */
package com.talvirio.yiqigouwu.exchangegoods;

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
import com.talvirio.yiqigouwu.dto.DtoExchangeGoods;

import java.util.ArrayList;
import java.util.List;

public class ExchangeGoodsAdapter extends UltimateViewAdapter<ExchangeGoodsAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Receives the clicked row view and the goods item bound to it.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, DtoExchangeGoods good);
    }

    /**
     * Holds a row's child views; when built for a non-item view the child view fields stay null.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView    m_titleView;
        ImageView   m_mainPhotoView;
        TextView    m_priceInfoView;
        TextView    m_limitCountInfoView;
        TextView    m_endTimeInfoView;
        TextView    m_needCoinsView;
        /**
         * Index into the goods list, set at bind time and already corrected for a header, so
         * onClick can fetch the right item.
         */
        int         m_index;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                m_titleView = (TextView) itemView.findViewById(R.id.title);
                m_mainPhotoView = (ImageView) itemView.findViewById(R.id.mainPhoto);
                m_priceInfoView = (TextView) itemView.findViewById(R.id.priceInfo);
                m_limitCountInfoView = (TextView) itemView.findViewById(R.id.limitCountInfo);
                m_endTimeInfoView = (TextView) itemView.findViewById(R.id.endTimeInfo);
                // Draws the price struck through, keeping the paint's other flags.
                m_priceInfoView.getPaint().setFlags(m_priceInfoView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                m_needCoinsView = (TextView) itemView.findViewById(R.id.needCoinsInfo);
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    OnRecyclerViewItemClickListener m_itemListener = null;
    private ExchangeGoodsFragment m_fragment;

    private List<DtoExchangeGoods>      m_goodList;

    public ExchangeGoodsAdapter(ExchangeGoodsFragment fragment) {
        m_fragment = fragment;
        m_goodList = new ArrayList<>();
        // The fragment doubles as the default click listener and also supplies the context that
        // Picasso uses.
        m_itemListener = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the holder in onCreateViewHolder; m_index only points at the right
        // item once the row has been bound.
        ViewHolder vh = (ViewHolder) v.getTag();
        if ( m_itemListener != null )
            m_itemListener.onItemClick(v, m_goodList.get(vh.m_index));
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Built with isItem false, so none of the child views are looked up; the view is tagged
        // the same way as item views.
        ViewHolder vh = new ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exchange_goods_item, parent, false);
        ViewHolder vh = new ViewHolder(v, true);
        v.setTag(vh);
        // One adapter instance handles clicks for every row and tells rows apart by the tagged
        // holder.
        v.setOnClickListener(this);

        return vh;
    }

    public void add(DtoExchangeGoods good) {
        m_goodList.add(good);
        notifyItemInserted(m_goodList.size() -1);
    }

    /**
     * Position must be between 0 and the current size, else List.add throws
     * IndexOutOfBoundsException.
     */
    public void insert(DtoExchangeGoods good, int position) {
        m_goodList.add(position, good);
        notifyItemInserted(position);
    }

    public void clearData(){
        // Size is read before clearing so the removal notification covers every old row; an empty
        // list notifies a range of zero.
        int size = m_goodList.size();
        m_goodList.clear();
        notifyItemRangeRemoved ( 0, size );
    }

    @Override
    public int getAdapterItemCount() {
        return m_goodList.size();
    }

    @Override
    public long generateHeaderId(int position) { return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a custom header, position 0 is the header and positions 1 through size map to
        // items; without one, positions 0 through size minus 1 map directly. Example: with a
        // header and 3 goods, position 3 binds list index 2.
        if (position < getItemCount() && (customHeaderView != null ? position <= m_goodList.size() : position < m_goodList.size()) && (customHeaderView == null || position > 0)) {
            DtoExchangeGoods goods = m_goodList.get(customHeaderView != null ? position - 1 : position);
            holder.m_index = customHeaderView != null ? position - 1 : position;
            holder.m_titleView.setText(goods.getTitle());
            // Picasso loads the photo URL asynchronously into the image view.
            Picasso.with(m_fragment.getContext()).load(goods.getMainPhoto()).into(holder.m_mainPhotoView);
            holder.m_priceInfoView.setText(goods.getPrice());
            holder.m_needCoinsView.setText("至少:"+String.valueOf(goods.getNeedCoins())+"金豆");
            // Remaining stock is limit minus sold, e.g. a limit of 10 with 4 sold shows 10 as the
            // limit and 6 remaining.
            holder.m_limitCountInfoView.setText("限兑"+String.valueOf(goods.getLimitCount())+"件 | 剩余"+String.valueOf(goods.getLimitCount()-goods.getSaleCount())+"件");
            holder.m_endTimeInfoView.setText("截至时间 : "+goods.getEndTime());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Replaces the fragment set as listener in the constructor; passing null stops click
     * callbacks.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        m_itemListener = listener;
    }
}
