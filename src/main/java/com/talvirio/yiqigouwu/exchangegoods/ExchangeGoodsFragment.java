/*
 * Shows a paged list of exchangeable goods under an image slider, with pull-to-refresh and
 * load-more. initViews builds the views and the load-more handler, while initData fetches the
 * first page plus the slider data. Both paths append rows to the adapter through fillGoods, and
 * they share m_currentPage and the loading state. The fragment is registered on EventBus between
 * onCreate and onDestroy, so an EarnCoinRefreshEvent clears the list and reloads it. Tapping a row
 * opens ExchangeGoodsDetailActivity with the goods serialized as JSON.
 */
package com.talvirio.yiqigouwu.exchangegoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nineoldandroids.view.ViewHelper;
import com.victor.loading.rotate.RotateLoading;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.dto.DtoExchangeGoods;
import com.talvirio.yiqigouwu.events.EarnCoinRefreshEvent;
import com.talvirio.yiqigouwu.util.HttpUtil;
import com.talvirio.yiqigouwu.util.Pub;
import com.talvirio.yiqigouwu.view.ScrollableHelper;
import com.talvirio.yiqigouwu.view.ScrollableLayout;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, ExchangeGoodsAdapter.OnRecyclerViewItemClickListener {

    LinearLayoutManager m_layoutManager;
    private View m_rootView;
    private ScrollableLayout m_scrollLayout;
    private UltimateRecyclerView m_ultimateRecyclerView;
    private ExchangeGoodsAdapter m_adapter=null;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    /**
     * Number of the last page fetched. initData resets it to 1, and load-more raises it before a
     * request and lowers it again if the request fails.
     */
    private int m_currentPage = 1;
    /**
     * Base endpoint, set in initViews. Load-more appends "&page=N" to it, while initData requests
     * it without a page.
     */
    private String m_accessUrl="";
    private SliderLayout m_slider;
    private RotateLoading m_loadingView;
    /**
     * Set to false by the first pull-to-refresh and never set back. After that, no load, including
     * one from an EarnCoinRefreshEvent, shows the spinner.
     */
    private boolean m_isShowLoading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    //EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //EventBus
    public void onEventMainThread(EarnCoinRefreshEvent event) {
        // The list is cleared first because initData only appends rows.
        m_adapter.clearData();
        initData();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        m_accessUrl="index.php?method=ExchangeGoods.phone_get_exchange_goods_request";
        Log.d("david", "EarnCoinRecommandGoodsFragment create view");
        m_rootView = inflater.inflate(R.layout.fragment_exchange_goods, container, false);
        if (m_rootView == null) {
            Log.d("david", "EarnCoinRecommandGoodsFragment onCreateView:m_rootView=null");
        }

        m_slider = (SliderLayout) m_rootView.findViewById(R.id.slider);

        m_scrollLayout = (ScrollableLayout) m_rootView.findViewById(R.id.scrollableLayout);
        // Must run before initScrollbar, whose scroll listener uses m_swipeRefreshLayout.
        initPullDownView(m_rootView);

        m_loadingView = (RotateLoading) m_rootView.findViewById(R.id.rotateloading);
        //list view
        m_ultimateRecyclerView = (UltimateRecyclerView) m_rootView.findViewById(R.id.recyclerView);

        m_layoutManager = new LinearLayoutManager(getActivity());
        m_ultimateRecyclerView.setLayoutManager(m_layoutManager);
        m_adapter=new ExchangeGoodsAdapter(this);
        m_ultimateRecyclerView.setAdapter(m_adapter);
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(getContext())
                .inflate(R.layout.progress_bar_loading_more, null));
        m_ultimateRecyclerView.enableLoadmore();

        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Nothing is paged in until the first page has filled the adapter.
                if(m_adapter.getAdapterItemCount()==0) return;
                // Example: with page 1 loaded, the next request is for page 2. If it fails, the
                // failure handler puts the counter back to 1, so page 2 is asked for again.
                m_currentPage++;
                m_adapter.getCustomLoadMoreView().setVisibility(View.VISIBLE);

                HttpUtil.get(HttpUtil.getAccessUrl(m_accessUrl+"&page="+m_currentPage), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            m_adapter.getCustomLoadMoreView().setVisibility(View.INVISIBLE);
                            fillGoods(response);
                            m_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            handleError("解析服务器json数据出现错误，请稍后再试!");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        m_currentPage--;
                        m_adapter.getCustomLoadMoreView().setVisibility(View.INVISIBLE);
                        // Notifying ends the list's load-more state, so the next scroll to the end asks this page again.
                        m_adapter.notifyDataSetChanged();
                        handleError("获取服务器数据出现错误，请稍后再试!");
                    }

                    // With no body (a timeout, no network) or a JSON body, the library calls this form instead.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, "", throwable);
                    }
                });

            }
        });

        initScrollbar();
        return m_rootView;
    }

    /**
     * Appends one DtoExchangeGoods to the adapter per entry in "rows" and never clears it. A
     * missing "pageInfo" or "rows", or any missing field in a row, throws JSONException, which the
     * callers report through handleError.
     */
    private void fillGoods(JSONObject response) throws JSONException{

        //解析填写deal list
        JSONObject object = (JSONObject) response.get("pageInfo");
        JSONArray itemArray = (JSONArray) response.get("rows");
        for (int i = 0; i < itemArray.length(); i++) {

            DtoExchangeGoods item = new DtoExchangeGoods();
            JSONObject oneNode = (JSONObject) itemArray.get(i);
            item.setId(oneNode.get("id").toString());
            item.setTitle(oneNode.get("title").toString());
            item.setShopNick(oneNode.get("shopnick").toString());
            // The size suffix is appended to the whole URL. For example, "a.jpg" becomes
            // "a.jpg_230x230.jpg".
            item.setMainPhoto(oneNode.get("picurl").toString()+"_230x230.jpg");
            item.setPrice(oneNode.get("price").toString());
            item.setCommissionRate(oneNode.get("commissionrate").toString());
            item.setDiscountPrice(oneNode.get("discountprice").toString());
            // needcoins, limitcount and sale must be integer strings for parseInt.
            item.setNeedCoins(Integer.parseInt(oneNode.get("needcoins").toString()));
            item.setStartTime(oneNode.get("starttime").toString());
            item.setEndTime(oneNode.get("endtime").toString());
            item.setFromWhere(oneNode.get("fromwhere").toString());
            item.setLimitCount(Integer.parseInt(oneNode.get("limitcount").toString()));
            item.setSaleCount(Integer.parseInt(oneNode.get("sale").toString()));
            item.setSourceGoodsId(oneNode.get("sourcegoodsid").toString());
            if(oneNode.has("extra_info")){
                item.setExtraInfo(oneNode.getString("extra_info"));
            }

            m_adapter.add(item);
        }
    }

    /**
     * Pull-to-refresh is enabled only while the layout is scrolled to the very top, so a downward
     * drag elsewhere scrolls instead of refreshing.
     */
    private void initScrollbar() {

        m_scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY) {
                if (currentY == 0) {
                    m_swipeRefreshLayout.setEnabled(true);
                } else {
                    m_swipeRefreshLayout.setEnabled(false);
                }
                ViewHelper.setTranslationY(m_slider, currentY * 0);
            }
        });
        // Registers this fragment, and so its inner list through getScrollableView, as the view
        // the scrollable layout coordinates with.
        m_scrollLayout.getHelper().setCurrentScrollableContainer(this);
    }

    /**
     * Rebuilds the slider from "sliders". Each slide keeps its "target" and "title" in its bundle
     * so the click handler can pass them to handleAdClick. "slidersheight" is in dp and is scaled
     * by screen density; for example, 150 at density 3.0 gives 450 px.
     */
    private void initSlideView(JSONObject response) throws JSONException{
        JSONArray slides = (JSONArray) response.get("sliders");
        int sliderHeight = response.getInt("slidersheight");
        // Removing the old slides stops a refresh from adding duplicates.
        m_slider.removeAllSliders();
        if (slides != null){
            for(int i=0;i<slides.length();i++){
                JSONObject slider = (JSONObject) slides.get(i);
                DefaultSliderView sliderView = new DefaultSliderView(getContext());
                sliderView
                        .image(slider.getString("picurl"));
                Bundle bundle = new Bundle();
                sliderView.bundle(bundle);
                sliderView.getBundle()
                        .putString("target", slider.getString("target"));
                sliderView.getBundle()
                        .putString("title", slider.getString("title"));

                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        handleAdClick(slider.getBundle().getString("target"),slider.getBundle().getString("title"));
                    }
                });
                m_slider.addSlider(sliderView);

            }
        }

        ViewGroup.LayoutParams params = m_slider.getLayoutParams();
        params.height = (int) (sliderHeight*Pub.getScreenDensity(getContext()));
        m_slider.setLayoutParams(params);
        m_slider.setClickable(true);
        // Decided by the slide count. One slide: shown without a page indicator.
        // None: hidden. More: shown with an indicator. Auto-cycling is stopped in both visible
        // cases.
        if (slides.length() == 1) {
            m_slider.setVisibility(View.VISIBLE);
            m_slider.getPagerIndicator().setVisibility(View.INVISIBLE);
            m_slider.stopAutoCycle();
        } else if (slides.length() < 1) {
            m_slider.setVisibility(View.INVISIBLE);

        } else {
            m_slider.setVisibility(View.VISIBLE);
            m_slider.getPagerIndicator().setVisibility(View.VISIBLE);
            m_slider.stopAutoCycle();
        }



    }
    /**
     * Loads the first page and the slider from the base URL. Callers that refresh clear the
     * adapter beforehand, since fillGoods appends. The slider is rebuilt after the rows, and a
     * parse error in either one stops the spinner and reports the error.
     */
    @Override
    protected void initData() {
        if(m_isShowLoading)
            m_loadingView.start();

        HttpUtil.get(HttpUtil.getAccessUrl(m_accessUrl), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    m_swipeRefreshLayout.setRefreshing(false);
                    fillGoods(response);
                    initSlideView(response);
                    // Every successful load restarts paging, so the next load-more asks for page
                    // 2.
                    m_currentPage = 1;
                    m_adapter.notifyDataSetChanged();
                    m_loadingView.stop();
                } catch (JSONException e) {
                    m_loadingView.stop();
                    handleError("解析服务器json数据出现错误，请稍后再试!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                m_loadingView.stop();
                m_swipeRefreshLayout.setRefreshing(false);
                handleError(responseString+"获取服务器数据出现错误，请稍后再试!");
            }

            // With no body (a timeout, no network) or a JSON body, the library calls this form instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, "", throwable);
            }
        });

    }

    @Override
    public View getScrollableView() {
        // Returns null before initViews has created the list.
        return m_ultimateRecyclerView == null ? null : m_ultimateRecyclerView.mRecyclerView;
    }

    private void initPullDownView(View parentView) {
        m_swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_container);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // listen refresh event
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before the reload so that the newly fetched page replaces the
                // old ones instead of being added after them.
                m_isShowLoading = false;
                // start refresh

                m_adapter.clearData();

                initData();

            }
        });
    }

    @Override
    public void onItemClick(View view, DtoExchangeGoods data) {
        // The goods travel as JSON under the "dtoexchangegoods" key, the same key
        // ExchangeGoodsDetailSelfActivity reads.
        Gson gson = new Gson();
        String dtoexchangegoods = gson.toJson(data);
        Intent intent = new Intent(getActivity(),ExchangeGoodsDetailActivity.class);
        //传递参数
        Bundle bundle = new Bundle();
        bundle.putString("dtoexchangegoods",dtoexchangegoods);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
