// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.Page;

import java.util.Map;

/**
 * Opens no trade page and buys nothing: it records what was asked for in the public static fields
 * below and answers onFailure (unpaid), never onPaySuccess.
 */
public class TradeService {
    /** The last page asked for (ItemService records an ItemDetailPage here too), its params and TradeConfigs.defaultISVCode then. */
    public static Page lastPage;
    public static TaokeParams lastTaokeParams;
    public static String lastIsvCode;

    public void show(Page page, TaokeParams taokeParams, Activity activity, Map<String, String> exParams,
                     TradeProcessCallback callback) {
        record(page, taokeParams);
        callback.onFailure(ResultCode.USER_CANCEL.code, "未支付");
    }

    static void record(Page page, TaokeParams taokeParams) {
        lastPage = page;
        lastTaokeParams = taokeParams;
        lastIsvCode = TradeConfigs.defaultISVCode;
    }
}
