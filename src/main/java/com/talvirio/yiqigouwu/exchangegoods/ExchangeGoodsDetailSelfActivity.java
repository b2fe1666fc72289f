/*
 * Shows one exchangeable goods item, passed in as JSON, together with the user's delivery address,
 * and sends the exchange request to the server. onCreate decodes the goods, then initView binds
 * the goods and the click handlers, and initData loads the user's address list. fillData or the
 * address picker's result fills m_userAddress, and initAddress then shows it. The exchange button
 * needs a logged-in user and a chosen address. On success it stores the new coin balance on the
 * shared Pub.currentUser and posts a LoginEvent.
 */
package com.talvirio.yiqigouwu.exchangegoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.ManageUserAddressActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoExchangeGoods;
import com.talvirio.yiqigouwu.dto.DtoUserAddress;
import com.talvirio.yiqigouwu.events.LoginEvent;
import com.talvirio.yiqigouwu.util.HttpUtil;
import com.talvirio.yiqigouwu.util.Pub;

import cz.msebera.android.httpclient.Header;
import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsDetailSelfActivity extends AppCompatActivity {
    /**
     * Decoded in onCreate from the "dtoexchangegoods" extra; initView and the exchange request
     * read its title, photo and id.
     */
    private DtoExchangeGoods m_exchangeGoods;
    private RelativeLayout m_noAddressContainer;
    private RelativeLayout m_addressContainer;
    /**
     * Stays null until an address arrives from the server list or the picker; the exchange button
     * refuses to post while it is null.
     */
    private DtoUserAddress m_userAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取传递来的兑换商品对象
        String json = getIntent().getExtras().getString("dtoexchangegoods");
        Gson gson = new Gson();
        m_exchangeGoods = gson.fromJson(json, DtoExchangeGoods.class);

        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_exchange_goods_self_detail);

        // initView must run first: fillData calls initAddress, which uses m_addressContainer and
        // m_noAddressContainer, and those are assigned only in initView.
        initView();
        initData();
    }

    /**
     * A response carrying "error" only shows that text and leaves the address as it was. Otherwise
     * only the first entry of "rows" is read and becomes m_userAddress. A missing key makes get
     * throw JSONException, which initData turns into a parse-error toast.
     */
    private void fillData(JSONObject response) throws JSONException {
        if (response.has("error")) {
            Toast.makeText(this, response.getString("error"), Toast.LENGTH_SHORT).show();
        } else {
            //解析第一个收货地址
            JSONArray itemArray = (JSONArray) response.get("rows");
            for (int i = 0; i < 1; i++) {

                JSONObject oneNode = (JSONObject) itemArray.get(i);
                m_userAddress = new DtoUserAddress();
                m_userAddress.setId(oneNode.get("id").toString());
                m_userAddress.setAddress(oneNode.get("address").toString());
                m_userAddress.setUserName(oneNode.get("username").toString());
                m_userAddress.setPhone(oneNode.get("phone").toString());

                // Any isdefault value other than 0 counts as the default address.
                if (oneNode.getInt("isdefault") == 0)
                    m_userAddress.setIsDefault(false);
                else
                    m_userAddress.setIsDefault(true);
                initAddress();
            }
        }
    }

    /**
     * Fetches the user's address list with the shared request parameters. It also runs again when
     * a non-address activity, such as the login screen, returns data.
     */
    protected  void initData(){
        RequestParams params = HttpUtil.getPubRequestParams();
        HttpUtil.get(HttpUtil.getAccessUrl("index.php?method=User.phone_get_address_list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    fillData(response);
                } catch (JSONException e) {
                    Toast.makeText(ExchangeGoodsDetailSelfActivity.this, "解析服务器json数据出现错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(ExchangeGoodsDetailSelfActivity.this, responseString+"获取服务器数据出现错误，请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without data, such as when the user backs out of the picker, are
        // ignored.
        if(data != null){
            // Request code 0 is used by both address containers to open the picker. Its
            // "addressJson" result replaces the current address directly, with no server call.
            if(requestCode == 0) {//地址返回
                String json = data.getStringExtra("addressJson");
                Gson gson = new Gson();
                m_userAddress = gson.fromJson(json, DtoUserAddress.class);

                initAddress();
            }
            else{//其它activity返回

                //刷新当前activity

                initData();
            }
        }
    }

    /**
     * Copies the address into the address container and shows it in place of the no-address
     * prompt. m_userAddress must be non-null here.
     */
    private void initAddress(){
        TextView address = (TextView) m_addressContainer.findViewById(R.id.address);
        TextView name = (TextView) m_addressContainer.findViewById(R.id.contactName);
        TextView phone = (TextView) m_addressContainer.findViewById(R.id.phoneNumber);

        address.setText(m_userAddress.getAddress());
        name.setText(m_userAddress.getUserName());
        phone.setText(m_userAddress.getPhone());

        m_addressContainer.setVisibility(View.VISIBLE);
        m_noAddressContainer.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        //返回按钮
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        TextView pageTitle = (TextView) findViewById(R.id.pageTitle);
        pageTitle.setText("金豆兑换");

        //商品详情
        TextView fundName = (TextView) findViewById(R.id.title);
        fundName.setText(m_exchangeGoods.getTitle());

        ImageView mainPhoto = (ImageView) findViewById(R.id.mainPhoto);
        Picasso.with(this).load(m_exchangeGoods.getMainPhoto()).into(mainPhoto);

        //无地址显示
        m_noAddressContainer = (RelativeLayout) findViewById(R.id.noAddressContainer);
        // Both containers open the same picker with request code 0. They pass the current address
        // id when there is one.
        m_noAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeGoodsDetailSelfActivity.this, ManageUserAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSelected", true);
                if(m_userAddress != null)
                    bundle.putString("addressId", m_userAddress.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });

        //地址显示
        m_addressContainer = (RelativeLayout) findViewById((R.id.addressContainer));
        m_addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeGoodsDetailSelfActivity.this, ManageUserAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSelected", true);
                if(m_userAddress != null)
                    bundle.putString("addressId", m_userAddress.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });

        //兑换按钮
        Button exchangeButton = (Button) findViewById(R.id.exchangeButton);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty Taobao uid counts as not logged in. Login is opened with request
                // code 1, so its result reloads the address list in onActivityResult.
                if (Pub.currentUser.getTaobaoUid()==null||"".equals(Pub.currentUser.getTaobaoUid())) {
                    //跳转到登录
                    Intent intent = new Intent(ExchangeGoodsDetailSelfActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);

                } else {
                    if (m_userAddress == null) {
                        Toast.makeText(ExchangeGoodsDetailSelfActivity.this, "请设置收货地址!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The exchange carries the goods and the chosen delivery address.
                    RequestParams params = HttpUtil.getPubRequestParams();
                    params.add("goodsid", m_exchangeGoods.getId());
                    params.add("addressid", m_userAddress.getId());
                    HttpUtil.post(HttpUtil.getAccessUrl(HttpUtil.URL_DO_EXCHANGE_GOODS), params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.has("error")) {
                                    Toast.makeText(ExchangeGoodsDetailSelfActivity.this, response.getString("error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The reply's "userCoins" becomes the user's coin balance.
                                    // Posting a LoginEvent with the updated user tells any other
                                    // subscribers of the shared user to refresh.
                                    Pub.currentUser.setCoins(Integer.parseInt(response.getString("userCoins")));
                                    EventBus.getDefault().post(new LoginEvent(Pub.currentUser));
                                    Toast.makeText(ExchangeGoodsDetailSelfActivity.this, "兑换成功!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(ExchangeGoodsDetailSelfActivity.this, "解析服务器json数据出现错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Toast.makeText(ExchangeGoodsDetailSelfActivity.this, responseString+"获取服务器数据出现错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }
}
