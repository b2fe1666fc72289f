/*
 * Application entry point that fills the Pub version fields, turns on SDK debug logging and starts
 * the Alibaba SDK asynchronously with trade defaults already set. Only after that init succeeds
 * does it do three things: attach a session listener that copies the Taobao user into
 * Pub.currentUser, restore a saved user and post a LoginEvent when a session is already logged in,
 * and register the cloud push channel, whose device id also lands on Pub.currentUser. A static
 * instance field gives other code access to the running application.
 */
package com.talvirio.yiqigouwu;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.umeng.analytics.MobclickAgent;
import com.ut.mini.UTAnalytics;
import com.talvirio.yiqigouwu.events.LoginEvent;
import com.talvirio.yiqigouwu.util.Pub;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

public class YiqiApplication extends MultiDexApplication {

    /**
     * Returned by getApplicationInstance; holds the object built in the static block until
     * onCreate replaces it with the system-created application.
     */
    private static YiqiApplication instance;

    private String name="demo_user";

    static {
        // Constructed directly rather than by the system, so it has no base context; a caller
        // reaching getApplicationInstance before onCreate gets this object.
        instance = new YiqiApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApplicationInstance returns the live application from here on,
        // including inside the init calls below.
        instance = this;
        // The version code is kept as its decimal string; both values are read through this
        // context.
        Pub.currentVersionCode= String.valueOf(Pub.getCurrentVersionCode(this));
        Pub.currentVersionName=Pub.getCurrentVersionName(this);
        MobclickAgent.setDebugMode(true);
         initBaichuanSdk();
         initBaiduPush();
         initUmeng();
    }

    private void initUmeng() {
        UTAnalytics.getInstance().turnOnDebug();
    }



    private static final String SHARED_PRE = "_tae_sdk_demo";
    private static final String KEY_ENV_INDEX = "envIndex";

    /**
     * Reads the saved environment index from private preferences, returning 0 when nothing has
     * been stored.
     */
    private int getEnvIndex() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PRE, Context.MODE_PRIVATE);
        int index = sharedPreferences.getInt(KEY_ENV_INDEX, 0);
        return index;
    }

    private void initOpenIM() {


    }

    private void initBaichuanSdk(){
        AlibabaSDK.turnOnDebug();

        initOpenIM();

        TradeConfigs.defaultItemDetailWebViewType = "baichuanH5";

       // Default callback for trade flows started without their own: successful payments log the
       // paid order list as JSON, and failures log the message.
       TradeConfigs.defaultTradeProcessCallback=new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult){
                // paySuccessOrders is wrapped in a JSONArray only so it can be logged as text.
                JSONArray jsonArr = new JSONArray(tradeResult.paySuccessOrders);
                Log.d("pay","Application onPaySuccess"+jsonArr.toString());
            }
            @Override
            public void onFailure(int code, String msg) {
                Log.d("pay","Application onPayFailure："+msg);
            }
        };

        TradeConfigs.defaultTaokePid=Pub.taokePid;

        TradeConfigs.defaultISVCode="一起夺宝";

        // Initialization is asynchronous, so everything needing LoginService or CloudPushService
        // waits for onSuccess; on failure none of it is set up and only a long toast is shown.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LoginService loginService=AlibabaSDK.getService(LoginService.class);
                // Keeps Pub.currentUser in step with the Taobao session and passes the application
                // to Pub.updateUserInfo after each login.
                loginService.setSessionListener(new SessionListener() {
                    @Override
                    public void onStateChanged(Session session) {
                        if (session != null) {
                            Log.d("sessionchange",session.getUser().nick);
                            Pub.currentUser.setTaobaoUid(session.getUser().id);
                            Pub.currentUser.setTaobaoNick(session.getUser().nick);
                            Pub.currentUser.setIcon(session.getUser().avatarUrl);
                            Pub.updateUserInfo(YiqiApplication.this);
                        } else {
                            Log.d("sessionchange","null");
                            // On a null session only the Taobao uid and icon are cleared; the nick
                            // stays set and updateUserInfo is not called.
                            Pub.currentUser.setTaobaoUid(null);
                            Pub.currentUser.setIcon(null);
                        }


                    }
                });

                // Handles a session already logged in when init finishes: the user is restored
                // from the file under the app's external files directory and announced to EventBus
                // subscribers with a LoginEvent.
                if (loginService.getSession().isLogin()){
                    Pub.restoreCurrentUser(getExternalFilesDir(null)+"/yiqigouwuusersession");
                    EventBus.getDefault().post(new LoginEvent(Pub.currentUser));
                }

              // Push registration starts only after a successful init, since the service is
              // fetched from AlibabaSDK.
              initCloudChannel(YiqiApplication.this);


            }
            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(YiqiApplication.this, "初始化百川异常"+message, Toast.LENGTH_LONG).show();
            }
        });

    }


    /***
     * 初始化云推送通道
     * @param applicationContext
     */
    private void initCloudChannel(Context applicationContext) {
        CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        // A null service skips registration and only logs.
        if (cloudPushService !=null){
                cloudPushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {
                    Log.d("baichuanpush", "init cloudchannel success");
                        Log.d("baichuanpush", "device id:" + cloudPushService.getDeviceId());
                        // The device id from the registered push service is stored on
                        // Pub.currentUser and then handed to Pub.updateUserInfo, as the session
                        // listener does for login data.
                        Pub.currentUser.setDeviceid(cloudPushService.getDeviceId());
                    Pub.updateUserInfo(YiqiApplication.this);
                    }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d("baichuanpush", "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        }else{
                Log.i("baichuanpush", "CloudPushService is null");
        }
    }

    private void initBaiduPush() {
    }

    /**
     * Returns the unattached object from the static block until onCreate runs, and the live
     * application afterwards.
     */
    public static YiqiApplication getApplicationInstance() {
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
