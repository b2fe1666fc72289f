// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.trade.page;

public class PromotionsPage extends Page {
    public final String type;
    public final String id;

    public PromotionsPage(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
