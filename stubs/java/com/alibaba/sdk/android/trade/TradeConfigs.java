// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.trade;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class TradeConfigs {
    public static String defaultItemDetailWebViewType;
    public static TradeProcessCallback defaultTradeProcessCallback;
    public static String defaultTaokePid;
    public static String defaultISVCode;
}
