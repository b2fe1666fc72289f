/*
 * Builds a screen that lists goods in an UltimateRecyclerView under a header image, with one
 * button that opens TreasureDetailPopOrder and one that toasts the current user's nickname.
 * onCreate wires the views and creates a TreasureDetailAdapter over m_goodsList, which the adapter
 * keeps by reference. It then fills that list with thirty sample goods through initData. Scrolling
 * to the end triggers load-more, which after a one-second delay appends three more sample goods
 * through the adapter's insert. Row clicks come back to onItemClick because the adapter's
 * constructor registers this activity as its listener.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.picasso.Picasso;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoGoods;
import com.talvirio.yiqigouwu.util.Pub;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's click interface so that TreasureDetailAdapter's constructor can take
 * this activity as its default item listener.
 */
public class TreasureDetailActivity
        extends AppCompatActivity
        implements TreasureDetailAdapter.OnRecyclerViewItemClickListener {

    /**
     * The same list object is handed to m_adapter, so initData and the adapter's insert both
     * change one shared list. Direct changes here need a notify call on the adapter before the
     * rows refresh.
     */
    private List<DtoGoods> m_goodsList = new ArrayList<>();
    private TreasureDetailAdapter m_adapter = null;
    LinearLayout m_adContainer;
    Button m_closeAD;
    ImageView m_ad;
    UltimateRecyclerView m_recycleView;
    SmartTabLayout m_tabbar;
    ViewPager m_viewPager;
    private LinearLayoutManager m_layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching Intent must carry an extras bundle: getExtras() returns null when none was
        // set, and the getString call would then throw.
        Bundle bundle = this.getIntent().getExtras();
        String name = bundle.getString("name");
        Log.d("alex","获取到的name值为"+name);
        setContentView(R.layout.activity_treasure_detail);

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter reads display metrics from this activity's window in its constructor, so it
        // is created after super.onCreate. The list is still empty at this point.
        m_adapter = new TreasureDetailAdapter(m_goodsList,this);

        // UltimateRecycleView
        m_recycleView = (UltimateRecyclerView) findViewById(R.id.recyclerView);
        m_layoutManager = new LinearLayoutManager(this);
        m_recycleView.setLayoutManager(m_layoutManager);
        m_recycleView.setAdapter(m_adapter);

        //loadmore enable
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.progress_bar_loading_more, null));

        m_recycleView.enableLoadmore();
        m_recycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {

                // new Handler() binds to the Looper of the thread that runs loadMore, and the
                // Runnable is posted back to that same thread after 1000 ms.
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // Each insert takes the current item count as its position, so the three
                        // goods are appended in order. For example, with 30 items they land at 30,
                        // 31 and 32. getOneGoods returns a new object on every call, so the three
                        // rows are distinct objects with equal field values.
                        m_adapter.insert(getOneGoods(),m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(),m_adapter.getAdapterItemCount());
                        m_adapter.insert(getOneGoods(),m_adapter.getAdapterItemCount());
                    }
                };
                handler.postDelayed(r, 1000);
            }
        });

        // header view
        View header = getLayoutInflater().inflate(R.layout.activity_treasure_detail_header, m_recycleView,false);
        // The header is attached before initData fills the list. With a header set, the adapter
        // shifts every list item down by one position.
        m_recycleView.setNormalHeader(header);
        initData();
        // Looked up on the header view rather than the activity, because the image belongs to the
        // header layout.
        ImageView mainPhoto = (ImageView) header.findViewById(R.id.mainPhoto);
        Picasso.with(this)
                .load("https://gd1.alicdn.com/imgextra/i1/2606749374/TB2ZlwTgXXXXXcBXXXXXXXXXXXX_!!2606749374.jpg")
                .into(mainPhoto);

        Button fightTreasureButton = (Button) findViewById(R.id.fight_treasure_button);
        Button addCartButton = (Button)findViewById(R.id.add_to_cart_button);
        fightTreasureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TreasureDetailActivity.this,TreasureDetailPopOrder.class));
            }
        });

        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads Pub.currentUser at click time, so a user must be set by then or the call
                // throws.
                Toast.makeText(TreasureDetailActivity.this, Pub.currentUser.getTaobaoNick(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private  void modifyTextColor(){
        TextView textView = (TextView)findViewById(R.id.desc);

        SpannableStringBuilder style=new SpannableStringBuilder(textView.getText().toString());


        ForegroundColorSpan redSpan=new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan whiteSpan=new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan blueSpan=new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan greenSpan=new ForegroundColorSpan(Color.GREEN);
        ForegroundColorSpan yellowSpan=new ForegroundColorSpan(Color.YELLOW);


        style.setSpan(redSpan,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(whiteSpan,1,2,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(blueSpan,2,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(greenSpan,3,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(yellowSpan,4,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(style);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume(){
        super.onResume();

    }
    @Override
    public void onPause() { //应用程序无论是窗口切换至后台或终止，均会执行此函数
        super.onPause();

    }

    @Override
    public void onItemClick(View view, DtoGoods data) {

    }

    /**
     * Builds a new DtoGoods with fixed field values on each call. It is used only by the load-more
     * callback.
     */
    private DtoGoods getOneGoods(){
        DtoGoods good = new DtoGoods();
        good.setId("1231232");
        good.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i1/TB1xnnsKpXXXXajaXXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
        good.setTitle("青少年修身加绒加厚运动套装");
        good.setPrice("18.9");
        good.setDiscountPrice("8.8");
        good.setSaleCount(9672);
        good.setTotalFightTreasureCount(2900);
        good.setJoinFightTreasureCount(800);
        return  good;
    }

    protected void initData(){
        // Picks one of three fixed goods per index and always adds exactly 30 items. Even indexes
        // give 15 items of the first kind. Odd multiples of three (3, 9, 15, 21, 27) give 5 items
        // of the second kind. The remaining 10 odd indexes give the third kind.
        for (int i = 0; i< 30; i++ ) {
            if ((i % 2 == 0)){
                DtoGoods good = new DtoGoods();
                good.setId("1545454");
                good.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i1/TB1lwjMKXXXXXcxXFXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
                good.setTitle("青少年修身加绒加厚运动套装");
                good.setPrice("18.9");
                good.setDiscountPrice("8.8");
                good.setGiveCoins(100);
                good.setTotalFightTreasureCount(1000);
                good.setJoinFightTreasureCount(500);
                good.setSaleCount(9672);
                m_goodsList.add(good);
            }
            else if(i%3==0){
                DtoGoods good1 = new DtoGoods();
                good1.setId("21322");
                good1.setMainPhoto("http://g-search1.alicdn.com/img/bao/uploaded/i4/i2/TB1kxCGKFXXXXXZXpXXXXXXXXXX_!!0-item_pic.jpg_480x480.jpg");
                good1.setTitle("居家必备室内檀香线香");
                good1.setPrice("38.9");
                good1.setTotalFightTreasureCount(3000);
                good1.setJoinFightTreasureCount(999);
                good1.setGiveCoins(200);
                good1.setDiscountPrice("9.9");
                good1.setSaleCount(9672);
                m_goodsList.add(good1);
            }else {
                DtoGoods good2 = new DtoGoods();
                good2.setId("24242323");
                good2.setMainPhoto("https://g-search2.alicdn.com/img/bao/uploaded/i4/i5/TB1XPLCKFXXXXaXXpXXYXGcGpXX_M2.SS2_480x480.jpg");
                good2.setTitle("加大加厚自发热保暖护腰带离开山东龙口粉丝 " +
                        "设立考点附近开始懂了");
                good2.setPrice("45");
                good2.setGiveCoins(300);
                good2.setDiscountPrice("6.9");
                good2.setSaleCount(9672);
                good2.setTotalFightTreasureCount(5000);
                good2.setJoinFightTreasureCount(1999);
                m_goodsList.add(good2);
            }
        }
        // Needed because the loop adds to the shared list directly and bypasses the adapter's
        // per-item insertion notices.
        m_adapter.notifyDataSetChanged();
    }
}
