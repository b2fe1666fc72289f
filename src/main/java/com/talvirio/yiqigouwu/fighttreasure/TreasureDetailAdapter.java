/*
 * Adapts a list of DtoGoods into rows for an UltimateRecyclerView, shifting positions by one when
 * the library's customHeaderView is set. Rows are inflated in onCreateViewHolder, tagged with
 * their ViewHolder and given this adapter as click listener. onBindViewHolder fills each row with
 * the goods title, a fixed join count and a Picasso image, and stores the list index in the
 * holder. A row click reads that index back through the tag and passes the matching goods to
 * m_itemListener. add and insert change the list first, then send the matching insertion notice.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

public class TreasureDetailAdapter extends UltimateViewAdapter<TreasureDetailAdapter.ViewHolder>  implements View.OnClickListener{
    /**
     * Same list object the caller passed in, not a copy, so the caller's changes show up here.
     */
    private List<DtoGoods> m_goodList;
    private TreasureDetailActivity m_activity;
    private int m_screenWidth;
    private int m_screenHeight;
    private float m_screenDensity;

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        /**
         * List index, not adapter position, of the goods last bound to this holder. onClick uses
         * it to fetch the goods.
         */
        int m_index;
        ImageView m_userIcon;
        TextView m_userName;
        TextView m_address;
        TextView m_joinCount;
        TextView m_joinDate;

        /**
         * With isItem false no child views are looked up, so the m_ view fields stay null for such
         * holders.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if(isItem){
                m_userIcon = (ImageView)itemView.findViewById(R.id.userIcon);
                m_userName = (TextView)itemView.findViewById(R.id.userName);
                m_address = (TextView)itemView.findViewById(R.id.address);
                m_joinCount = (TextView)itemView.findViewById(R.id.joinCount);
                m_joinDate = (TextView)itemView.findViewById(R.id.joinDate);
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


    //将接口指针指向它
    OnRecyclerViewItemClickListener m_itemListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, DtoGoods data);
    }

    @Override
    public void onClick(View v) {

        // The tag is the ViewHolder stored when the row was created. Its m_index is the value from
        // the most recent bind.
        ViewHolder vh = (ViewHolder) v.getTag();
        if(m_itemListener!=null){    //判断接口是否真正指向了它
            //将数据回馈到调用端
            m_itemListener.onItemClick(v,m_goodList.get(vh.m_index));
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Builds a holder without child view lookups and without registering this adapter as click
        // listener.
        ViewHolder vh = new ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_treasure_detail_list_item,parent,false);
        ViewHolder vh = new ViewHolder(v,true);
        v.setTag(vh);
        v.setOnClickListener(this);
        return vh;
    }

    public void add(DtoGoods good){
        m_goodList.add(good);
        notifyItemInserted(m_goodList.size() - 1);
    }
    /**
     * position must lie between 0 and the list size, or List.add throws IndexOutOfBoundsException.
     * The list is changed before the notice so the item count already includes the new goods.
     */
    public void insert(DtoGoods good, int position) {
        m_goodList.add(position,good);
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
        // With a header, position 0 is skipped and positions 1 to size map to index position-1.
        // For example, with 30 goods, position 30 binds index 29. Without a header, positions 0 to
        // size-1 map directly. The getItemCount check keeps out positions past the adapter's
        // count.
        if(position < getItemCount() && (customHeaderView != null? position <= m_goodList.size(): position < m_goodList.size())
                && (customHeaderView == null || position > 0)) {
            final DtoGoods goods = m_goodList.get(customHeaderView != null ? position-1 : position);
            holder.m_index = customHeaderView != null ? position-1 : position;

            holder.m_userName.setText(goods.getTitle());
            // The join count is always shown as 10, whatever the goods hold.
            holder.m_joinCount.setText("10");
            Picasso.with(m_activity).load(goods.getMainPhoto()).into(holder.m_userIcon);

        }
    }

    /*赋值给接口引用的方法*/
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        m_itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {


    }

    public TreasureDetailAdapter(List<DtoGoods> goodsList, TreasureDetailActivity activity) {
        this.m_activity = activity;
        this.m_goodList = goodsList;
        // The activity is the listener from the start. setOnItemClickListener can replace it
        // later, and onClick checks it for null.
        this.m_itemListener = activity;

        DisplayMetrics dm = new DisplayMetrics();

        m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_screenDensity = dm.density;
        m_screenHeight = dm.heightPixels;
        m_screenWidth = dm.widthPixels;
    }
}
