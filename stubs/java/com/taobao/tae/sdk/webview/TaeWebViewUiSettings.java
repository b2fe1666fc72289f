// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
