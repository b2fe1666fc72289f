/*
 * Shows the details of one exchangeable goods item, which arrives as a JSON string in the intent
 * extra "dtoexchangegoods" and is turned into a DtoExchangeGoods with Gson. On start it asks the
 * server for a pay address and, if one comes back, highlights it inside the step-four instruction
 * text. The view-goods button opens the item's source page through the trade service. The exchange
 * button sends users without a Taobao uid to LoginActivity; otherwise it posts the exchange
 * request, lets fillData apply the reply, and when an order id comes back sets the trade ISV code
 * from it before opening the same item page.
 */
package com.talvirio.yiqigouwu.exchangegoods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoExchangeGoods;
import com.talvirio.yiqigouwu.events.LoginEvent;
import com.talvirio.yiqigouwu.util.HttpUtil;
import com.talvirio.yiqigouwu.util.Pub;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsDetailActivity extends AppCompatActivity {

    /**
     * Set in onCreate before initView, so the click handlers can read it.
     */
    private DtoExchangeGoods    m_exchangeGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, since getExtras() returns null otherwise and the
        // chained call throws.
        String json = this.getIntent().getExtras().getString("dtoexchangegoods");
        Log.d("test",json);
        Gson g = new Gson();
        m_exchangeGoods = g.fromJson(json, DtoExchangeGoods.class);
        // The layout must be set before initView and initPayAddress look up its views.
        setContentView(R.layout.activity_exchange_goods_detail);

        initView();
        initData();
    }

    /**
     * Applies an exchange reply. An "error" key only raises a toast and yields null; otherwise a
     * "userCoins" value updates the current user's coins and a LoginEvent announces the change,
     * and the "orderid" value, if any, is returned.
     */
    private String fillData(JSONObject response) throws JSONException {
        String  s = null;
        if ( response.has("error") )
            Toast.makeText(this, response.getString("error"), Toast.LENGTH_SHORT).show();
        else {
            if (response.has("userCoins")) {
                // The coin count arrives as a string; Integer.parseInt throws
                // NumberFormatException when it is not a whole number.
                Pub.currentUser.setCoins(Integer.parseInt(response.getString("userCoins")));
                EventBus.getDefault().post(new LoginEvent(Pub.currentUser));
            }
            if ( response.has("orderid")) {
                s = response.getString("orderid");
            }
        }
        return  s;
    }

    /**
     * Opens the trade service's item detail page for the given item id with the app's taoke pid;
     * both callbacks have empty bodies, so the trade outcome is not acted on here.
     */
    private void showAtbItemDetailByItemId ( String id )
    {
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = Pub.taokePid;

        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        ItemDetailPage itemDetailPage = new ItemDetailPage( id, null);
        tradeService.show(itemDetailPage, taokeParams, this,null, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }
            @Override
            public void onPaySuccess(TradeResult tradeResult) {

            }
        });
    }

    /**
     * Sends only the common request params; a reply without "payaddress" leaves the step-four text
     * as the layout defines it.
     */
    private void initData(){
        RequestParams params = HttpUtil.getPubRequestParams();
        HttpUtil.post(HttpUtil.getAccessUrl("index.php?method=ExchangeGoods.phone_get_pay_address"), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if ( response.has("payaddress") ) {
                                initPayAddress ( response.get("payaddress").toString() );
                            }
                        } catch ( JSONException e ) {
                            Toast.makeText(ExchangeGoodsDetailActivity.this,"解析服务器json数据出现错误，请稍后再试!",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // responseString can be null, which string concatenation renders as
                        // "null".
                        Toast.makeText(ExchangeGoodsDetailActivity.this,responseString+"获取服务器数据出现错误，请稍后再试!",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Embeds the address in the step-four instruction and colors only the address green.
     */
    private  void  initPayAddress ( String addres ) {
        if ( !Pub.isEmptyString(addres)) {
            String str = "4、在找人代付页面的“代付人支付宝账户或手机号码”输入框中输入 ”"+addres+"“(请记录下这个帐号，下单后需要填写的)，然后点击确定（如下图）";
            // indexOf returns the first occurrence, which is the inserted address unless the fixed
            // prefix already contains it; e.g. an 11-character address at offset 40 gives a span
            // from 40 up to 51.
            int bstart = str.indexOf(addres);
            int bend = bstart + addres.length();

            SpannableStringBuilder style = new SpannableStringBuilder(str);  //创建样式
            style.setSpan(new ForegroundColorSpan(Color.GREEN),                       //设置指定位置文字的颜色
                    bstart, bend,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView step4View = (TextView)findViewById(R.id.exchange_step4);
            step4View.setText(style);
        }
    }

    private void initView() {
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeGoodsDetailActivity.this.finish();
            }
        });

        TextView    pageTitle = (TextView) findViewById(R.id.pageTitle );
        pageTitle.setText("金豆兑换");

        Button viewGoodsButton =  (Button) findViewById(R.id.viewGoodsButton );
        viewGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAtbItemDetailByItemId(m_exchangeGoods.getSourceGoodsId());
            }
        });

        Button exchangeButton = (Button)  findViewById(R.id.exchangeButton);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty Taobao uid counts as not logged in: login is started for a
                // result with request code 1 and an empty bundle, and the exchange is not sent.
                if ( Pub.currentUser.getTaobaoUid() == null || "".equals(Pub.currentUser.getTaobaoUid())) {
                    Intent intent = new Intent(ExchangeGoodsDetailActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
                else {
                    RequestParams params = HttpUtil.getPubRequestParams();
                    // The server identifies the goods by its id, sent alongside the common params.
                    params.add ( "goodsid", m_exchangeGoods.getId());
                    HttpUtil.post(HttpUtil.getAccessUrl("index.php?method=ExchangeGoods.phone_do_exchange_goods"), params,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        String  newOrderId = fillData(response);
                                        // No order id, whether from an error reply or a reply
                                        // without one, means the trade page is not opened.
                                        if ( !Pub.isEmptyString(newOrderId)) {
                                            // The ISV code is the extra info, or "exchangegoods"
                                            // when that is empty, followed by a comma and the
                                            // order id; e.g. order 123 with no extra info gives
                                            // "exchangegoods,123". It is set on TradeConfigs
                                            // before the item page is opened.
                                            if ( Pub.isEmptyString(m_exchangeGoods.getExtraInfo())) {
                                                TradeConfigs.defaultISVCode = "exchangegoods," + newOrderId;
                                            }
                                            else
                                                TradeConfigs.defaultISVCode = m_exchangeGoods.getExtraInfo()+","+newOrderId;
                                            showAtbItemDetailByItemId(m_exchangeGoods.getSourceGoodsId());
                                        }
                                    } catch ( JSONException e ) {
                                        Toast.makeText(ExchangeGoodsDetailActivity.this,"解析服务器json数据出现错误，请稍后再试!",Toast.LENGTH_SHORT).show();

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    Toast.makeText(ExchangeGoodsDetailActivity.this,responseString+"获取服务器数据出现错误，请稍后再试!",Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }
}
