/*
 * Builds the settings screen, with a back button, a fixed title and four entries. The address
 * entry opens ManageUserAddressActivity in management mode, and check-update hands off to
 * CheckUpdateUtil. The about and FAQ entries both go through openWebPage, which starts
 * AdWebActivity with the "url" and "title" extras that AdWebActivity reads.
 */
package com.talvirio.yiqigouwu.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.yiqigouwu.AdWebActivity;
import com.talvirio.yiqigouwu.ManageUserAddressActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.util.CheckUpdateUtil;
import com.talvirio.yiqigouwu.util.HttpUtil;

//设置
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView pageTitle = (TextView) findViewById(R.id.pageTitle);
        // The header views share their ids with AdWebActivity's layout, and each screen fills in
        // its own title text in code.
        pageTitle.setText("设置");

        //收货地址（管理模式）
        findViewById(R.id.setting_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ManageUserAddressActivity.class);
                Bundle bundle = new Bundle();
                // A false isSelected opens the address screen for plain management rather than for
                // picking an address. The key is a string contract with that screen, so both sides
                // must spell it the same way.
                bundle.putBoolean("isSelected", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //检查更新
        findViewById(R.id.setting_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity as the context for the version check.
                CheckUpdateUtil.checkVersion(SettingActivity.this);
            }
        });

        //关于我们
        findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(HttpUtil.getAccessUrl(HttpUtil.URL_ABOUT), "关于我们");
            }
        });

        //常见问题
        findViewById(R.id.setting_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(HttpUtil.getAccessUrl(HttpUtil.URL_FAQ), "常见问题");
            }
        });
    }

    /**
     * Both extras are required, because AdWebActivity reads "url" and "title" from the bundle with
     * no defaults, so these keys must stay in step with that activity.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(this, AdWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
