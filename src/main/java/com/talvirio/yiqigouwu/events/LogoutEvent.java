/*
 * Carries one message string, fixed at construction with no setter.
 */
package com.talvirio.yiqigouwu.events;

public class LogoutEvent {
    private String mMsg;
    public LogoutEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
