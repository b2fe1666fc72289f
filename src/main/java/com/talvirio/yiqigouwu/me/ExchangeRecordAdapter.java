/*
 * Binds exchange orders from an in-memory list to recycler rows that show the title, creation
 * time, a status line, the coin cost and a thumbnail. The activity fills the list through add and
 * clearData, and each sends the matching change notice. onCreateViewHolder inflates each row and
 * tags the view with its holder, so onClick can read the index stored at bind time and pass the
 * matching order to the listener. onBindViewHolder turns the check status and order status into a
 * colored status message.
 */
package com.talvirio.yiqigouwu.me;

import android.graphics.Color;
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
import com.talvirio.yiqigouwu.dto.DtoExchangeOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener of every item row it creates.
 */
public class ExchangeRecordAdapter extends UltimateViewAdapter<ExchangeRecordAdapter.ViewHolder> implements
        View.OnClickListener {
    private List<DtoExchangeOrder> m_orderList;
    /**
     * Package-visible and set to the activity by the constructor; setOnItemClickListener can
     * replace it, and null stops clicks from being passed on.
     */
    OnRecyclerViewItemClickListener m_itemListener = null;
    private ExchangeRecordActivity m_activity;

    public ExchangeRecordAdapter(ExchangeRecordActivity activity) {
        m_activity = activity;
        m_orderList = new ArrayList<DtoExchangeOrder>();
        m_itemListener = activity;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, DtoExchangeOrder data);
    }

    @Override
    public void onClick(final View view) {
        // The tag is the holder set in onCreateViewHolder, and m_index is the list index written
        // at bind time, already adjusted for a header.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if(m_itemListener != null){
            m_itemListener.onItemClick(view, m_orderList.get(viewHolder.m_index));
        }

    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders built here get isItem false, so their row fields stay null; only
        // onCreateViewHolder builds full item holders.
        ViewHolder vh = new ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView m_goodsTitle;
        TextView m_status;
        TextView m_createTime;
        TextView m_coinCount;
        ImageView m_goodsMainPhoto;
        /**
         * Index into m_orderList rather than adapter position; onBindViewHolder writes it and
         * onClick reads it.
         */
        int m_index;
        public ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                m_goodsTitle = (TextView)view.findViewById(R.id.goodsTitle);
                m_status = (TextView) view.findViewById(R.id.status);
                m_createTime = (TextView) view.findViewById(R.id.createTime);
                m_coinCount = (TextView) view.findViewById(R.id.coinCount);
                m_goodsMainPhoto = (ImageView) view.findViewById(R.id.goodsMainPhoto);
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.activity_exchange_record_item, parent, false);
        ViewHolder vh = new ViewHolder(v, true);
        v.setTag(vh);
        v.setOnClickListener(this);
        return vh;
    }

    public void add(DtoExchangeOrder order) {
        m_orderList.add(order);
        // After adding to a list of three, the size is 4, so position 3 is notified.
        notifyItemInserted(m_orderList.size() - 1);
    }

    public void insert(DtoExchangeOrder order, int position) {
        m_orderList.add(position, order);
        notifyItemInserted(position);
    }

    public void  clearData() {
        // The size is read before clearing because the removed range needs the old count: clearing
        // 5 rows notifies positions 0 to 4.
        int dataCount = m_orderList.size();
        m_orderList.clear();
        notifyItemRangeRemoved(0, dataCount);
    }

    public void remove(DtoExchangeOrder order) {
        // Matches by id and removes only the first match, and notifies only that row.
        for (int i = 0; i < m_orderList.size(); i++) {
            if (m_orderList.get(i).getId().equals(order.getId())) {
                m_orderList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return m_orderList.size();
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binds only positions backed by an order. With a header and 3 orders, positions 1 to 3
        // map to indexes 0 to 2; without a header, 0 to 2 map directly. Other positions, such as
        // the load-more view, are left as they are.
        if (position < getItemCount()
                && (customHeaderView != null ? position <= m_orderList.size() : position < m_orderList.size())
                && (customHeaderView == null || position >0)) {

            // for offsetting the header space
            DtoExchangeOrder data = m_orderList.get(customHeaderView != null ? position -1:position);
            holder.m_index = customHeaderView != null ? position -1 : position;
            holder.m_goodsTitle.setText(data.getGoodsTitle());
            holder.m_createTime.setText(data.getCreatetime());
            // Check status "0" shows the review-pending text in the default color, "1" shows green
            // text, and "2" shows red text with the check message; other values set neither text
            // nor color, so the row keeps what it last showed.
            if (data.getCheckStatus().equals("0")) {
                holder.m_status.setText("订单创建等待管理员审核");
                holder.m_status.setTextColor(m_activity.getResources().getColor(R.color.default_text));
            } else if (data.getCheckStatus().equals("1")) {
                // Once approved, the order status "订单创建" gets its own message; any other status is
                // shown as sent, with the order code added.
                if (data.getOrderStatus().equals("订单创建")) {
                    holder.m_status.setText("审核通过,等待管理员付款");
                } else {
                    holder.m_status.setText(data.getOrderStatus() + ",订单号:" + data.getOrderCode());
                }
                holder.m_status.setTextColor(m_activity.getResources().getColor(R.color.green));
            } else if (data.getCheckStatus().equals("2")) {
                holder.m_status.setText("审核失败,原因：" + data.getCheckMessage());
                holder.m_status.setTextColor(m_activity.getResources().getColor(R.color.red));
            }
            holder.m_coinCount.setText("花费" + String.valueOf(data.getCostCoins()) + "金豆");
            // The thumbnail URL is the main photo path with "_80x80.jpg" added, so "p/123" becomes
            // "p/123_80x80.jpg".
            Picasso.with(m_activity).load(data.getGoodsMainPhoto() + "_80x80" +".jpg" ).into(holder.m_goodsMainPhoto);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        m_itemListener = listener;
    }
}
