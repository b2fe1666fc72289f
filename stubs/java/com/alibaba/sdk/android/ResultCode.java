// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode USER_CANCEL = new ResultCode(10003, "用户取消");
    public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10010, "查询订单结果异常");

    public final int code;
    public final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
