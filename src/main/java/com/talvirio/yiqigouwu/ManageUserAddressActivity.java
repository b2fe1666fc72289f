/*
 * Lists the signed-in user's delivery addresses from the server and lets the user either pick one
 * or add, edit and delete them. The boolean extra "isSelected" picks the mode: in picking mode a
 * tap returns the address as JSON to the caller and closes, and otherwise it opens an edit dialog.
 * Add, modify and delete each post to their own server method. Only when the reply has no "error"
 * key is the matching change made on the shared ManageUserAddressAdapter, so the list mirrors what
 * the server accepted. Errors and failures are shown as short toasts.
 */
package com.talvirio.yiqigouwu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.victor.loading.rotate.RotateLoading;
import com.talvirio.yiqigouwu.dto.DtoUserAddress;
import com.talvirio.yiqigouwu.util.HttpUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageUserAddressActivity extends AppCompatActivity implements ManageUserAddressAdapter.OnRecyclerViewItemClickListener {

    private View m_rootView;
    private UltimateRecyclerView m_ultimateRecyclerView = null;
    private RotateLoading m_loadingView;
    private ManageUserAddressAdapter m_adapter= null;
    /**
     * Page counter, reset to 1 after each successful load. Nothing in this class reads it.
     */
    private int m_currentPage = 1;
    private String m_accessUrl = "index.php?method=User.phone_get_address_list";
    /**
     * True means picking mode (tap returns a result), false means managing mode (tap opens the
     * edit dialog). It is passed to the adapter, which hides the row arrow in picking mode.
     */
    private boolean m_isSelected = true;
    /**
     * Id of the address the caller already has. When it is null, fillData marks the first row as
     * selected instead.
     */
    private String m_addressId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry extras, or getExtras() is null and the next line throws.
        // A missing "isSelected" key reads as false, so that caller gets managing mode.
        Bundle bundle =getIntent().getExtras();
        m_isSelected = bundle.getBoolean("isSelected");
        m_addressId = bundle.getString("addressId");
        setContentView(R.layout.activity_manage_user_address);
        // Built before initView so the recycler view can be given this adapter. The adapter also
        // registers this activity as its item click listener.
        m_adapter = new ManageUserAddressAdapter(this, m_isSelected);
        initView();
        initData();
    }

    @Override
    public void onItemClick(View view, DtoUserAddress data) {
        // The tapped row becomes the only selected one. Its DTO is then serialized with Gson into
        // the "addressJson" extra and handed back to the caller before the activity finishes.
        if(m_isSelected){
            m_adapter.select(data);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(data);
            Intent intent = new Intent();
            intent.putExtra("addressJson", jsonStr);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else{
            showMoidifyDialog(data);
        }
    }

    private void showMoidifyDialog(final DtoUserAddress data){
        final View view = getModifyAddressView(data);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Three buttons. The neutral one only closes the dialog, the positive one (labelled
        // delete) deletes the address, and the negative one (labelled confirm) saves the edits.
        builder.setTitle("修改收货人信息").setView(view).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelete(data);
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fresh DTO is built from the edit fields and given the original id. The
                // adapter's row is therefore not changed until the server accepts the edit in
                // doModify.
                DtoUserAddress address = new DtoUserAddress();
                EditText contactNameEdit = (EditText) view.findViewById(R.id.contactName);
                EditText phoneNumberEdit = (EditText) view.findViewById(R.id.phoneNumber);
                EditText addressEdit = (EditText) view.findViewById(R.id.address);
                address.setAddress(addressEdit.getText().toString());
                address.setUserName((contactNameEdit.getText().toString()));
                address.setPhone(phoneNumberEdit.getText().toString());
                address.setId(data.getId());
                doModify(address);
            }
        }).show();
    }

    /**
     * Sends the address id to the server's delete method. The row is removed locally only when the
     * JSON reply lacks an "error" key. Otherwise the server's error text, or a parse or transport
     * message, is toasted and the list stays as it was.
     */
    private void doDelete(final DtoUserAddress address){
        RequestParams params = HttpUtil.getPubRequestParams();
        params.add("addressid", address.getId());
        String url = HttpUtil.getAccessUrl("index.php?method=User.phone_delete_address");
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                try {
                    if (response.has("error")) {
                        handleError(response.getString("error"));
                    } else {
                       m_adapter.remove(address);
                    }
                } catch (JSONException e) {
                    handleError("删除地址出现错误(解析服务器json数据出现错误)!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // responseString can be null here, and string concatenation then prints "null" in
                // front of the message.
                handleError(responseString + "删除地址出现错误，请稍后再试!");
            }
        });
    }

    /**
     * Posts the id plus the edited address, name and phone. On success the adapter copies these
     * fields into the row with the same id, which leaves its default and selected flags unchanged.
     */
    private void doModify(final DtoUserAddress address){
        RequestParams params = HttpUtil.getPubRequestParams();
        params.add("addressid", address.getId());
        params.add("address", address.getAddress());
        params.add("username", address.getUserName());
        params.add("phone", address.getPhone());
        String url = HttpUtil.getAccessUrl("index.php?method=User.phone_modify_address");
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                try {
                    if (response.has("error")) {
                        handleError(response.getString("error"));
                    } else {
                        m_adapter.modify(address);
                    }
                } catch (JSONException e) {
                    handleError("修改地址出现错误(解析服务器json数据出现错误)!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handleError(responseString + "修改地址出现错误，请稍后再试!");
            }
        });
    }

    /**
     * The new address has no id until the server replies. The id is read from the reply's "id"
     * field, and the row is then inserted at the top of the list (position 0). A reply without
     * "id" throws JSONException and ends in the parse-error toast.
     */
    private void doAdd(final DtoUserAddress address){
        RequestParams params = HttpUtil.getPubRequestParams();
        params.add("address", address.getAddress());
        params.add("username", address.getUserName());
        params.add("phone", address.getPhone());
        String url = HttpUtil.getAccessUrl("index.php?method=User.phone_add_address");
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                try {
                    if (response.has("error")) {
                        handleError(response.getString("error"));
                    } else {
                        address.setId(response.getString("id"));
                        m_adapter.insert(address, 0);
                    }
                } catch (JSONException e) {
                    handleError("修改地址出现错误(解析服务器json数据出现错误)!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handleError(responseString + "修改地址出现错误，请稍后再试!");
            }
        });
    }

    private void showNewAddressDialog(){
        // Passing null gives a form with all three fields empty, so the same layout serves both
        // the add and the edit dialogs.
        final View view = getModifyAddressView(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加收货人信息").setView(view).setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DtoUserAddress address = new DtoUserAddress();
                EditText contactNameEdit = (EditText) view.findViewById(R.id.contactName);
                EditText phoneNumberEdit = (EditText) view.findViewById(R.id.phoneNumber);
                EditText addressEdit = (EditText) view.findViewById(R.id.address);
                address.setAddress(addressEdit.getText().toString());
                address.setUserName((contactNameEdit.getText().toString()));
                address.setPhone(phoneNumberEdit.getText().toString());
                doAdd(address);
            }
        }).show();
    }

    /**
     * Inflates the three-field form with no parent. The fields are empty for null data and
     * otherwise prefilled from the DTO, and the dialog buttons read them back by the same ids.
     */
    private View getModifyAddressView(DtoUserAddress data){
        LinearLayout modifyAddressView =  (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_manage_user_address_modify, null, false);
        EditText phoneNumberEdit = (EditText) modifyAddressView.findViewById(R.id.phoneNumber);
        EditText contactNameEdit = (EditText) modifyAddressView.findViewById(R.id.contactName);
        EditText addressEdit = (EditText) modifyAddressView.findViewById(R.id.address);
        if(data==null){
            phoneNumberEdit.setText("");
            contactNameEdit.setText("");
            addressEdit.setText("");
        } else{
            phoneNumberEdit.setText(data.getPhone());
            contactNameEdit.setText(data.getUserName());
            addressEdit.setText(data.getAddress());
        }
        return modifyAddressView;
    }

    /**
     * Turns each element of "rows" into a DTO and appends it with adapter.add, adding to whatever
     * the list already holds. A missing "rows" key, or a row missing a field, throws JSONException
     * to the caller.
     */
    private void fillData(JSONObject response) throws JSONException {

        if (response.has("error")) {
            handleError(response.getString("error"));
        } else {
            JSONObject pageInfo = (JSONObject) response.get("pageInfo");
            JSONArray items = (JSONArray) response.get("rows");
            for (int i = 0; i < items.length(); i++) {
                DtoUserAddress address = new DtoUserAddress();
                JSONObject oneNode = (JSONObject) items.get(i);
                address.setId(oneNode.get("id").toString());
                address.setAddress(oneNode.get("address").toString());
                address.setUserName(oneNode.get("username").toString());
                address.setPhone(oneNode.get("phone").toString());
                // Any nonzero "isdefault" value counts as the default address.
                if(oneNode.getInt("isdefault") == 0){
                    address.setIsDefault(false);
                }else{
                    address.setIsDefault(true);
                }
                // Only one row ends up selected. With m_addressId "7" and rows with ids 3, 7, 9,
                // only id 7 gets the check mark. With m_addressId null, row 0 (id 3) gets it. If
                // no id matches, none is selected.
                if(m_addressId!= null){
                    if(address.getId().equals(m_addressId)){
                        address.setIsSelected(true);
                    }else{
                        address.setIsSelected(false);
                    }
                }else{
                    if (i == 0) {
                        address.setIsSelected(true);
                    } else {
                        address.setIsSelected(false);
                    }
                }

                m_adapter.add(address);
            }
        }
    }

    /**
     * Shows the spinner and fetches the whole address list with the shared request params. Every
     * outcome (success, parse error, failure) stops the spinner.
     */
    protected void initData() {
        m_loadingView.start();
        RequestParams params	= HttpUtil.getPubRequestParams();
        String url = HttpUtil.getAccessUrl(m_accessUrl);
        HttpUtil.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                try {
                    fillData(response);
                    m_currentPage = 1;
                    // Redraws the whole list after the batch of per-row insert notifications made
                    // by fillData.
                    m_adapter.notifyDataSetChanged();
                    m_loadingView.stop();
                } catch (JSONException e) {
                    m_loadingView.stop();
                    handleError("解析服务器json数据出现错误，请稍后再试!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                m_loadingView.stop();
                handleError(responseString + "获取服务器数据出现错误，请稍后再试!");
            }

            // With no body (a timeout, no network) or a JSON body, the library calls this form instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends this case to the string overload with an empty body, so the toast shows
                // only the generic message.
                onFailure(statusCode, headers, "", throwable);
            }
        });
    }

    /**
     * Public, so code outside the activity can reuse the same short toast for error text.
     */
    public void handleError(String error){
        Toast toast = Toast.makeText(this, error, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Binds the header and list views. The title reflects the mode, the back arrow simply
     * finishes, and the add button opens the empty add dialog.
     */
    private void initView() {

        ImageView backButton = (ImageView)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageUserAddressActivity.this.finish();
            }
        });

        TextView pageTitleView = (TextView)findViewById(R.id.pageTitle);
        if(m_isSelected){
            pageTitleView.setText("选择收货地址");
        }else{
            pageTitleView.setText("管理收货地址");
        }

        m_ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        m_ultimateRecyclerView.setLayoutManager(layoutManager);
        m_ultimateRecyclerView.setAdapter(m_adapter);

        // The spinner must be looked up here because initData, called right after initView, starts
        // it immediately.
        m_loadingView = (RotateLoading)findViewById(R.id.rotateloading);

        Button addButton = (Button)findViewById(R.id.addNewAddressButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewAddressDialog();
            }
        });

    }
}
