/*
 * Builds a screen with an image slider header, a three-column grid of treasure items and a
 * three-tab pager below, all inside a ScrollableLayout that also controls whether pull-to-refresh
 * is allowed. initViews looks up every view first, then runs each init method, because those
 * methods read the view fields. initData refills m_treasureList; GridViewAdapter holds that same
 * list object, so notifying the adapter is enough to redraw the grid. When a tab is selected, the
 * pager tells the layout's helper which child fragment is the active scroll container.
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

public class TreasureDetailFragment extends BaseFragment {

    private GridView m_taskGrid;
    private GridViewAdapter m_gridAdapter;

    private ScrollableLayout m_scrollLayout;
    private ViewPager m_viewPager;
    private PagerSlidingTabStrip m_pagerSlidingTabStrip;

    private SliderLayout m_slider;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private Button m_fabButton;
    private ArrayList<DtoTreasure> m_treasureList = new ArrayList<>();

    private View m_header;

    /**
     * Wires the scroll position to the refresh control: only currentY 0 enables the
     * SwipeRefreshLayout, so pulling down mid-scroll moves the content instead of starting a
     * refresh.
     */
    private void initScrollbar() {
        // 只有滚动到顶部时才允许下拉刷新
        m_scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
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
        Log.d("david", "FightTreasureFragment create view");
        // The header, grid and three-tab pager are the treasure tab's views; the detail activity's
        // layout has none of them.
        View layout = inflater.inflate(R.layout.fragment_fight_treasure, container, false);
        m_viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        m_pagerSlidingTabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.pagerStrip);
        m_scrollLayout = (ScrollableLayout) layout.findViewById(R.id.scrollableLayout);
        m_slider = (SliderLayout) layout.findViewById(R.id.slider);
        m_taskGrid = (GridView) layout.findViewById(R.id.taskGrid);
        m_fabButton = (Button) layout.findViewById(R.id.fabButton);
        m_swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_container);
        m_header = layout.findViewById(R.id.header);
        // initTaskGridView creates m_gridAdapter before lazyLoad runs initData.
        initScrollbar();
        initPullDownView();
        initSlideView();
        initTaskGridView();
        initFragmentPager();
        initFabButton();

        return layout;
    }

    @Override
    protected void initData() {

        // Clearing first keeps repeated calls from piling up duplicate items, since the list is
        // appended to and never replaced.
        m_treasureList.clear();
        DtoTreasure dto = new DtoTreasure();
        dto.setTitle("(第14026期)京东E卡经典");
        dto.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
        dto.setResultDate("2015-12-22 16:10");
        m_treasureList.add(dto);

        dto = new DtoTreasure();
        dto.setTitle("(第14026期)京东E卡经典");
        dto.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
        dto.setResultDate("2015-12-22 10:10");
        m_treasureList.add(dto);

        dto = new DtoTreasure();
        dto.setTitle("(第14026期)京东E卡经典");
        dto.setMainPhoto("http://img.hb.aicdn.com/eb31c606e013d30919c40c8bb63acc1f6b329f5f1a49c7-227Sb8_fw236");
        dto.setResultDate("2015-12-22 10:39");
        m_treasureList.add(dto);

        // m_gridAdapter is assigned in initTaskGridView, which initViews runs before this method.
        m_gridAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the login screen of the Alibaba SDK's LoginService on the host activity. On success it
     * toasts the session's login flag, user id, login time, nickname and avatar URL; on failure it
     * toasts the error code and message.
     */
    public void showLogin(View view) {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(this.getActivity(), new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                // 登录授权成功后回调
                Toast.makeText(getActivity(),"-isLogin-"+session.isLogin()+
                        "-UserId-"+session.getUserId()+"-LoginTime-"+session.getLoginTime()+
                        "[user]:"+"nick="+session.getUser().nick+"头像"+session.getUser().avatarUrl,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getActivity(),"授权取消"+code+msg,Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Forces the button visible; a tap scrolls the ScrollableLayout back to its top, which also
     * re-enables pull-to-refresh through the scroll listener.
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
     * Sizes the columns to fill the screen with 3 columns and 4 dp gaps, counting one gap on each
     * outer edge too. Example: a 360 dp wide screen at density 3 gives (360 - 4*4) * 3 / 3 = 344
     * px per column and 12 px spacing, so 3*344 + 2*12 = 1056 of 1080 px, leaving 12 px on each
     * side. NO_STRETCH keeps these exact widths.
     */
    private void initTaskGridView()
    {
        int iColumns=3;
        int iSplace=4;
        int iScreenwidth= Pub.getScreenWidthDp(getContext());
        float fDisplMetrics=Pub.getScreenDensity(getContext());
        int iItemWidth=(int)((iScreenwidth-((iColumns+1)*iSplace))*fDisplMetrics/iColumns);
        int iSpaceWidth=(int)(iSplace*fDisplMetrics);
        m_taskGrid.setColumnWidth(iItemWidth);
        m_taskGrid.setHorizontalSpacing(iSpaceWidth);
        m_taskGrid.setStretchMode(GridView.NO_STRETCH);
        m_taskGrid.setNumColumns(iColumns);
        m_taskGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into m_treasureList through the adapter, and the cast
                // holds because the adapter only stores DtoTreasure items.
                DtoTreasure dto = ((DtoTreasure) m_gridAdapter.getItem(position));

                Toast.makeText(view.getContext(), dto.getTitle(), Toast.LENGTH_SHORT).show();
            }
        });

        // The adapter gets the field's list itself, not a copy, so later changes to m_treasureList
        // show up after notifyDataSetChanged.
        m_gridAdapter = new GridViewAdapter(getContext(), m_treasureList);
        m_taskGrid.setAdapter(m_gridAdapter);
    }

    /**
     * Adds three fixed slides in order, each with its own image and a click handler that shows a
     * different toast, so each slide can be told apart.
     */
    private void initSlideView() {

        DefaultSliderView sliderView = new DefaultSliderView(getContext());
        sliderView
                .image("https://aecpm.alicdn.com/simba/img/TB1xFIHKpXXXXXZXFXXSutbFXXX.jpg")
        ;

        sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Toast.makeText(getContext(), "11111",Toast.LENGTH_SHORT).show();
            }
        });

        m_slider.addSlider(sliderView);
        sliderView = new DefaultSliderView(getContext());
        sliderView
                .image("https://img.alicdn.com/tps/TB1n9MmKFXXXXXYaXXXXXXXXXXX-520-280.jpg")
        ;
        sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Toast.makeText(getContext(), "22222",Toast.LENGTH_SHORT).show();
            }
        });

        m_slider.addSlider(sliderView);

        sliderView = new DefaultSliderView(getContext());
        sliderView
                .image("https://aecpm.alicdn.com/simba/img/TB1WTs3KFXXXXX3XFXXSutbFXXX.jpg")
        ;
        sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                Toast.makeText(getContext(), "33333",Toast.LENGTH_SHORT).show();
            }
        });

        m_slider.addSlider(sliderView);

        m_slider.setClickable(true);


    }

    /**
     * Sets up three child fragments with matching tab titles; both lists must stay in the same
     * order and size, since the adapter pairs them by index.
     */
    private void initFragmentPager() {

        m_pagerSlidingTabStrip.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL), Typeface.NORMAL);
        final ArrayList<ScrollableHelper.ScrollableContainer> fragmentList = new ArrayList<>();
        fragmentList.add(new FightTreasureFloorFragment());
        fragmentList.add(new FightTreasureOpenFragment());
        fragmentList.add(new FightTreasureShowOrderFragment());

        List<String> titleList = new ArrayList<>();
        titleList.add("盖楼夺宝");
        titleList.add("最近揭晓");
        titleList.add("晒单");
        // With 3 pages the limit is 2, so every page stays alive, and the containers handed to the
        // scroll helper are never destroyed by paging.
        m_viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        m_viewPager.setAdapter(new TogetherBuyFragmentPagerHeaderAdapter(getChildFragmentManager(), fragmentList, titleList));
        // The first page needs to be set by hand, because onPageSelected does not fire for the
        // page shown at start.
        m_scrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        m_pagerSlidingTabStrip.setViewPager(m_viewPager);
        // The listener is set on the tab strip rather than on the pager, because setViewPager
        // installs the strip's own pager listener and passes page events on to this one.
        m_pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // fragmentList is final so the listener can use it, and its index matches the
                // pager position, which points the header scrolling at the visible tab's content.
                m_scrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        m_viewPager.setCurrentItem(0);
    }


    private void initPullDownView() {
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Refresh reloads nothing: it only hides the spinner after 1000 ms. The Handler is made on
        // the main thread, so the runnable runs there too.
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

    /**
     * Adapts a DtoTreasure list to grid cells, with each item's id equal to its position.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<DtoTreasure> list;
        Context context;

        public GridViewAdapter(Context _context, List<DtoTreasure> _list) {
            list = _list;
            context = _context;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new item view is inflated on every call, and the null parent means no layout
            // params from the parent are applied at inflate time.
            View view = LayoutInflater.from(context).inflate(R.layout.grid_treasure_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.treasureTitle);
            ImageView tvImage = (ImageView) view.findViewById(R.id.treasureImage);
            CountdownView resultDate = (CountdownView) view.findViewById(R.id.resultDate);
            DtoTreasure dto = list.get(position);
            // Counts down to the result date ("yyyy-MM-dd HH:mm"); a date already past shows zero.
            try {
                // Any parse or countdown failure is caught and only logged, so a bad date string
                // leaves that cell without a countdown but still shows its title and image.
                resultDate.start(DateCalendar.getBetweenMilTimes(DateCalendar.parseDate(dto.getResultDate(), "yyyy-MM-dd HH:mm"), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvName.setText(dto.getTitle());
            // Picasso loads the image asynchronously into the cell's ImageView after getView has
            // returned.
            Picasso.with(context).load(dto.getMainPhoto()).into(tvImage);
            return view;

        }


    }
}
