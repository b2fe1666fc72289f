// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** No push channel: register gives this install a device id (a UUID kept in the app's preferences) and answers onSuccess. */
public class CloudPushService {
    private final Context m_context;

    public CloudPushService(Context context) {
        m_context = context;
    }

    public void register(Context context, CommonCallback callback) {
        getDeviceId();
        callback.onSuccess();
    }

    public String getDeviceId() {
        SharedPreferences sp = m_context.getSharedPreferences("alibabasdk_push", Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).commit();
        }
        return id;
    }
}
