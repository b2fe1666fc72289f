// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
