/*
 * Central place for the shop server's base address, its relative endpoint paths and thin wrappers
 * around AsyncHttpClient. Each URL_ constant is only a path and query fragment. Callers pass it
 * through getAccessUrl to join it to HTTP_HOST, usually attach getPubRequestParams, and call get
 * or post with a response handler. Each wrapper call builds its own client, so no connection state
 * or configuration is shared between requests. Results come back only through the handler's
 * asynchronous callbacks.
 */
package com.talvirio.yiqigouwu.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public  class  HttpUtil  {

	  public static final String HTTP_HOST = System.getProperty("yiqigouwu.http.host", "http://shop-api.example/");  
	  

	  
	  //菜单地址
	  //关于”关于我们“网页地址
	  public static final String URL_ABOUT = "index.php?method=System.about";
	  //常见问题网页地址
	  public static final String URL_FAQ = "index.php?method=System.faq";
	  //查找最新产品
	  public static final String URL_NEW_GOODS_GET = "index.php?method=Goods.phone_get_recommand_goods_request&ordercolumn=updatetime";
	  //查找最热产品
	  public static final String URL_HOT_GOODS_GET = "index.php?method=Goods.phone_get_recommand_goods_request&ordercolumn=commissionnum";
	//查找推荐产品
	  public static final String URL_RECOMMAND_GOODS_GET = "index.php?method=Goods.phone_get_recommand_goods_request&ordercolumn=commissionrate";
	  //查找产品
	  public static final String URL_SEARCH_GOODS_GET = "index.php?method=Goods.phone_search_goods_request";
	  //查找产品关键字
	  public static final String URL_GOODS_KEYWORDS_GET = "index.php?method=Goods.phone_get_search_keywords";
	  //检查版本信息
	  public static final String URL_PHONE_GET_ANDROID_VERSION = "index.php?method=system.phone_get_android_version";
	  //获取奖品索引
	  public static final String URL_PHONE_GET_PRIZE_INDEX = "index.php?method=system.get_phone_prize_index";
	  //注册用户
	  public static final String URL_USER_REGISTER = "index.php?method=User.phone_register";
	  //取赚金币的数据
	  public static final String URL_EARN_COINS_GET = "index.php?method=EarnCoins.phone_earncoins_main_request";
	  //取兑换产品的数据
	  public static final String URL_EXCHANGE_GOODS_GET = "index.php?method=ExchangeGoods.phone_get_exchange_goods_request";
	  //兑换数据
	  public static final String URL_DO_EXCHANGE_GOODS = "index.php?method=ExchangeGoods.phone_do_exchange_goods";
	  //用户输入邀请码
	  public static final String URL_PHONE_INPUT_INVITE_CODE = "index.php?method=User.phone_input_invite_code";
	  //用户无邀请码
	  public static final String URL_PHONE_NO_INVITE_CODE = "index.php?method=User.phone_no_invite_code";
	  //获取用户兑换记录
	  public static final String URL_GET_MY_EXCHANGE_RECORD = "index.php?method=User.phone_get_my_exchange_record";
	  //获取赚币记录
	  public static final String URL_GET_MY_COINS_RECORD = "index.php?method=User.phone_get_my_coins_record";
	  //添加商品监控
	  public static final String URL_ADD_ATBGOODS_TO_MONITOR = "index.php?method=Goods.phone_add_goods_monitor";
	  //提交地址写入
	  public static final String URL_USER_ADDRESS_ADD = "index.php?method=User.phone_add_address";
	  //取地址列表
	  public static final String URL_USER_ADDRESS_LIST_GET = "index.php?method=User.phone_get_address_list";
	  //修改地址
	  public static final String URL_USER_ADDRESS_MODIFY = "index.php?method=User.phone_modify_address";
	  //删除地址
	  public static final String URL_USER_ADDRESS_DELETE = "index.php?method=User.phone_delete_address";
	  //获取支付地址
	  public static final String URL_GET_PAY_ADDRESS = "index.php?method=ExchangeGoods.phone_get_pay_address";
	  //获取广告数据
	  public static final String URL_PHONE_GET_MAIN_AD = "index.php?method=system.phone_get_main_ad";
	  
	  //保存计步器
	  public static final String URL_SAVE_USER_STEPS = "index.php?method=UserWalking.phone_save_steps";
	  //获取行走记录
	  public static final String URL_GET_USER_WALKING_RECORD = "index.php?method=UserWalking.phone_get_steps_list";
	  
	  /**
	   * Unlike the other constants, its search filters are fixed inside the string. Changing the
	   * keyword, commission or credit ranges, or the sort order means editing this literal.
	   */
	  public static final String URL_TAOBAO_ATB_ITEMS_COUPON_GET = "index.php?method=TaobaoInterface.taobao_atb_items_coupon_get&keyword=零食&startcommissionrate=100&endcommissionrate=10000&startcouponrate=100&endcouponrate=10000&startcredit=1heart&endcredit=5goldencrown&sort=commissionRate_desc&shoptype=B";
	  
	  
	  

	  /**
	   * Builds a fresh AsyncHttpClient for every request. The handler receives the response on a
	   * callback, not as a return value.
	   */
	  public static void get(String urlString, AsyncHttpResponseHandler res) // 用一个完整url获取一个string对象  
		    {
		        AsyncHttpClient client = new AsyncHttpClient();
		        client.get(urlString, res);
		    }

		    /**
		     * The params are sent as the query string of the GET.
		     */
		    public static void get(String urlString, RequestParams params,AsyncHttpResponseHandler res) // url里面带参数
		    {
		        AsyncHttpClient client = new AsyncHttpClient();
		        client.get(urlString, params, res);
		    }
		    
		    /**
		     * Dereferences Pub.currentUser, so the current user must be set before any request is
		     * built. The taobao uid, nick and system tag are always added. Device id, version code
		     * and version name are added only when Pub.isEmptyString reports them non-empty.
		     */
		    public static RequestParams getPubRequestParams(){
		    	RequestParams params = new RequestParams();        	
	        	params.add("taobaouid", Pub.currentUser.getTaobaoUid());
	        	params.add("system", "android");
	        	params.add("taobaonick", Pub.currentUser.getTaobaoNick());
	        	if(!Pub.isEmptyString(Pub.currentUser.getDeviceid())){
	        		params.add("deviceid", Pub.currentUser.getDeviceid());
	        	}
	        	if(!Pub.isEmptyString(Pub.currentVersionCode)){
	        		params.add("vcode", Pub.currentVersionCode);
	        	}
	        	if(!Pub.isEmptyString(Pub.currentVersionName)){
	        		params.add("vname", Pub.currentVersionName);
	        	}
	        	
	        	return params;
		    }

		    /**
		     * Same per-call client as get, but the params go in the POST body instead of the URL.
		     */
		    public static void post(String urlString, RequestParams params,AsyncHttpResponseHandler res)
		    {
		        AsyncHttpClient client = new AsyncHttpClient();
		        client.post(urlString, params, res);
		    }

		    /**
		     * Plain concatenation with no slash handling or encoding. The path must therefore not
		     * start with "/", or the result would contain a double slash.
		     */
		    public static String getAccessUrl(String str) {
		        return HTTP_HOST + str;
		    }
}
