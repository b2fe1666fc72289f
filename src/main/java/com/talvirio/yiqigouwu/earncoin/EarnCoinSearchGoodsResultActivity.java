/*
 * Search results screen: reads the "keyword" extra, shows it as the page title, closes on the back
 * button and hosts an EarnCoinRecommandGoodsFragment in search mode whose server path carries the
 * keyword.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.yiqigouwu.R;

public class EarnCoinSearchGoodsResultActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // Extras must be present with a "keyword" entry, as doSearch always supplies; without
        // extras getString would be called on null.
        Bundle bd=intent.getExtras();
        String keyword=bd.getString("keyword");
        Log.d("devlog", "获取到的keyword值为" + keyword);
        setContentView(R.layout.activity_earn_coin_search_goods_result);
        TextView pageTitle=(TextView)findViewById(R.id.pageTitle);
        pageTitle.setText(keyword);
        ImageView backButton=(ImageView)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new EarnCoinRecommandGoodsFragment();
        Bundle bundleFragment=new Bundle();
        // The keyword is put into the path as given, so "shoes" gives "...&keyword=shoes", and the
        // fragment later appends "&page=N" for further pages.
        bundleFragment.putString("url","index.php?method=Goods.phone_search_goods_request&keyword="+keyword);
        // Search type makes the fragment drop its padding and read the items.aitaobao_item
        // response shape.
        bundleFragment.putInt("type",EarnCoinRecommandGoodsFragment.GOODS_TYPE_SEARCH);
        fragment.setArguments(bundleFragment);
        fragmentTransaction.add(R.id.searchResult, fragment);
        fragmentTransaction.commit();
        // Marks the newly added fragment as visible to the user.
        fragment.setUserVisibleHint(true);

    }
}
