/*
 * Shows a scrolling list of goods pulled as JSON from a server path, either the one passed in the
 * "url" argument or a default recommended-goods path. initData fetches the first page with the
 * spinner running, and the load-more listener fetches page currentPage+1 each time the list is
 * scrolled to its end. Both routes hand the response to fillReCommandGoods, which appends to the
 * adapter in one of two JSON shapes picked by m_goodsType. An EarnCoinRefreshEvent, received
 * between onCreate and onDestroy, clears the adapter and reloads from the first page. Tapping an
 * item sets the trade SDK's ISV code and opens that item's detail page by one of two SDK routes
 * chosen by its fromWhere value.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.PromotionsPage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.victor.loading.rotate.RotateLoading;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.dto.DtoGoods;
import com.talvirio.yiqigouwu.events.EarnCoinRefreshEvent;
import com.talvirio.yiqigouwu.util.HttpUtil;
import com.talvirio.yiqigouwu.util.Pub;
import com.talvirio.yiqigouwu.view.ScrollableHelper;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnCoinRecommandGoodsFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer,EarnCoinRecommandGoodsAdapter.OnRecyclerViewItemClickListener{

    /**
     * Values for the "type" argument; the default is GOODS_TYPE_RECOMMAND, and only
     * GOODS_TYPE_SEARCH changes behaviour here, by dropping the root padding and switching the
     * JSON shape that fillReCommandGoods reads.
     */
    public static int GOODS_TYPE_HOT=1;
    public static int GOODS_TYPE_NEW=2;
    public static int GOODS_TYPE_RECOMMAND=3;
    public static int GOODS_TYPE_SEARCH=4;

    private UltimateRecyclerView m_ultimateRecyclerView;
    private EarnCoinRecommandGoodsAdapter m_adapter=null;
    LinearLayoutManager m_layoutManager;
    private View m_rootView;
    private RotateLoading m_loadingView;
    private int m_goodsType=GOODS_TYPE_RECOMMAND;
    /**
     * Page number of the last page asked for; initData sets it back to 1 after a good first load,
     * so the next load-more asks for page 2.
     */
    private int currentPage=1;
    /**
     * Relative server path with a query string already in it, because load-more appends "&page=N"
     * directly to it.
     */
    private String m_accessUrl="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the span in which refresh events
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the adapter; it expects initViews to have built
     * m_adapter already.
     */
    public void onEventMainThread(EarnCoinRefreshEvent event){
        // fillReCommandGoods only appends, so without this clear the reloaded first page would be
        // added after the old rows.
        m_adapter.clearData();
        initData();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When arguments exist but hold no "type", Bundle.getInt gives 0, which matches no type
        // constant, so the non-search JSON shape is used.
        if(getArguments()!=null){
            m_accessUrl=getArguments().getString("url");
            m_goodsType=getArguments().getInt("type");
        }
        if(m_accessUrl==null||"".equals(m_accessUrl)){
            m_accessUrl="index.php?method=Goods.phone_get_recommand_goods_request&ordercolumn=commissionrate";
        }

        Log.d("devlog", "EarnCoinRecommandGoodsFragment create view");
        m_rootView=inflater.inflate(R.layout.fragment_earn_coin_recommand_goods, container,false);
        if(m_rootView==null){
            Log.d("devlog", "EarnCoinRecommandGoodsFragment onCreateView:m_rootView=null");
        }
        if(m_goodsType==GOODS_TYPE_SEARCH){
            m_rootView.setPadding(0,0,0,0);
        }
        m_loadingView=(RotateLoading)m_rootView.findViewById(R.id.rotateloading);
        m_ultimateRecyclerView=(UltimateRecyclerView)m_rootView.findViewById(R.id.recyclerView);
        m_layoutManager=new LinearLayoutManager(getActivity());
        m_ultimateRecyclerView.setLayoutManager(m_layoutManager);
        m_adapter=new EarnCoinRecommandGoodsAdapter(this);
        m_ultimateRecyclerView.setAdapter(m_adapter);
        // The load-more footer is inflated with no parent and kept invisible until a page request
        // is actually in flight.
        m_adapter.setCustomLoadMoreView(LayoutInflater.from(getContext())
                .inflate(R.layout.progress_bar_loading_more, null));
        m_ultimateRecyclerView.enableLoadmore();
        m_adapter.getCustomLoadMoreView().setVisibility(View.INVISIBLE);
        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // An empty list means the first page has not arrived yet; that page comes only
                // from initData, so scrolling does not request page 2 early.
                if(m_adapter.getAdapterItemCount()==0) return;
                // The page advances before the request; a failed request moves it back.
                currentPage++;
                m_adapter.getCustomLoadMoreView().setVisibility(View.VISIBLE);
                // With the default path and currentPage now 2, the path passed on ends in
                // "ordercolumn=commissionrate&page=2".
                String accessUrl= HttpUtil.getAccessUrl(m_accessUrl+"&page="+currentPage);
                HttpUtil.get(accessUrl, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            m_adapter.getCustomLoadMoreView().setVisibility(View.INVISIBLE);
                            // New rows are appended behind the existing ones; a parse error,
                            // including a non-numeric coin count, lands in the catch below.
                            fillReCommandGoods(response);
                            m_adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            handleError("解析服务器json数据出现错误，请稍后再试!");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        currentPage--;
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

        return m_rootView;
    }

    /**
     * Appends one DtoGoods per JSON row to the adapter without notifying it, so callers call
     * notifyDataSetChanged afterwards. Search responses keep their rows under items.aitaobao_item
     * and all get fromWhere "5"; other responses keep them under rows and carry their own
     * fromwhere. JSONObject.get throws on a missing key, so every key read without a has() check
     * must be present, and the error goes up to the caller's catch.
     */
    private void fillReCommandGoods(JSONObject response) throws JSONException {
        if(m_goodsType==GOODS_TYPE_SEARCH){
            // A search response with no "items" key adds nothing and raises no error.
            if(response.has("items")){
                JSONObject items=(JSONObject)response.get("items");
                if(items!=null){
                    JSONArray itemArray=(JSONArray)items.get("aitaobao_item");
                    for(int i=0;i<itemArray.length();i++){
                        DtoGoods goods=new DtoGoods();
                        JSONObject oneNode=(JSONObject)itemArray.get(i);
                        goods.setTitle(oneNode.get("title").toString());
                        goods.setShopNick(oneNode.get("nick").toString());
                        // The thumbnail URL is the picture URL with a size suffix added, so
                        // ".../a.jpg" becomes ".../a.jpg_230x230.jpg".
                        goods.setMainPhoto(oneNode.get("pic_url").toString()+"_230x230.jpg");
                        goods.setPrice(oneNode.get("price").toString());
                        goods.setDiscountPrice(oneNode.get("coupon_price").toString());
                        goods.setCommissionRate(oneNode.get("commission_rate").toString());
                        // Integer.parseInt throws NumberFormatException rather than JSONException
                        // on a non-integer; both callers catch Exception, so it is still handled.
                        goods.setGiveCoins(Integer.parseInt(oneNode.get("giveconins").toString()));
                        goods.setFromWhere("5");//5代表淘宝开放平台的商品
                        goods.setSourceGoodsId(oneNode.get("open_iid").toString());
                        // extra_info is optional; without it the goods keep no extra info and
                        // onItemClick falls back to the fixed ISV code.
                        if(oneNode.has("extra_info")){
                            goods.setExtraInfo(oneNode.getString("extra_info"));
                        }
                        m_adapter.add(goods);
                    }
                }
            }
        }else {
            // Read but not used further; because get throws when the key is missing, the response
            // must still contain "pageInfo".
            JSONObject object=(JSONObject)response.get("pageInfo");
            JSONArray itemArray=(JSONArray)response.get("rows");
            for(int i=0;i<itemArray.length();i++){
                DtoGoods goods=new DtoGoods();
                JSONObject oneNode=(JSONObject)itemArray.get(i);
                goods.setTitle(oneNode.get("title").toString());
                goods.setShopNick(oneNode.get("shopnick").toString());
                goods.setMainPhoto(oneNode.get("picurl").toString()+"_230x230.jpg");
                goods.setPrice(oneNode.get("price").toString());
                goods.setCommissionRate(oneNode.get("commissionrate").toString());
                goods.setDiscountPrice(oneNode.get("discountprice").toString());
                goods.setGiveCoins(Integer.parseInt(oneNode.get("giveconins").toString()));
                goods.setFromWhere(oneNode.get("fromwhere").toString());
                goods.setSourceGoodsId(oneNode.get("sourcegoodsid").toString());
                if(oneNode.has("extra_info")){
                    goods.setExtraInfo(oneNode.getString("extra_info"));
                }
                m_adapter.add(goods);
            }
         }
    }

    /**
     * Loads the first page; the spinner is stopped on every exit path, whether success, parse
     * error or request failure.
     */
    @Override
    protected void initData() {
        m_loadingView.start();
        String accessUrl= HttpUtil.getAccessUrl(m_accessUrl);
        HttpUtil.get(accessUrl, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Runs before parsing, so a server-side error reply is shown through
                    // handleError with the exception's message instead of being read as rows.
                    Pub.checkJsonResponse(response);//检查返回的json是否包含异常情况，若有则抛出异常
                    fillReCommandGoods(response);
                    currentPage=1;
                    m_adapter.notifyDataSetChanged();
                    m_loadingView.stop();
                } catch (Exception e) {
                    m_loadingView.stop();
                    handleError(e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                m_loadingView.stop();
                // The JSON-form failure below passes an empty string, so in that case only the
                // fixed message is shown.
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
        // Gives the scroll helper the inner RecyclerView, or null when called before initViews has
        // created the views.
        return m_ultimateRecyclerView==null?null:m_ultimateRecyclerView.mRecyclerView;
    }

    @Override
    public void onItemClick(View view, DtoGoods data) {
        // defaultISVCode is a static SDK setting shared by every later trade call, so it is reset
        // on each click to match the tapped goods, with "givecoins" when the goods have no extra
        // info.
        if(Pub.isEmptyString(data.getExtraInfo())){
            TradeConfigs.defaultISVCode="givecoins";
        }else {
            TradeConfigs.defaultISVCode=data.getExtraInfo();
        }
        // A fromWhere other than "5", "1" or "2" opens nothing.
        if(data.getFromWhere().equals("5")) {//5代表goods是通过淘宝开放平台搜索出来的，其它的都是通过淘宝客接口获取的
            showAtbItemDetailByItemId(data.getSourceGoodsId(), data.getCommissionRate());
        }else if(data.getFromWhere().equals("1")||data.getFromWhere().equals("2")) {
            showTaokeItemDetailByItemId(data.getSourceGoodsId());
        }
    }

    /**
     * Opens the SDK promotions page for a fixed shop and reports failure with its code and
     * message, or success, in a toast.
     */
    private void showPromotionsPage(){
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        PromotionsPage promotionsPage = new PromotionsPage("shop", "商家测试帐号17");
        tradeService.show(promotionsPage, null, getActivity(), null, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getContext(), "失败 " + code + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(getContext(), "成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the goods and their commission rate through Pub.addAtbGoodsToMonitor before
     * opening the detail page by open id with the shared pid; an SDK failure shows nothing.
     */
    private void showAtbItemDetailByItemId(String openId,String commissionRate){
        Pub.addAtbGoodsToMonitor(openId,commissionRate,getContext());
        TaokeParams taokeParams=new TaokeParams();
        taokeParams.pid= Pub.taokePid;
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        ItemDetailPage itemDetailPage = new ItemDetailPage(openId,null);//opentaobaoitemdetailpage
        tradeService.show(itemDetailPage, taokeParams, getActivity(), null, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(getActivity(),"付款成功，金豆会在3分钟内放到你的账户(处于冻结状态)，收货评价后会自动解冻。",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens an item detail page through the SDK item service by numeric item id with the shared
     * pid. goodsId must be a decimal number, since Long.parseLong throws NumberFormatException
     * otherwise, and nothing in onItemClick catches it.
     */
    public void showTaokeItemDetailByItemId(String goodsId){
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = Pub.taokePid;
        taokeParams.unionId = "null";
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByItemId(getActivity(), new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        Toast.makeText(getActivity(),"付款成功，金豆会在3分钟内放到你的账户(处于冻结状态)，收货好评后会自动增加你的金豆。",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Only a failed order-result query gets its own message; every other
                        // failure code is reported as a cancelled trade.
                        if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code){
                            Toast.makeText(getContext(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(), "交易取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                taeWebViewUiSettings,
                Long.parseLong(goodsId),
                1,//detail type
                null,//exParams
                taokeParams);
    }

}
