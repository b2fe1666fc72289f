/*
 * Binds goods rows into a vertical show-order item with a user icon, text fields and three equal
 * square images, and reports row taps to a listener. The constructor keeps the list it is given,
 * uses the fragment as the default listener and reads the screen size from the fragment's
 * activity. Each ViewHolder later uses that size to set its image and description widths.
 * onCreateViewHolder tags each item view with its holder, and onBindViewHolder stores the row's
 * list index in that holder. onClick uses the stored index to map a tapped view back to its goods.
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

public class FightTreasureShowOrderAdapter extends UltimateViewAdapter<FightTreasureShowOrderAdapter.ViewHolder> implements View.OnClickListener{
    private List<DtoGoods> m_goodList;
    /**
     *  RecyclerView item单击回调监听器指针
     */
    FightTreasureShowOrderAdapter.OnRecyclerViewItemClickListener m_itemListener = null;
    /**
     * Used for the activity's display metrics in the constructor and as the Picasso context when
     * binding.
     */
    private FightTreasureShowOrderFragment m_fragment = null;
    /**
     *	设定RecyclerView中单击事件回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, DtoGoods data);
    }


    /**
     * Set once in the constructor; the inner ViewHolder reads the density and width when sizing
     * its views.
     */
    private float m_screenDensity;
    private int m_screenWidth;
    private int m_screenHeight;


    /**
     * The fragment must already be attached, because getActivity() is dereferenced to reach the
     * window manager. goodsList is kept by reference, so the caller's later appends show up after
     * a notify call.
     */
    public FightTreasureShowOrderAdapter(List<DtoGoods> goodsList, FightTreasureShowOrderFragment fragment) {
        m_fragment = fragment;
        m_goodList = goodsList;
        m_itemListener = fragment;
        //获取屏幕分辨率参数
        DisplayMetrics dm = new DisplayMetrics();
        m_fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_screenDensity = dm.density;
        m_screenHeight = dm.heightPixels;
        m_screenWidth = dm.widthPixels;
    }
    //单击事件回调，调用成员接口中的onItemClick方法
    @Override
    public void onClick(View v) {
        // The tag set in onCreateViewHolder or getViewHolder yields the holder. Its m_index is the
        // list index written by the last bind, not the adapter position.
        FightTreasureShowOrderAdapter.ViewHolder vh = (FightTreasureShowOrderAdapter.ViewHolder)v.getTag();
        if (m_itemListener != null) {
            m_itemListener.onItemClick(v, m_goodList.get(vh.m_index));
        }

    }

    /**
     * Builds a holder with isItem false, so it looks up no child views and sets no sizes for views
     * passed in by UltimateViewAdapter. The tag still lets onClick find it.
     */
    @Override
    public FightTreasureShowOrderAdapter.ViewHolder getViewHolder(View view) {
        FightTreasureShowOrderAdapter.ViewHolder vh = new FightTreasureShowOrderAdapter.ViewHolder(view, false);
        view.setTag(vh);
        return vh;
    }


    /**
     * Only holders built here look up the item's child views and have this adapter as their click
     * handler.
     */
    @Override
    public FightTreasureShowOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fight_treasure_show_order_item, parent, false);
        //将创建的View注册点击事件
        FightTreasureShowOrderAdapter.ViewHolder vh = new FightTreasureShowOrderAdapter.ViewHolder(v, true);
        v.setTag(vh);
        v.setOnClickListener(this);
        return vh;
    }

    public void add(DtoGoods good) {
        m_goodList.add(good);
        // Notifies the index just appended, which is size - 1 after the add.
        notifyItemInserted(m_goodList.size() - 1);
    }

    /**
     * position must lie in 0..size or List.add throws IndexOutOfBoundsException; a position equal
     * to size appends.
     */
    public void insert(DtoGoods good, int position) {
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Binds only positions backed by data. With a custom header, positions 1..size map to index
     * position - 1 and position 0 is skipped; without one, positions 0..size-1 map directly. For
     * example, with a header and 30 goods, position 30 binds index 29, while the footer at 31
     * fails the guard.
     */
    @Override
    public void onBindViewHolder(FightTreasureShowOrderAdapter.ViewHolder holder, int position) {
        if (position < getItemCount()
                && (customHeaderView != null ? position <= m_goodList.size() : position < m_goodList.size())
                && (customHeaderView == null || position > 0)) {
            DtoGoods goodsItem = m_goodList.get(customHeaderView != null ? position - 1 : position);
            holder.m_index = customHeaderView != null ? position - 1 : position;

            // All four image views load the same main photo URL of the goods.
            Picasso.with(m_fragment.getContext())
                    .load(goodsItem.getMainPhoto())
                    .into(holder.m_userIconView);
            Picasso.with(m_fragment.getContext())
                    .load(goodsItem.getMainPhoto())
                    .into(holder.m_image1);
            Picasso.with(m_fragment.getContext())
                    .load(goodsItem.getMainPhoto())
                    .into(holder.m_image2);
            Picasso.with(m_fragment.getContext())
                    .load(goodsItem.getMainPhoto())
                    .into(holder.m_image3);
        }
    }

    /**
     * Declared as an inner class so it can read the adapter's screen size fields.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        /**
         * List index written in onBindViewHolder and read back by onClick.
         */
        int m_index;

        ImageView m_userIconView;
        TextView m_userNameView;
        TextView m_orderTimeView;
        TextView m_orderNoView;
        TextView m_goodsTitleView;
        ImageView m_image1;
        ImageView m_image2;
        ImageView m_image3;
        TextView m_descView;
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                m_userNameView = (TextView) itemView.findViewById(R.id.userName);
                m_userIconView = (ImageView) itemView.findViewById(R.id.userIcon);
                m_orderTimeView = (TextView) itemView.findViewById(R.id.orderTime);
                m_orderNoView = (TextView) itemView.findViewById(R.id.orderNo);
                m_goodsTitleView = (TextView) itemView.findViewById(R.id.goodsTitle);
                m_image1 = (ImageView) itemView.findViewById(R.id.image1);
                m_image2 = (ImageView) itemView.findViewById(R.id.image2);
                m_image3 = (ImageView) itemView.findViewById(R.id.image3);
                //设定ImageView适配所占位置
                ViewGroup.LayoutParams para;
                para = m_image1.getLayoutParams();
                // The three square images share the width left after 78 dp of fixed space. For
                // example, a 1080 px wide screen at density 3 gives (1080 - 234) / 3 = 282 px per
                // side.
                para.width = (m_screenWidth - (int)(78 * m_screenDensity))/3;
                para.height = para.width;
                // The same LayoutParams object is applied to all three images, so they stay the
                // same size.
                m_image1.setLayoutParams(para);
                m_image2.setLayoutParams(para);
                m_image3.setLayoutParams(para);

                m_descView = (TextView) itemView.findViewById(R.id.desc);
                para = m_descView.getLayoutParams();
                // The description width is the screen width less 65 dp; at density 3 on 1080 px
                // that is 1080 - 195 = 885 px.
                para.width = m_screenWidth - (int)(65 * m_screenDensity);
                m_descView.setLayoutParams(para);


            }
        }

        @Override
        public void onItemSelected() {//多选
            // Selection is shown by turning the whole item background light grey; onItemClear sets
            // it back to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {//不选择
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     *  设定点击监听器
     * @param listener 监听器指针
     */
    public void setOnItemClickListener(FightTreasureShowOrderAdapter.OnRecyclerViewItemClickListener listener) {
        // Replaces the fragment set as listener in the constructor. Passing null stops tap
        // callbacks, because onClick checks for null.
        m_itemListener = listener;
    }
}
