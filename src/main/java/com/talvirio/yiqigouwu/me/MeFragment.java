/*
 * Builds the account page. initViews inflates the layout and fills the header from the shared
 * Pub.currentUser and the Alibaba login session. It also wires each panel to open login, exchange
 * records, coin records, settings, the invite-code dialog or the SDK order page. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy. In between, the two
 * onEventMainThread handlers refresh the header and the invite-code panels when a LoginEvent or
 * LogoutEvent is posted. The login button's current text alone decides whether a tap logs in or
 * out, and logout success, LoginEvent and initViews each rewrite that text.
 */
package com.talvirio.yiqigouwu.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.MyCartsPage;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.squareup.picasso.Picasso;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.base.BaseFragment;
import com.talvirio.yiqigouwu.dto.DtoUser;
import com.talvirio.yiqigouwu.events.LoginEvent;
import com.talvirio.yiqigouwu.events.LogoutEvent;
import com.talvirio.yiqigouwu.util.Pub;

import de.greenrobot.event.EventBus;

//我的
public class MeFragment extends BaseFragment {
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private TextView m_userNick;
    private ImageView m_userIcon;
    private TextView m_loginButton;
    private TextView m_userCoins;
    private View m_rootView;
    private TextView m_changeAccountButton;
    /**
     * Invite-code row and its divider are made visible only by a LoginEvent whose current user is
     * marked first install; logout and LogoutEvent hide them again.
     */
    private RelativeLayout m_invitecodePan;
    private RelativeLayout m_invitecodePanSplit;


    /**
     * Asks the Alibaba LoginService to end the session; the page is reset only in onSuccess, so a
     * failed logout keeps showing the logged-in user and just toasts the SDK message.
     */
    public void logout() {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.logout(getActivity(), new LogoutCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getActivity(), "登出失败:" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // Puts the header back into the guest state: default avatar, guest nick, zero
                // balance, and the button text that makes the next tap open the login page.
                m_userIcon.setImageResource(R.drawable.ic_avatar_default);
                m_userNick.setText("游客");
                Toast.makeText(getActivity(), "登出成功", Toast.LENGTH_SHORT).show();
                m_loginButton.setText("登录");
                m_userCoins.setText("余额:"+String.valueOf(0)+"金豆");
                //清除登录的用户信息
                Pub.currentUser.setTaobaoUid(null);
                Pub.currentUser.setCoins(0);
                Pub.currentUser.setIcon(null);

                // Hides the invite-code row and divider, the same as the LogoutEvent handler does.
                m_invitecodePan.setVisibility(View.INVISIBLE);
                m_invitecodePanSplit.setVisibility(View.INVISIBLE);

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; without that the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events whose user has a null or empty nick are ignored, so such a login leaves the page
     * unchanged. Nick and avatar come from the event's user, but the balance and the first-install
     * flag are read from Pub.currentUser, so that shared object must already be updated when the
     * event is posted.
     */
    public void onEventMainThread(LoginEvent event) {
        DtoUser dtoUser = event.getUser();
        if (dtoUser.getTaobaoNick() != null && !"".equals(dtoUser.getTaobaoNick())) {
            //刷新返回后登录页面的界面
            m_userNick.setText(dtoUser.getTaobaoNick());
            // Picasso loads the avatar URL asynchronously into the icon view.
            Picasso.with(getContext()).load(dtoUser.getIcon()).into(m_userIcon);
            m_loginButton.setText("登出");
            m_userCoins.setText("余额:"+String.valueOf(Pub.currentUser.getCoins())+"金豆");
            // The change-account hint button appears only after a login event.
            m_changeAccountButton.setVisibility(View.VISIBLE);

            if (Pub.currentUser.isFirstInstall())
            {
                m_invitecodePanSplit.setVisibility(View.VISIBLE);
                m_invitecodePan.setVisibility(View.VISIBLE);
            }
            else
            {
                m_invitecodePan.setVisibility(View.INVISIBLE);
                m_invitecodePanSplit.setVisibility(View.INVISIBLE);
            }
        }
    }

    //登出操作
    public void onEventMainThread(LogoutEvent event) {
        //刷新返回后登出页面的界面
        m_invitecodePan.setVisibility(View.INVISIBLE);
        m_invitecodePanSplit.setVisibility(View.INVISIBLE);
    }


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        m_rootView = inflater.inflate(R.layout.fragment_me, container, false);
        //初始化页面控件
        m_userNick = (TextView) m_rootView.findViewById(R.id.userNick);
        m_userIcon = (ImageView) m_rootView.findViewById(R.id.userIcon);
        m_loginButton = (TextView) m_rootView.findViewById(R.id.loginButton);
        m_changeAccountButton = (TextView) m_rootView.findViewById(R.id.changeAccount);
        m_userCoins = (TextView)m_rootView.findViewById(R.id.user_my_coin);

        m_changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccount(getActivity());
            }
        });


        //登录按钮点击时，看当前的按钮上面的文字是登录还是登出，以决定是做登录还是登出操作
        m_loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact comparison with the login label; any other text, including the logout
                // label, calls logout().
                if (m_loginButton.getText().equals("登录"))
                {
                    //打开登陆页面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "sampleuser");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else {

                    logout();
                }
            }
        });

        //初始化页面的用户信息
        DtoUser dtoUser = Pub.currentUser;
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        // Guest state is shown when the cached nick is null or empty or when the SDK session is
        // not logged in, so a cached nick alone is not enough.
        if (dtoUser.getTaobaoNick() == null || "".equals(dtoUser.getTaobaoNick())
                || !loginService.getSession().isLogin()) {
            m_userIcon.setImageResource(R.drawable.ic_avatar_default);
            m_userNick.setText("游客");
            m_loginButton.setText("登录");
        } else {
            m_userNick.setText(dtoUser.getTaobaoNick());
            // Without an icon URL the avatar view keeps whatever image the layout gives it.
            if(dtoUser.getIcon()!=null && !"".equals(dtoUser.getIcon())) {
                Picasso.with(getContext()).load(dtoUser.getIcon()).into(m_userIcon);
            }
            m_loginButton.setText("登出");
        }

        //我的订单
        RelativeLayout orderPan = (RelativeLayout) m_rootView.findViewById(R.id.user_layout_order);
        orderPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrders();
            }
        });

        RelativeLayout exchangePan = (RelativeLayout) m_rootView.findViewById(R.id.user_layout_exchangerecord);
        exchangePan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login here is judged by the Taobao uid, not by the nick the header uses; a null
                // or empty uid opens LoginActivity with request code 1 instead of the exchange
                // records.
                if (Pub.currentUser.getTaobaoUid()==null || "".equals(Pub.currentUser.getTaobaoUid()))
                {
                    //打开登陆页面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
                else
                {
                    //打开兑换记录
                    Intent intent = new Intent(getActivity(), ExchangeRecordActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });


        RelativeLayout earnCoinsPan = (RelativeLayout) m_rootView.findViewById(R.id.user_layout_earncoins);
        earnCoinsPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same uid check as the exchange-record panel, guarding the coin record page.
                if (Pub.currentUser.getTaobaoUid()==null || "".equals(Pub.currentUser.getTaobaoUid()))
                {
                    //打开登陆页面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
                else
                {
                    //打开金豆记录
                    Intent intent = new Intent(getActivity(), MyCoinsRecordActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });



        //在这里设置
        RelativeLayout settingPan = (RelativeLayout) m_rootView.findViewById(R.id.user_layout_setting);
        settingPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //打开设置页面
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        // Kept in fields because logout and both event handlers change their visibility after the
        // views are built.
        m_invitecodePan = (RelativeLayout) m_rootView.findViewById(R.id.user_layout_invitecode);
        m_invitecodePanSplit =  (RelativeLayout) m_rootView.findViewById(R.id.user_layout_invitecode_split);
        m_invitecodePan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pub.showInputInviteCodeDialog(getContext());
            }
        });

        return m_rootView;
    }

    @Override
    protected void initData() {

    }

    /**
     * Shows an information dialog with step-by-step instructions for switching accounts: leave the
     * account in the Taobao app, then log out and log in again here. Its one negative button only
     * dismisses it.
     */
    public void changeAccount(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("1、如果安装了手机淘宝，需要首先运行手机淘宝\n2、点击右下角的\"我的淘宝\"\n3、点右上方\"设置\"按钮\n4、点击最下方的\"退出当前账户\"\n5、回到人人购物点\"登出\"按钮\n6、然后点\"登入\"按钮.");
        builder.setTitle("提示信息");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void openMyOrders() {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        // Opens the SDK's orders page over the current activity; onFailure does nothing, and a
        // completed payment shows a short toast.
        MyOrdersPage myOrdersPage = new MyOrdersPage(0, false);
        tradeService.show(myOrdersPage, null, getActivity(), null, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as openMyOrders, but shows the SDK's cart page.
     */
    private void openCart() {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        MyCartsPage myCartsPage = new MyCartsPage();
        tradeService.show(myCartsPage, null, getActivity(), null, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
