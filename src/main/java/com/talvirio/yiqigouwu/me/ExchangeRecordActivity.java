/*
 * Shows the user's records of goods exchanged for coins, fetched from the server one page at a
 * time. initView wires the back button, title, recycler view, adapter and load-more listener, and
 * initData then requests page 1, clears the adapter and refills it through fillData. Scrolling to
 * the end of the list requests the next page and appends its rows through the same fillData.
 * m_currentPage tracks the last page asked for and is stepped back when a load-more request fails.
 * Server "error" fields, parse failures and network failures all end in a short toast from
 * handleError.
 */
package com.talvirio.yiqigouwu.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.victor.loading.rotate.RotateLoading;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoExchangeOrder;
import com.talvirio.yiqigouwu.util.HttpUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's item click listener, since the adapter's constructor registers the
 * activity it is given.
 */
public class ExchangeRecordActivity extends AppCompatActivity implements ExchangeRecordAdapter.OnRecyclerViewItemClickListener {
    private RotateLoading m_loadingView;
    private UltimateRecyclerView m_ultimateRecyclerView;
    private ExchangeRecordAdapter m_adapter = null;
    /**
     * Last page requested: initData resets it to 1, each load-more raises it before its request,
     * and a failed load-more lowers it again.
     */
    private int m_currentPage = 1;
    /**
     * The same relative path serves every page and passes through HttpUtil.getAccessUrl before
     * each request; only the page parameter differs.
     */
    private String m_accessUrl = "index.php?method=User.phone_get_my_exchange_record";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_exchange_record);
        // The adapter must exist before initView, which attaches it to the recycler view and gives
        // it its load-more view.
        m_adapter = new ExchangeRecordAdapter(this);
        initView();
        // initView must run first, because initData starts m_loadingView, which initView looks up.
        initData();
    }

    /**
     * Item clicks reach here but have no effect.
     */
    @Override
    public void onItemClick(View view, DtoExchangeOrder data) {

    }

    /**
     * Appends one DtoExchangeOrder per element of the "rows" array, in array order, without
     * clearing the adapter first; callers clear and notify as they need. A response carrying an
     * "error" key is shown as a toast and adds nothing. A missing key throws JSONException, and
     * any rows added before the failing one stay in the adapter.
     */
    private void fillData(JSONObject jsonObj) throws JSONException{
        if (jsonObj.has("error")) {
            handleError(jsonObj.getString("error"));
            return;
        } else {
            JSONObject pageInfo = (JSONObject)jsonObj.get("pageInfo");
            JSONArray dataArray = (JSONArray)jsonObj.get("rows");
            for (int i = 0; i < dataArray.length(); i++) {
                DtoExchangeOrder dtoOrder = new DtoExchangeOrder();
                JSONObject oneNode = (JSONObject)dataArray.get(i);
                dtoOrder.setId(oneNode.get("id").toString());
                dtoOrder.setCreatetime(oneNode.get("createtime").toString());
                dtoOrder.setOrderCode(oneNode.get("ordercode").toString());
                dtoOrder.setGoodsId(oneNode.get("goodsid").toString());
                dtoOrder.setGoodsTitle(oneNode.get("goodstitle").toString());
                dtoOrder.setGoodsMainPhoto(oneNode.get("goodsmainphoto").toString());
                // amount and costcoins are parsed from their string form, so "12.5" becomes 12.5f
                // and "300" becomes 300; a non-numeric value throws NumberFormatException rather
                // than JSONException.
                dtoOrder.setAmount(Float.parseFloat(oneNode.get("amount").toString()));
                dtoOrder.setOrderStatus(oneNode.get("orderstatus").toString());
                dtoOrder.setCheckStatus(oneNode.get("checkstatus").toString());
                dtoOrder.setCheckMessage(oneNode.get("checkmessage").toString());
                dtoOrder.setCostCoins(Integer.parseInt(oneNode.get("costcoins").toString()));
                // add notifies its own inserted row, and the callers' later notifyDataSetChanged
                // then redraws the whole list.
                m_adapter.add(dtoOrder);
            }
        }
    }

    protected void initData() {
        m_loadingView.start();

        RequestParams params = HttpUtil.getPubRequestParams();
        // Always restarts from page 1, so reloading drops every page loaded before.
        m_currentPage = 1;
        params.add("page", String.valueOf(m_currentPage));
        HttpUtil.get(HttpUtil.getAccessUrl(m_accessUrl), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
                try {
                    // Clearing waits for a successful response, so the old rows stay visible
                    // during the request and remain if it fails.
                    m_adapter.clearData();
                    fillData(jsonObj);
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
                // The server's text body, or "" when forwarded from the JSON form below, is put in
                // front of the message.
                handleError(responseString + "获取服务器数据出现错误，请稍后再试!");
            }

            // With no body (a timeout, no network) or a JSON body, the library calls this form instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, "", throwable);
            }
        });
    }

    public void handleError(String error) {
        Toast.makeText(ExchangeRecordActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        ImageView backButton = (ImageView)this.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView pageTitle = (TextView)this.findViewById(R.id.pageTitle);
        pageTitle.setText("金豆兑换商品记录");

        m_ultimateRecyclerView = (UltimateRecyclerView)this
                .findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        m_ultimateRecyclerView.setLayoutManager(layoutManager);
        m_ultimateRecyclerView.setAdapter(m_adapter);
        m_loadingView = (RotateLoading)this.findViewById(R.id.rotateloading);

        //perform the loadmore logic
        m_adapter.setCustomLoadMoreView(View.inflate(this, R.layout.progress_bar_loading_more, null));
        // Turns on the end-of-list callback that the listener below handles.
        m_ultimateRecyclerView.enableLoadmore();

        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Does nothing while the list is empty, for example when page 1 had no rows, so no
                // page 2 is requested.
                if(m_adapter.getAdapterItemCount()==0) return;
                // The page is advanced before the request and stepped back on failure, so a failed
                // page is asked for again: after page 1, a scroll asks for page 2, a failure
                // returns the counter to 1, and the next scroll asks for page 2 again.
                m_currentPage += 1;
                m_adapter.getCustomLoadMoreView().setVisibility(View.VISIBLE);
                RequestParams params = HttpUtil.getPubRequestParams();
                params.add("page", String.valueOf(m_currentPage));
                HttpUtil.get(HttpUtil.getAccessUrl(m_accessUrl), params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
                        try {
                            // Hidden before parsing, so the spinner goes away even when fillData
                            // throws.
                            m_adapter.getCustomLoadMoreView().setVisibility(View.INVISIBLE);
                            // Appends without clearing, keeping earlier pages; an empty rows array
                            // adds nothing, but the counter stays on the new page.
                            fillData(jsonObj);
                            m_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            handleError("解析服务器json数据出现错误，请稍后再试!");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        m_currentPage -= 1;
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
    }
}
