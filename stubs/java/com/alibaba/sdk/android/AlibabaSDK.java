// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeService;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    public static void turnOnDebug() {
    }

    /** Creates the services for this context and answers onSuccess at once. */
    public static void asyncInit(Context context, InitResultCallback callback) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        services.clear();
        services.put(LoginService.class, new LoginService(app));
        services.put(TradeService.class, new TradeService());
        services.put(ItemService.class, new ItemService());
        services.put(CloudPushService.class, new CloudPushService(app));
        callback.onSuccess();
    }

    /** The service of that type, null before asyncInit. */
    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
