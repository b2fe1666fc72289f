/*
 * Shows a short toast each time the Alibaba login session changes, with the session's user id,
 * user and login flag, or a fixed message when the session is null, using the given application as
 * the toast context.
 */
package com.talvirio.yiqigouwu;

import android.widget.Toast;

import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;

class SessionToastListener implements SessionListener {
    final YiqiApplication application;

    SessionToastListener(YiqiApplication application) {
        this.application = application;
    }

    @Override
    public void onStateChanged(Session session) {
        if(session != null) {
            Toast.makeText(this.application, "session状态改变" + session.getUserId() + session.getUser() + session.isLogin(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.application, "session is null", Toast.LENGTH_SHORT).show();
        }

    }
}
