/*
 * Carries one message string, fixed at construction and returned unchanged.
 */
package com.talvirio.yiqigouwu.events;

public class EarnCoinRefreshEvent {
    private String   mMsg;

    public EarnCoinRefreshEvent(String msg){
        mMsg = msg;
    }
    public String getMsg(){
        return mMsg;
    }
}
