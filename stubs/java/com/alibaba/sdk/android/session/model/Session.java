// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.session.model;

public class Session {
    private final User user;
    private final long loginTime;

    /** user null: signed out. */
    public Session(User user, long loginTime) {
        this.user = user == null ? new User() : user;
        this.loginTime = loginTime;
    }

    public boolean isLogin() {
        return user.id != null;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return user.id;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
