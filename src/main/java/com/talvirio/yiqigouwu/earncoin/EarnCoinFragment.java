/*
 * Builds the earn-coins screen: a header with an image slider and a four-column task grid, above
 * three goods pages under a tab strip, all inside a ScrollableLayout with pull-to-refresh.
 * initViews wires the views and the pager. initData, run once by the base lazy load and again on
 * every pull-down, fetches the main request, clears the task list and slides, then refills both.
 * Grid and slide taps go to the login screen, a fixed activity, or handleAdClick. A scroll
 * listener allows pull-to-refresh only while the header sits at the top.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.content.Context;
import android.content.Intent;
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

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.view.ViewHelper;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.TogetherBuyFragmentPagerHeaderAdapter;
import com.talvirio.yiqigouwu.activity.RunActivity;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.events.EarnCoinRefreshEvent;
import com.talvirio.yiqigouwu.util.HttpUtil;
import com.talvirio.yiqigouwu.util.Pub;
import com.astuetz.PagerSlidingTabStrip;
import com.talvirio.yiqigouwu.view.ScrollableHelper;
import com.talvirio.yiqigouwu.view.ScrollableLayout;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnCoinFragment extends BaseFragment {
    private SwipeRefreshLayout m_swipeRefreshLayout = null;
    private PagerSlidingTabStrip m_pagerSlidingTabStrip;
    private ViewPager m_viewPager;
    private ScrollableLayout m_scrollLayout;
    /**
     * Shared by reference with m_gridAdapter; fillTasks appends to it and initData clears it, so
     * the grid sees both.
     */
    private ArrayList<TaskItem> m_taskList = new ArrayList<>();
    private GridViewAdapter m_gridAdapter;
    private Button m_fabButton;
    private View m_header;
    private GridView m_taskGrid;
    private SliderLayout m_slider;
    /**
     * The three pager pages in tab order; a pager position indexes this list to pick the container
     * ScrollableLayout follows.
     */
    final ArrayList<ScrollableHelper.ScrollableContainer> m_fragmentList = new ArrayList<>();

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_earn_coin, container, false);
        m_viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        m_pagerSlidingTabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.pagerStrip);
        m_scrollLayout = (ScrollableLayout) layout.findViewById(R.id.scrollableLayout);
        m_slider = (SliderLayout)layout.findViewById(R.id.slider);
        m_taskGrid = (GridView)layout.findViewById(R.id.taskGrid);
        m_fabButton = (Button)layout.findViewById(R.id.fabButton);
        m_header = layout.findViewById(R.id.header);
        // The swipe layout is looked up here because the scroll listener set in initScrollbar
        // toggles it, and initTaskGridView creates m_gridAdapter, which fillTasks needs later.
        initPullDownView(layout);
        initTaskGridView();

        // Both branches build the pager the same way; only the log text differs.
        if (savedInstanceState == null) {
            Log.d("appdebug", "EarnCoinFragment onCreateView savedInstanceState==null");
            initFragmentPager();
        } else {
            initFragmentPager();
            Log.d("appdebug", "EarnCoinFragment onCreateView savedInstanceState!=null");
        }
        initFabButton();
        initScrollbar();
        return layout;
    }

    private void initScrollbar()
    {
        m_scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh works only at scroll offset 0, so a downward drag anywhere else
                // scrolls the layout instead of starting a refresh.
                if (currentY == 0) {
                    m_swipeRefreshLayout.setEnabled(true);
                } else {
                    m_swipeRefreshLayout.setEnabled(false);
                }
                ViewHelper.setTranslationY(m_header, currentY * 0);
            }
        });
    }

    // 填充任务区
    private void fillTasks(JSONObject response) throws JSONException {
        // Each task must have target, name, picurl and needlogin, or a JSONException stops the
        // loop, leaving earlier tasks added; initData reports it as an error. Items are appended,
        // so the caller clears first.
        JSONArray tasks = (JSONArray)response.get("tasks");
        if (tasks != null) {
            for (int i = 0; i < tasks.length(); ++i) {
                JSONObject task = (JSONObject) tasks.get(i);
                TaskItem item = new TaskItem();
                item.setTaskTarget(task.getString("target"));
                item.setTaskName(task.getString("name"));
                item.setTaskImage(task.getString("picurl"));
                item.setNeedLogin(task.getBoolean("needlogin"));
                m_taskList.add(item);
            }
            m_gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The request is asynchronous. On success the list and slides are cleared before filling
        // so repeated refreshes do not duplicate entries, and any exception from checking or
        // parsing is shown as a toast.
        HttpUtil.get(HttpUtil.getAccessUrl("index.php?method=EarnCoins.phone_earncoins_main_request"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Pub.checkJsonResponse(response);
                    m_taskList.clear();
                    m_slider.removeAllSliders();
                    fillTasks(response);
                    initSlideView(response);
                } catch (Exception e) {
                    handleError(e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handleError("获取服务器数据出现错误，请稍后再试!");
            }
        });
    }

    private void initFabButton() {
        m_fabButton.setVisibility(View.VISIBLE);
        m_fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewToTop();
            }
        });
    }

    public void viewToTop() {
        m_scrollLayout.scrollToTop();
        m_scrollLayout.setScrollY(0);
    }

    /**
     * Returns the offset before scrolling so a caller can restore it with scrollToY; scrolling by
     * the header's layout height hides the header.
     */
    public int viewToTopHideHeader() {
        int h = m_scrollLayout.getScrollY();
        m_scrollLayout.scrollTo(0, m_header.getLayoutParams().height);
        return h;
    }

    public void scrollToY(int y) {
        m_scrollLayout.scrollTo(0, y);
    }

    private void initTaskGridView() {
        int size = 4;
        int spaceWidth = 4;
        int screenWidth = Pub.getScreenWidthDp(getContext());
        float screenDessity = Pub.getScreenDensity(getContext());
        // Width is in dp minus a 20 dp margin, split over four columns and converted to px: a 360
        // dp screen at density 3 gives (340 × 3) / 4 = 255 px per column, with 4 dp × 3 = 12 px
        // spacing.
        int itemWidth = (int)((screenWidth-20) * screenDessity / size);

        m_taskGrid.setColumnWidth(itemWidth);
        m_taskGrid.setHorizontalSpacing((int)(spaceWidth * screenDessity));
        m_taskGrid.setStretchMode(GridView.NO_STRETCH);
        m_taskGrid.setNumColumns(size);

        m_taskGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskItem item = (TaskItem) m_gridAdapter.getItem(position);
                // Tasks flagged needlogin open LoginActivity with request code 1 when the user has
                // no taobao uid (null or empty).
                if (item.isNeedLogin() && (Pub.currentUser.getTaobaoUid()==null || "".equals(Pub.currentUser.getTaobaoUid())))   {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    // The first cell always opens RunActivity with a fixed name extra, whatever
                    // its target says.
                    if (position == 0) {
                        Intent intent = new Intent(getActivity(), RunActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", "sampleuser");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        handleAdClick(item.getTaskTarget(), item.getTaskName());
                    }
                }
            }
        });

        m_gridAdapter = new GridViewAdapter(getContext(), m_taskList);
        m_taskGrid.setAdapter(m_gridAdapter);
    }

    /**
     * Both "sliders" and "slidersheight" are required. The height is in dp and converted to px,
     * e.g. 150 dp at density 2 gives 300 px.
     */
    private void initSlideView(JSONObject response) throws JSONException {
        JSONArray slides = (JSONArray)response.get("sliders");
        int sliderHeight = response.getInt("slidersheight");
        if (slides != null) {
            for (int i = 0; i < slides.length(); ++i) {
                JSONObject slider = (JSONObject)slides.get(i);
                DefaultSliderView sliderView = new DefaultSliderView(getContext());
                sliderView.image(slider.getString("picurl"));
                Bundle bundle = new Bundle();
                sliderView.bundle(bundle);
                sliderView.getBundle().putString("target", slider.getString("target"));
                sliderView.getBundle().putString("title", slider.getString("title"));
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        handleAdClick(slider.getBundle().getString("target"), slider.getBundle().getString("title"));
                    }
                });
                m_slider.addSlider(sliderView);
            }
        }

        ViewGroup.LayoutParams params = m_slider.getLayoutParams();
        params.height = (int)(sliderHeight * Pub.getScreenDensity(getContext()));
        m_slider.setLayoutParams(params);

        m_slider.setClickable(true);

        // One slide hides the page dots, none makes the slider invisible while keeping its space,
        // and more shows the dots; auto cycling is stopped whenever it is shown.
        if (slides.length()==1) {
            m_slider.setVisibility(View.VISIBLE);
            m_slider.getPagerIndicator().setVisibility(View.INVISIBLE); //隐藏下边的小点
            m_slider.stopAutoCycle();
        } else if (slides.length() < 1) {
            m_slider.setVisibility(View.INVISIBLE);
        } else {
            m_slider.setVisibility(View.VISIBLE);
            m_slider.getPagerIndicator().setVisibility(View.VISIBLE); //显示下边的小点
            m_slider.stopAutoCycle();
        }
    }

    /**
     * Data for one grid cell, filled from the response in fillTasks.
     */
    public class TaskItem {
        private String taskName;
        private String taskTarget;
        private String taskImage;
        private boolean needLogin;

        public boolean isNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public String getTaskImage() {
            return taskImage;
        }

        public void setTaskImage(String taskImage) {
            this.taskImage = taskImage;
        }

        public String getTaskTarget() {
            return taskTarget;
        }

        public void setTaskTarget(String taskTarget) {
            this.taskTarget = taskTarget;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
    }

    /**
     * Holds the list it was given by reference, so notifyDataSetChanged reflects changes to
     * m_taskList.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<TaskItem> list;
        Context context;

        public GridViewAdapter(Context _context, List<TaskItem> _list) {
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
            View view = LayoutInflater.from(context).inflate(R.layout.grid_task_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.taskName);
            ImageView tvImage = (ImageView)view.findViewById(R.id.taskImage);

            TaskItem task = list.get(position);
            tvName.setText(task.getTaskName());
            // Icons come from local drawables by position, not from the task's picurl; positions 0
            // and 4 onward keep the layout's default image.
            if (position==1) {
                tvImage.setImageResource(R.drawable.ic_libao);
            } else if (position==2) {
                tvImage.setImageResource(R.drawable.ic_duobao);
            } else if (position==3) {
                tvImage.setImageResource(R.drawable.ic_faxian);
            }
            return view;
        }
    }

    private void initFragmentPager() {
        // 设置标签字体
        m_pagerSlidingTabStrip.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL), Typeface.NORMAL);

        // 设置滑动页面（视图重建时先清掉上次的三页）
        m_fragmentList.clear();
        // The first two pages are the same class and differ only in the "url" argument, ordered by
        // commission rate or by update time.
        EarnCoinRecommandGoodsFragment recommandFragment = new EarnCoinRecommandGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "index.php?method=Goods.phone_get_recommand_goods_request&ordercolumn=commissionrate");
        recommandFragment.setArguments(bundle);
        m_fragmentList.add(recommandFragment);

        EarnCoinRecommandGoodsFragment newFragment = new EarnCoinRecommandGoodsFragment();
        Bundle bundleNew = new Bundle();
        bundleNew.putString("url", "index.php?method=Goods.phone_get_recommand_goods_request&ordercolumn=updatetime");
        newFragment.setArguments(bundleNew);
        m_fragmentList.add(newFragment);

        m_fragmentList.add(new EarnCoinSearchGoodsFragment());

        // 创建FragmentPager适配器
        List<String> titleList = new ArrayList<String>();
        titleList.add("精品推荐");
        titleList.add("最新商品");
        titleList.add("搜索");
        // A limit of size − 1 (2 here) keeps all three pages alive, so the containers handed to
        // ScrollableLayout are not torn down when off screen.
        m_viewPager.setOffscreenPageLimit(m_fragmentList.size() - 1);
        m_viewPager.setAdapter(new TogetherBuyFragmentPagerHeaderAdapter(getChildFragmentManager(), m_fragmentList, titleList));

        // 指定要监听滑动的ScrollView
        m_scrollLayout.getHelper().setCurrentScrollableContainer(m_fragmentList.get(0));

        // 指定Pager滑动标题栏
        m_pagerSlidingTabStrip.setViewPager(m_viewPager);

        // 处理滑动页面更新时改变当前滑动的ScrollView
        m_pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Points ScrollableLayout at the visible page's list so header collapse follows
                // the list being scrolled.
                m_scrollLayout.getHelper().setCurrentScrollableContainer(m_fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        m_viewPager.setCurrentItem(0);
    }

    private void initPullDownView(View parentView) {
        m_swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A refresh reloads the header data and posts EarnCoinRefreshEvent for any EventBus
        // subscribers; the spinner is hidden after a fixed 1000 ms, whether or not the request has
        // finished.
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                EventBus.getDefault().post(new EarnCoinRefreshEvent("refresh"));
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
