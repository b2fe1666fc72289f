/*
 * Opens the Alibaba SDK login screen as soon as the activity is created, without setting a layout
 * of its own, and finishes as soon as the SDK reports back. On success it shows a toast and
 * returns RESULT_OK; on failure it shows the SDK's message.
 */
package com.talvirio.yiqigouwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

//登录页面：用户信息由YiqiApplication的session监听更新
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // The result Intent carries no data, so callers learn only that the login
                // succeeded.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(LoginActivity.this, "登录失败:" + msg, Toast.LENGTH_SHORT).show();
                // No setResult call is made here, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }
        });
    }
}
