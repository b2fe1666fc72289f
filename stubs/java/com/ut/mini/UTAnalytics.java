// Stand-in for the UT analytics part of the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here.
package com.ut.mini;

public class UTAnalytics {
    private static final UTAnalytics instance = new UTAnalytics();

    public static UTAnalytics getInstance() {
        return instance;
    }

    public void turnOnDebug() {
    }
}
