/*
 * Shows a web page inside the app: it reads "url" and "title" from the launching intent's extras,
 * puts the title in the header, and loads the URL into a WebView with JavaScript enabled.
 */
package com.talvirio.yiqigouwu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

//网页页面：显示传入的url，标题为传入的title
public class AdWebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must supply both the "url" and "title" extras, as SettingActivity.openWebPage
        // does; getExtras returns null when the intent carries none.
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_ad_web);

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView pageTitle = (TextView) findViewById(R.id.pageTitle);
        pageTitle.setText(bundle.getString("title"));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("url"));
    }
}
