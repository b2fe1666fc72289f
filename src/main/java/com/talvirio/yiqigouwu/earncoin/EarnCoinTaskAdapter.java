/*
 * Binds a list of DtoGoods entries to task rows in an UltimateRecyclerView, showing each entry's
 * photo, title, description and coin count. The constructor keeps the fragment's list by
 * reference, so add and insert change the fragment's data too and then notify the view of the new
 * position. Each item view carries its ViewHolder as a tag. The holder records the list index
 * during binding, and onClick reads it back to hand the matching entry to the click listener,
 * which starts out as the fragment itself.
 */
package com.talvirio.yiqigouwu.earncoin;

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

/**
 * 赚金豆任务的Recycler Adapter
 */
public class EarnCoinTaskAdapter extends UltimateViewAdapter<EarnCoinTaskAdapter.ViewHolder>
        implements View.OnClickListener{

    /**
     * Receives row clicks. The constructor sets it to the fragment, and setOnItemClickListener can
     * replace it. While it is null, onClick does nothing.
     */
    OnRecyclerViewItemClickListener m_itemListener = null;
    private EarnCoinTaskFragment m_fragment;
    private List<DtoGoods> m_goodList;

    /**
     * Display metrics are read once in the constructor; ViewHolder uses width and density to size
     * the description column.
     */
    private float m_screenDensity;
    private int m_screenWidth;
    private int m_screenHeight;

    public EarnCoinTaskAdapter(List<DtoGoods> goodsList, EarnCoinTaskFragment fragment) {
        this.m_fragment = fragment;
        this.m_goodList = goodsList;
        this.m_itemListener = fragment;

        DisplayMetrics dm = new DisplayMetrics();
        // Needs the fragment to be attached to an activity when the adapter is built, because
        // getActivity() supplies the window manager.
        m_fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_screenDensity = dm.density;
        m_screenHeight = dm.heightPixels;
        m_screenWidth = dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        // The tag was set in onCreateViewHolder. m_index is the list index stored at the last
        // bind, already shifted for any custom header.
        ViewHolder vh = (ViewHolder) v.getTag();
        if(m_itemListener != null){
            m_itemListener.onItemClick(v, m_goodList.get(vh.m_index));
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders built here pass false, so their child view fields stay null. Only rows from
        // onCreateViewHolder get wired views and the click listener.
        ViewHolder vh = new ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_earn_coin_task_item, parent, false);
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
        // The new item sits at the last index; for example, a list of 30 grows to 31 and position
        // 30 is reported.
        notifyItemInserted(m_goodList.size() - 1);
    }

    public void insert(DtoGoods good, int position) {
        // position must lie in 0..size, or List.add throws IndexOutOfBoundsException. Passing the
        // current size appends, as the fragment does.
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
        // With a custom header, position 0 is the header and positions 1..size map to list items;
        // without one, positions 0..size-1 map directly. Any other position, such as the load-more
        // footer, is left unbound.
        if (position < getItemCount() && (customHeaderView != null ? position <= m_goodList.size() : position < m_goodList.size()) && (customHeaderView == null || position > 0)) {

            // With a header, adapter position 5 reads list index 4; without one it reads index 5.
            DtoGoods goods = m_goodList.get(customHeaderView != null ? position-1 : position);
            holder.m_index = customHeaderView != null ? position-1 : position;

            holder.m_titleView.setText(goods.getTitle());
            holder.m_descView.setText(goods.getDesc());
            // The coin count is joined with the unit suffix, so 100 shows as "100金豆".
            holder.m_coinsView.setText(goods.getGiveCoins() + "金豆");
            // Picasso loads the photo asynchronously into the recycled ImageView and replaces any
            // earlier request for that view.
            Picasso.with(m_fragment.getContext()).load(goods.getMainPhoto()).into(holder.m_mainPhotoView);
        }
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder{
        ImageView m_mainPhotoView;
        TextView m_titleView;
        TextView m_descView;

        TextView m_coinsView;
        int m_index;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                m_mainPhotoView = (ImageView)itemView.findViewById(R.id.mainPhoto);
                m_titleView = (TextView)itemView.findViewById(R.id.title);
                m_descView = (TextView)itemView.findViewById(R.id.desc);
                ViewGroup.LayoutParams para = m_descView.getLayoutParams();
                // The description width is the screen width minus 140 dp in pixels; a 1080 px
                // screen at density 3.0 gives 1080 - 420 = 660 px.
                para.width = m_screenWidth - (int)(140 * m_screenDensity);

                m_descView.setLayoutParams(para);

                m_coinsView = (TextView)itemView.findViewById(R.id.coins);
            }
        }

        /**
         * Library callback for the selection highlight: light grey while selected, transparent
         * again in onItemClear.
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
