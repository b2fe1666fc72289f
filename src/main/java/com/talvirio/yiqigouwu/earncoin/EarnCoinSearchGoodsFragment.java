/*
 * Search screen fragment that fetches a keyword list from the server, shows it as floating words
 * in a KeywordsFlow and starts EarnCoinSearchGoodsResultActivity with the tapped word or the typed
 * text. The clear button shows only while the search box holds text, and focusing the box asks a
 * parent EarnCoinFragment to scroll to the top and hide its header. This fragment is the
 * KeywordsFlow's click listener, so tapped words arrive through onClick.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.util.HttpUtil;
import com.talvirio.yiqigouwu.view.KeywordsFlow;
import com.talvirio.yiqigouwu.view.ScrollableHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnCoinSearchGoodsFragment extends BaseFragment  implements ScrollableHelper.ScrollableContainer,View.OnClickListener{
    private KeywordsFlow m_keywordsflow;
    LinearLayoutManager m_layoutManager;
    private View m_rootView;
    private int m_parentFragmentScrollY;
    boolean onLoading=false;
    private EditText m_searchTextView;
    private TextView m_btnSearch;
    private ImageView m_btnClear;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView=inflater.inflate(R.layout.fragment_earn_coin_search_goods, container,false);
        m_keywordsflow =(KeywordsFlow)(m_rootView.findViewById(R.id.keywordsflow));
        m_btnClear=(ImageView)m_rootView.findViewById(R.id.btnClear);
        // m_searchTextView is assigned further down, but this listener runs only on a click after
        // initViews has returned, so the field is set by then.
        m_btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_searchTextView.setText("");
            }
        });
        m_btnSearch=(TextView)m_rootView.findViewById(R.id.btnSearch);

        m_btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(m_searchTextView.getText().toString());
            }
        });
        m_searchTextView=(EditText)m_rootView.findViewById(R.id.editSearchView);
        m_searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getName returns the fully qualified name, so a parent EarnCoinFragment matches
                // at an index above 0, and the cast below is reached only after that check.
                if(hasFocus&&getParentFragment().getClass().getName().indexOf("EarnCoinFragment")>0){
                    EarnCoinFragment fragment=(EarnCoinFragment)getParentFragment();
                    fragment.viewToTopHideHeader();
                }
            }
        });
        m_searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with the box: invisible when empty, visible once
                // any character is typed.
                if(m_searchTextView.getText()==null||"".equals(m_searchTextView.getText().toString())){
                    m_btnClear.setVisibility(View.INVISIBLE);
                }else {
                    m_btnClear.setVisibility(View.VISIBLE);
                }
            }
        });
        return m_rootView;
    }

    /**
     * Wiring happens only once the keyword response has arrived; a missing or malformed "keywords"
     * array throws JSONException, which initData turns into an error message.
     */
    private void initFlowView(JSONObject keywords) throws JSONException {
        m_keywordsflow.setOnItemClickListener(this);
        m_keywordsflow.setDuration(800);
        // 添加数据
        feedKeywordsData(m_keywordsflow,keywords);
        m_keywordsflow.go2Show(2);
    }


    /**
     * Expects {"keywords":[{"text":...,"textcolor":int,"textsize":int},...]} and feeds one
     * KeyWords per entry, in array order.
     */
    private static void feedKeywordsData(KeywordsFlow keywordsFlow,JSONObject keywords) throws JSONException {
        JSONArray arr=keywords.getJSONArray("keywords");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject oneKeyword=arr.getJSONObject(i);
            KeywordsFlow.KeyWords keyword=keywordsFlow.new KeyWords() ;
            keyword.setText(oneKeyword.getString("text"));
            keyword.setColor(oneKeyword.getInt("textcolor"));
            keyword.setTextSize(oneKeyword.getInt("textsize"));
            keywordsFlow.feedKeyword(keyword);
        }
    }

    @Override
    protected void initData() {
        String url= HttpUtil.getAccessUrl("index.php?method=Goods.phone_get_search_keywords");
        HttpUtil.get(url, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    initFlowView(response);
                } catch (JSONException e) {
                    handleError("解析服务器json数据出现错误，请稍后再试!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handleError("获取服务器数据出现错误，请稍后再试!");
            }
        });
    }



    @Override
    public View getScrollableView() {
        // Returns null because this screen holds no list for the scroll helper to track.
        return null;
    }

    /**
     * Only a null or empty keyword is refused with a toast; anything else, spaces included, is
     * passed on unchanged as the "keyword" extra.
     */
    private void doSearch(String keyword){
        if(keyword==null||"".equals(keyword)){
            Toast.makeText(getContext(),"请输入搜索关键字再进行搜索",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(getActivity(), EarnCoinSearchGoodsResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Assumes KeywordsFlow hands its click listener TextView items; the view's text becomes
        // the search keyword.
        TextView keywordView=(TextView) v;
        String keyword = keywordView.getText().toString();
        doSearch(keyword);
    }
}
