// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String message);
}
