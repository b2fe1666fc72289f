/*
 * Shows the user's coin records in a paged list. initData requests page 1, clears the adapter and
 * refills it, while the load-more listener requests the next page and appends to the list. Both
 * paths go through fillData, which turns each JSON row into a DtoCoins. They share m_currentPage:
 * initData resets it to 1, and each load-more raises it before its request and lowers it again on
 * failure. Server errors, parse errors and network failures all end as a toast through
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
import com.talvirio.yiqigouwu.dto.DtoCoins;
import com.talvirio.yiqigouwu.util.HttpUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoinsRecordActivity extends AppCompatActivity  implements MyCoinsRecordAdapter.OnRecyclerViewItemClickListener{


    private UltimateRecyclerView m_ultimateRecyclerView;
    private MyCoinsRecordAdapter m_adapter=null;
    /**
     * Page number last requested, counting from 1; for example, after two successful scroll loads
     * it is 3.
     */
    private int m_currentPage=1;
    private RotateLoading m_loadingView;
    /**
     * Relative endpoint path; HttpUtil.getAccessUrl turns it into the full URL for every request.
     */
    private String m_accessUrl="index.php?method=User.phone_get_my_coins_record";


    @Override
    public void onItemClick(View view, DtoCoins data) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_my_coins_record);

        // Created before initView, which hands it to the recycler view and gives it the load-more
        // footer.
        m_adapter=new MyCoinsRecordAdapter(this);

        // initView must run first because initData starts m_loadingView, which initView looks up.
        initView();
        initData();
    }

    private void fillData(JSONObject response) throws JSONException {

        // A response with an error key is shown as a toast and adds no rows; otherwise each
        // element of rows becomes one appended DtoCoins.
        if (response.has("error"))
        {
            handleError(response.getString("error"));
        }
        else {
            JSONObject pageInfo = (JSONObject) response.get("pageInfo");
            JSONArray itemArray = (JSONArray) response.get("rows");
            for (int i = 0; i < itemArray.length(); i++) {
                DtoCoins coins = new DtoCoins();
                JSONObject oneNode = (JSONObject) itemArray.get(i);
                coins.setId(oneNode.get("id").toString());
                // The amount is parsed from the field's string form, so a value like -30 becomes a
                // negative count, which the adapter shows in red.
                coins.setCount(Integer.parseInt(oneNode.get("coins").toString()));
                coins.setCreatetime(oneNode.get("createtime").toString());
                coins.setStatus(oneNode.get("status").toString());
                coins.setReason(oneNode.get("reason").toString());
                m_adapter.add(coins);
            }
        }
    }



    protected void initData() {
        m_loadingView.start();
        RequestParams params=HttpUtil.getPubRequestParams();
        // Reset so that a reload always starts again from the first page.
        m_currentPage=1;
        params.add("page", String.valueOf(m_currentPage));

        HttpUtil.get(HttpUtil.getAccessUrl(m_accessUrl), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Clearing first makes page 1 replace the list rather than append to it.
                    m_adapter.clearData();
                    fillData(response);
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
                handleError(responseString + "获取服务器数据出现错误，请稍后再试!");
            }

            // With no body (a timeout, no network) or a JSON body, the library calls this form instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Passing an empty body makes the toast show only the generic message.
                onFailure(statusCode, headers, "", throwable);
            }
        });
    }

    public void handleError(String error)
    {
        Toast.makeText(this,error,Toast.LENGTH_SHORT).show();
    }

    private void initView() {

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView pageTitle = (TextView)findViewById(R.id.pageTitle);
        pageTitle.setText("赚取金豆记录");


        m_ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        m_ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        m_ultimateRecyclerView.setAdapter(m_adapter);

        m_loadingView = (RotateLoading) findViewById(R.id.rotateloading);

        // add the custom view for the progressbar on the bottom.

        m_adapter.setCustomLoadMoreView(View.inflate(this, R.layout.progress_bar_loading_more, null));

        m_ultimateRecyclerView.enableLoadmore();
        m_ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Does nothing while the list is empty, for example before page 1 has loaded or
                // when it returned no rows, so the counter cannot run ahead.
                if(m_adapter.getAdapterItemCount()==0) return;
                // A failed request rolls the counter back, so the next scroll asks for that page again.
                m_currentPage++;
                // Shows the footer spinner until this request finishes.
                m_adapter.getCustomLoadMoreView().setVisibility(View.VISIBLE);
                RequestParams params=HttpUtil.getPubRequestParams();
                params.add("page", String.valueOf(m_currentPage));

                HttpUtil.get(HttpUtil.getAccessUrl(m_accessUrl), params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Hidden before parsing so that it disappears even when parsing
                            // throws.
                            m_adapter.getCustomLoadMoreView().setVisibility(View.INVISIBLE);
                            // A page with no rows appends nothing, and the counter is not rolled
                            // back.
                            fillData(response);
                            m_adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            handleError("解析服务器json数据出现错误，请稍后再试!");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // For example, a failed request for page 3 sets the counter back to 2.
                        m_currentPage--;
                        m_adapter.getCustomLoadMoreView().setVisibility(View.INVISIBLE);
                        // Notifying ends the list's load-more state, so the next scroll to the end asks this page again.
                        m_adapter.notifyDataSetChanged();
                        handleError("获取服务器数据出现错误，请稍后再试!");
                    }

                    // With no body (a timeout, no network) or a JSON body, the library calls this form instead.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Passing an empty body leads to the same generic toast.
                        onFailure(statusCode, headers, "", throwable);
                    }
                });



            }
        });

    }
}
