// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;

import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

/** Like TradeService: records the item (as an ItemDetailPage in TradeService.lastPage) and answers unpaid. */
public class ItemService {
    public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback,
                                            TaeWebViewUiSettings uiSettings, long itemId, int type,
                                            Map<String, String> exParams, TaokeParams taokeParams) {
        TradeService.record(new ItemDetailPage(String.valueOf(itemId), exParams), taokeParams);
        callback.onFailure(ResultCode.USER_CANCEL.code, "未支付");
    }
}
