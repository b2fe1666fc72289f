// Stand-in for the Taobao (Alibaba Baichuan) SDK, not served by any registry; used so the app runs here. Not the real SDK.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

/**
 * Signs in with an account name typed into a plain dialog (no password, no network). The session is
 * kept in the app's SharedPreferences "alibabasdk_session", so it survives a restart.
 */
public class LoginService {
    private final Context m_context;
    private SessionListener m_sessionListener;

    public LoginService(Context context) {
        m_context = context;
    }

    private SharedPreferences prefs() {
        return m_context.getSharedPreferences("alibabasdk_session", Context.MODE_PRIVATE);
    }

    public void setSessionListener(SessionListener sessionListener) {
        m_sessionListener = sessionListener;
    }

    /** Never null: signed out gives a session whose isLogin() is false. */
    public Session getSession() {
        SharedPreferences sp = prefs();
        User user = null;
        if (sp.getString("id", null) != null) {
            user = new User();
            user.id = sp.getString("id", null);
            user.nick = sp.getString("nick", null);
            user.avatarUrl = sp.getString("avatarUrl", null);
        }
        return new Session(user, sp.getLong("loginTime", 0));
    }

    /** An AlertDialog "淘宝账号登录" with an EditText for the account name, buttons 确定 / 取消. */
    public void showLogin(Activity activity, final LoginCallback callback) {
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint("账号名");
        new AlertDialog.Builder(activity)
                .setTitle("淘宝账号登录")
                .setView(nameEdit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        if (name.length() == 0) {
                            callback.onFailure(ResultCode.USER_CANCEL.code, "账号名不能为空");
                            return;
                        }
                        prefs().edit().putString("id", name).putString("nick", name)
                                .putLong("loginTime", System.currentTimeMillis()).commit();
                        Session session = getSession();
                        if (m_sessionListener != null) {
                            m_sessionListener.onStateChanged(session);
                        }
                        callback.onSuccess(session);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure(ResultCode.USER_CANCEL.code, ResultCode.USER_CANCEL.message);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onFailure(ResultCode.USER_CANCEL.code, ResultCode.USER_CANCEL.message);
                    }
                })
                .show();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        prefs().edit().clear().commit();
        if (m_sessionListener != null) {
            m_sessionListener.onStateChanged(null);
        }
        callback.onSuccess();
    }
}
