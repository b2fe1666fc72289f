/*
 * Builds a treasure screen inside a ScrollableLayout: an image slider, a three-column grid of
 * treasure cards with countdowns, and a three-tab pager of child fragments, all under a
 * pull-to-refresh container. initViews binds every view, runs the init steps, then calls lazyLoad.
 * initData fills m_treasureList, which the grid adapter shares by reference, and then notifies the
 * adapter. Scroll state links the parts: pull-to-refresh is enabled only while the layout sits at
 * its top, and the selected pager page becomes the scroll helper's current container.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.astuetz.PagerSlidingTabStrip;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.TogetherBuyFragmentPagerHeaderAdapter;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.dto.DtoTreasure;
import com.talvirio.yiqigouwu.util.DateCalendar;
import com.talvirio.yiqigouwu.util.Pub;
import com.talvirio.yiqigouwu.view.ScrollableHelper;
import com.talvirio.yiqigouwu.view.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views found in initViews; the init methods and callbacks all read these fields, so
 * initViews must finish binding them first.
 */
public class FightTreasureFragment extends BaseFragment {
    private ViewPager m_viewPager;
    private PagerSlidingTabStrip m_pagerSlidingTabStrip;
    private ScrollableLayout m_scrollLayout;
    private SliderLayout  m_slider;
    private GridView m_taskGrid;
    private GridViewAdapter m_gridAdapter;
    private Button m_fabButton;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private View m_header;
    /**
     * This same list instance is handed to GridViewAdapter, so clearing or adding here changes
     * what the grid shows once the adapter is notified; replacing the field with a new list would
     * cut that link.
     */
    private ArrayList<DtoTreasure> m_treasureList = new ArrayList<>();

    /**
     * Grid adapter that reads straight from the list passed in, so counts and items always follow
     * that list's current contents.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<DtoTreasure> list;
        Context context;

        /**
         * Keeps the caller's list itself, not a copy, so later edits to it are visible here.
         */
        public GridViewAdapter(Context context, List<DtoTreasure> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the id, so ids are stable only while the list order
            // stays unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item view on every call and ignores convertView, so each bind runs
            // its lookups and image load from scratch.
            View view = LayoutInflater.from(context).inflate(R.layout.grid_treasure_item, null);

            TextView tvName = (TextView) view.findViewById(R.id.treasureTitle);
            ImageView tvImage = (ImageView) view.findViewById(R.id.treasureImage);
            CountdownView cdv = (CountdownView) view.findViewById(R.id.resultDate);

            DtoTreasure treasure = list.get(position);

            // Counts down to the result date ("yyyy-MM-dd HH:mm"); a date already past shows zero.
            try {
                cdv.start(DateCalendar.getBetweenMilTimes(DateCalendar.parseDate(treasure.getResultDate(), "yyyy-MM-dd HH:mm"), null));
            } catch (Exception e) {
                // A result date that fails to parse only prints the stack trace; the title and
                // image below are still set and the view is returned.
                e.printStackTrace();
            }

            tvName.setText(treasure.getTitle());
            // The photo loads asynchronously into the ImageView; the call returns before the image
            // arrives.
            Picasso.with(context).load(treasure.getMainPhoto()).into(tvImage);
            return view;
        }
    }

    /**
     * Couples pull-to-refresh to the scroll position so a downward drag scrolls the layout back up
     * instead of starting a refresh.
     */
    private void initScrollbar() {
        m_scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Only an exact Y of 0 counts as the top; at any other offset the refresh gesture
                // is disabled.
                if (currentY == 0) {
                    m_swipeRefreshLayout.setEnabled(true);
                } else {
                    m_swipeRefreshLayout.setEnabled(false);
                }

                ViewHelper.setTranslationY(m_header, currentY * 0);
            }
        });
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("dev", "FightTreasureFragment create view");

        View layout = inflater.inflate(R.layout.fragment_fight_treasure, container, false);

        m_viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        m_pagerSlidingTabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.pagerStrip);

        m_scrollLayout = (ScrollableLayout)layout.findViewById(R.id.scrollableLayout);
        m_slider = (SliderLayout)layout.findViewById(R.id.slider);
        m_taskGrid = (GridView)layout.findViewById(R.id.taskGrid);
        m_fabButton = (Button)layout.findViewById(R.id.fabButton);
        m_swipeRefreshLayout = (SwipeRefreshLayout)layout.findViewById(R.id.swipe_refresh_container);
        m_header = layout.findViewById(R.id.header);

        initScrollbar();
        initPullDownView();
        initSlideView();
        initTaskGridView();
        initFragmentPager();
        initFabButton();

        lazyLoad();

        return layout;
    }

    @Override
    protected void initData() {
        m_treasureList.clear();

        DtoTreasure treasure = new DtoTreasure();
        treasure.setTitle("(第14026期)京东E卡经典");
        treasure.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
        treasure.setResultDate("2015-12-22 16:10");

        m_treasureList.add(treasure);

        treasure = new DtoTreasure();
        treasure.setTitle("(第14026期)京东E卡经典");
        treasure.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
        treasure.setResultDate("2015-12-22 10:10");

        m_treasureList.add(treasure);

        treasure = new DtoTreasure();
        treasure.setTitle("(第14026期)京东E卡经典");
        treasure.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
        treasure.setResultDate("2015-12-22 10:39");

        m_treasureList.add(treasure);

        m_gridAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the LoginService screen. On success it toasts the session's login flag, user id, login
     * time, nick and avatar URL; on failure it toasts the code and message.
     */
    public void showLogin(View view){
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(getActivity(), new LoginCallback() {

            public void onSuccess(Session session) {
                Toast.makeText(getActivity(), "-isLogin-"+session.isLogin()+"-UserId-"+session.getUserId()+"-LoginTime-"+session.getLoginTime()+"[user]:nick="+session.getUser().nick+"头像"+session.getUser().avatarUrl, Toast.LENGTH_SHORT).show();
            }

            public void onFailure(int code, String message) {
                Toast.makeText(getActivity(), "授权取消"+code+message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows the button and makes a click scroll the ScrollableLayout back to its top.
     */
    private void initFabButton() {
        m_fabButton.setVisibility(View.VISIBLE);
        m_fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_scrollLayout.scrollToTop();
            }
        });
    }

    /**
     * Sets the grid to exactly three fixed-width columns that fit the screen width, then attaches
     * the adapter over m_treasureList.
     */
    private void initTaskGridView() {
        int columnCount = 3;
        int horizontalSpacing = 4;
        int screenWidth = Pub.getScreenWidthDp(getContext());
        float screenDessity = Pub.getScreenDensity(getContext());

        // 计算item宽度
        int columnWidth = (int)((screenWidth - 16)*screenDessity / columnCount);
        m_taskGrid.setColumnWidth(columnWidth);

        // 设置其他属性
        m_taskGrid.setHorizontalSpacing((int)(horizontalSpacing*screenDessity));
        // NO_STRETCH keeps the computed column width rather than letting the grid widen columns to
        // fill leftover space.
        m_taskGrid.setStretchMode(GridView.NO_STRETCH);
        m_taskGrid.setNumColumns(columnCount);
        m_taskGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map one-to-one onto the adapter's list, so the position indexes
                // the treasure directly.
                DtoTreasure item = (DtoTreasure)m_gridAdapter.getItem(position);
                Toast.makeText(view.getContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
            }
        });
        // 设置item数据适配器
        m_gridAdapter = new GridViewAdapter(getContext(), m_treasureList);
        m_taskGrid.setAdapter(m_gridAdapter);
    }

    /**
     * Adds three image slides, each with its own click toast; the slides appear in the order they
     * are added.
     */
    private void initSlideView() {
        DefaultSliderView sliderView = new DefaultSliderView(getContext());
        sliderView.image("https://aecpm.alicdn.com/simba/img/TB1xFIHKpXXXXXZXFXXSutbFXXX.jpg")
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Toast.makeText(getContext(), "11111", Toast.LENGTH_SHORT).show();
                    }
                });

        m_slider.addSlider(sliderView);

        DefaultSliderView sliderView1 = new DefaultSliderView(getContext());
        sliderView1.image("https://img.alicdn.com/tps/TB1n9MmKFXXXXXYaXXXXXXXXXXX-520-280.jpg")
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Toast.makeText(getContext(), "22222", Toast.LENGTH_SHORT).show();
                    }
                });

        m_slider.addSlider(sliderView1);

        DefaultSliderView sliderView2 = new DefaultSliderView(getContext());
        sliderView2.image("https://aecpm.alicdn.com/simba/img/TB1WTs3KFXXXXX3XFXXSutbFXXX.jpg")
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Toast.makeText(getContext(), "33333", Toast.LENGTH_SHORT).show();
                    }
                });

        m_slider.addSlider(sliderView2);
        m_slider.setClickable(true);
    }

    /**
     * The fragment list and the titles list are matched by index, so both must change together
     * when a tab is added or reordered.
     */
    private void initFragmentPager() {
        m_pagerSlidingTabStrip.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL), Typeface.NORMAL);

        final ArrayList<ScrollableHelper.ScrollableContainer> fragmentList = new ArrayList<ScrollableHelper.ScrollableContainer>();
        fragmentList.add(new FightTreasureFloorFragment());
        fragmentList.add(new FightTreasureOpenFragment());
        fragmentList.add(new FightTreasureShowOrderFragment());

        List<String> titles = new ArrayList<>();
        titles.add("盖楼夺宝");
        titles.add("最近揭晓");
        titles.add("晒单");

        // With three pages the limit is 2, so every page stays alive and keeps its state while the
        // user switches tabs.
        m_viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        m_viewPager.setAdapter(new TogetherBuyFragmentPagerHeaderAdapter(getChildFragmentManager(), fragmentList, titles));
        // Points the scroll helper at the first page before any page event fires, so the layout
        // knows which inner list to check while page 0 is showing.
        m_scrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        m_pagerSlidingTabStrip.setViewPager(m_viewPager);
        // Each selected page becomes the current scrollable container, so ScrollableLayout decides
        // from the visible tab's content whether it can collapse or expand.
        m_pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                m_scrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 第一次进入要显示第一页
        m_viewPager.setCurrentItem(0);
    }

    /**
     * A refresh reloads no data; it only clears the spinner after 1000 ms.
     */
    private void initPullDownView() {
        m_swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        );

        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the thread that calls onRefresh and posts the reset
                // back to that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        System.out.println("Together buy onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        System.out.println("Together buy onDetach");

        super.onDetach();
    }
}
