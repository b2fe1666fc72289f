/*
 * Keeps the coin records in an in-memory list and binds them to row views for
 * UltimateRecyclerView. add, insert, remove and clearData change the list and send the matching
 * RecyclerView notification. onBindViewHolder turns a list position into a list index, allowing
 * for the library's custom header, and stores that index in the holder. onClick reads the index
 * back through the view's tag and reports the record to the listener, which is by default the
 * activity given to the constructor.
 */
package com.talvirio.yiqigouwu.me;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoCoins;

import java.util.ArrayList;
import java.util.List;

public class MyCoinsRecordAdapter extends UltimateViewAdapter<MyCoinsRecordAdapter.ViewHolder> implements View.OnClickListener{
    private List<DtoCoins> m_coinsList;
    /**
     * Used only for resources when choosing the count colour.
     */
    private MyCoinsRecordActivity m_activity;

    /**
     * Starts as the constructor's activity; setOnItemClickListener can replace it, and null makes
     * clicks do nothing.
     */
    OnRecyclerViewItemClickListener m_itemListener=null;

    public MyCoinsRecordAdapter(MyCoinsRecordActivity activity) {
        m_activity=activity;
        m_coinsList=new ArrayList<DtoCoins>();

        m_itemListener=activity;
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in onCreateViewHolder, and its m_index comes from the last
        // bind, so the click reports the record that row currently shows.
        final ViewHolder vh = (ViewHolder) v.getTag();
        if(m_itemListener!=null)
        {
            m_itemListener.onItemClick(v, m_coinsList.get(vh.m_index));
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // A holder built with false looks up no text views, so it cannot be bound as a record row;
        // it gets the tag but no click listener.
        ViewHolder vh=new ViewHolder(view,false);
        view.setTag(vh);
        return vh;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_coins_record_item, parent, false);
        final ViewHolder vh = new ViewHolder(v, true);
        v.setTag(vh);
        // Only rows created here report clicks, through onClick above.
        v.setOnClickListener(this);
        return vh;
    }

    public void add(DtoCoins coins) {
        m_coinsList.add(coins);
        // Notifies the new last index; for example, when the list grows to 6 items, position 5 is
        // notified.
        notifyItemInserted(m_coinsList.size() - 1);
    }

    public void insert(DtoCoins coins, int position) {
        // The position must lie between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        m_coinsList.add(position, coins);
        notifyItemInserted(position);
    }


    public void clearData()
    {
        // The size is read before clear, because afterwards it is 0 and the removal notice would
        // cover nothing.
        int size = this.m_coinsList.size();
        this.m_coinsList.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void remove(DtoCoins coins) {

        for(int i=0; i<m_coinsList.size(); i++) {
            // Matches by id rather than by identity and removes only the first match; with no
            // match the list is unchanged.
            if (m_coinsList.get(i).getId().equals(coins.getId())) {
                m_coinsList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }



    @Override
    public int getAdapterItemCount() {
        return m_coinsList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same header id.
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // Binds only positions that map to a record. With a custom header, positions 1 to size map
        // to indices 0 to size-1; without one, positions map directly. For example, with a header
        // and 3 records, position 3 binds index 2 and position 0 is skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= m_coinsList.size() : position < m_coinsList.size()) && (customHeaderView == null || position > 0)) {

            DtoCoins coins = m_coinsList.get(customHeaderView != null ? (position - 1) : position);
            holder.m_index = customHeaderView != null ? (position - 1) : position;
            holder.m_coinsDescView.setText(coins.getReason());

            // A positive count gets a plus sign and green text; zero or negative gets no sign and
            // red text, so -20 shows as -20 and 0 also shows in red.
            if (coins.getCount()>0) {
                holder.m_coinsCountView.setText("+"+String.valueOf(coins.getCount())+"金豆");
                holder.m_coinsCountView.setTextColor(m_activity.getResources().getColor(R.color.green));
            }
            else
            {
                holder.m_coinsCountView.setText(String.valueOf(coins.getCount())+"金豆");
                holder.m_coinsCountView.setTextColor(m_activity.getResources().getColor(R.color.red));
            }

            // Status 1 clears the status text, 0 marks the coins frozen until receipt is
            // confirmed, and 2 marks failure.
            if (coins.getStatus().equals("1")) {
                holder.m_coinsStatus.setText("");
            }
            else if (coins.getStatus().equals("0"))
            {
                holder.m_coinsStatus.setText("冻结中(确认收货后解冻)");
            }
            else if (coins.getStatus().equals("2"))
            {
                holder.m_coinsStatus.setText("失败");
            }

            holder.m_createTime.setText(coins.getCreatetime());

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        m_itemListener = listener;
    }


    /**
     * The usingForItem flag decides whether the row's four text views are looked up.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {

        TextView m_coinsDescView;
        TextView m_createTime;
        TextView m_coinsCountView;
        TextView m_coinsStatus;
        /**
         * Index into the record list without the header offset; it is rewritten on every bind.
         */
        int m_index;

        public ViewHolder(View itemView, boolean usingForItem) {
            super(itemView);

            if (usingForItem)
            {
                m_coinsDescView = (TextView)itemView.findViewById(R.id.coinsDesc);
                m_coinsCountView = (TextView) itemView.findViewById(R.id.coinsCount);
                m_createTime = (TextView) itemView.findViewById(R.id.createTime);
                m_coinsStatus = (TextView)itemView.findViewById(R.id.coinsStatus);

            }
        }

        @Override
        public void onItemSelected() {
            // Grey background while the item is selected; onItemClear switches it back to
            // transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);

        }
    }

    //自定义interface
    public interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view , DtoCoins data);
    }


}
