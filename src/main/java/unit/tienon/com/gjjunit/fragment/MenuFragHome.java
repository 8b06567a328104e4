/*
 * Home screen fragment: it shows a five-entry menu grid, a login/logout button and an advertising
 * banner. onCreateView builds the menu, sets the button text from the session state, shows any
 * banner cached in preferences, and then, if the "isLoadImg" flag is "1", asks the server for
 * newer banners. The request runs on a worker thread and its answer comes back through handler,
 * which caches it and replaces the banner. Two broadcast receivers, registered in onCreateView and
 * unregistered in onDestroy, keep the button text in step with login and re-login events.
 */
package unit.tienon.com.gjjunit.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.BannerPagerAdapter;
import unit.tienon.com.gjjunit.adapter.MenuAdapter;
import unit.tienon.com.gjjunit.entity.CodeLabel;
import unit.tienon.com.gjjunit.entity.ImgHomeInfo;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.AppStatus;
import unit.tienon.com.gjjunit.utils.CertDialog;
import unit.tienon.com.gjjunit.utils.CertStore;
import unit.tienon.com.gjjunit.utils.HttpHelper;
import unit.tienon.com.gjjunit.utils.LoadingDialog;
import unit.tienon.com.gjjunit.utils.LogoutDialog;
import unit.tienon.com.gjjunit.utils.LoginDialog;
import unit.tienon.com.gjjunit.utils.RequestParams;
import unit.tienon.com.gjjunit.utils.ResponseUtils;
import unit.tienon.com.gjjunit.utils.SecurePrefs;
import unit.tienon.com.gjjunit.utils.SharedPreUtil;
import unit.tienon.com.gjjunit.views.DownCertActivity;
import unit.tienon.com.gjjunit.views.ImgDetailActivity;
import unit.tienon.com.gjjunit.views.LoginActivity;
import unit.tienon.com.gjjunit.views.MsgQueryBusinessRecordAct;
import unit.tienon.com.gjjunit.views.SecBuildCompanyActivity;
import unit.tienon.com.gjjunit.views.SecBuildUnitActivity;
import unit.tienon.com.gjjunit.views.SecDepositActivity;
import unit.tienon.com.gjjunit.widgets.ImageRadio;
import unit.tienon.com.gjjunit.widgets.MyGridView;

public class MenuFragHome extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * UI组件
     */
    private TextView loginButton;
    /**
     * Grid of the five menu entries; onItemClick relies on their insertion order for its
     * positions.
     */
    private MyGridView gridMenu;
    /**
     * Container for the banner; it holds at most the one ImageRadio added from the cache or from
     * the server reply.
     */
    private LinearLayout imgLinear;

    private MenuAdapter menuAdapter;
    /**
     * Current banner; the click listeners read it when tapped, so a tap always uses the latest
     * banner's data.
     */
    private ImageRadio imageRadio;
    private LoadingDialog loadingDialog;
    private SharedPreUtil prefUtil;

    /**
     * 网络
     */
    private HttpHelper netClient = new HttpHelper();
    /**
     * Message.what tag used to match the banner reply in handler; it must be a constant to serve
     * as a switch case label.
     */
    private final int requestType = 1;

    /**
     * 广播
     */
    private LoginReceiver loginReceiver;
    private IntentFilter loginFilter;

    private ReLoginReceiver reLoginReceiver;
    private IntentFilter reLoginFilter;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 对话框
     */
    private LoginDialog loginDialog;
    private CertDialog certDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // The layout is inflated without a parent, so root layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.frag_menu_home, null);
        //获取上下文
        context = getActivity();
        certDialog = new CertDialog(context);
        prefUtil = new SharedPreUtil(context);

        //注册广播
        registerReceivers();

        // 绑定登录
        loginButton = (TextView) view.findViewById(R.id.main_login);
        loginButton.setOnClickListener(this);

        // 菜单和广告栏
        gridMenu = (MyGridView) view
                .findViewById(R.id.main_menu_grid);
        imgLinear = (LinearLayout) view.findViewById(R.id.main_menu_imgLinear);

        // 菜单初始化
        List<CodeLabel> list = new ArrayList<CodeLabel>();
        CodeLabel downCert = new CodeLabel(R.mipmap.icon_first_menu_down, "证书下载");
        CodeLabel deposit = new CodeLabel(R.mipmap.icon_first_menu_deposit, "缴存单位");
        CodeLabel house = new CodeLabel(R.mipmap.icon_first_menu_house, "房企业务");
        CodeLabel build = new CodeLabel(R.mipmap.icon_first_menu_build, "建设单位");
        CodeLabel query = new CodeLabel(R.mipmap.icon_first_menu_query, "申请记录查询");
        list.add(downCert);
        list.add(deposit);
        list.add(house);
        list.add(build);
        list.add(query);
        // Grid positions 0 to 4 follow this add order, and onItemClick's switch depends on it.
        menuAdapter = new MenuAdapter(context, list);
        gridMenu.setAdapter(menuAdapter);
        gridMenu.setOnItemClickListener(this);

        // 是否存在session，存在则显示注销
        if (AppStatus.hasSession(getActivity())) {
            loginButton.setText("注销");
        } else {
            loginButton.setText("登录");
        }

        loginDialog = new LoginDialog(getActivity());
        // initHelpers creates loadingDialog, which loadImages may show, so it must run before
        // loadImages.
        initHelpers();

        // 首先加载缓存的广告
        String imgCache = prefUtil.getString("imgCache");
        // An empty cached string means no banner has been saved yet, so nothing is shown until the
        // server replies.
        if (imgCache.length() > 0) {
            List<ImgHomeInfo> imgList = ResponseUtils.parseImgHomes(imgCache);

            if (imgList.size() > 0) {
                imageRadio = new ImageRadio(context, imgList);
                // 设置轮播速度
                imageRadio.setCurrentItemScroll(4000);
                imageRadio
                        .setOnItemClickListener(new BannerPagerAdapter.BannerClickListener() {
                            @Override
                            public void onBannerClick(int position) {
                                ImgHomeInfo info = imageRadio.getAdapterData().get(position);

                                handleImageClick(info);
                            }
                        });
                imgLinear.addView(imageRadio);
            }
        }

        // 加载图片
        if (prefUtil.getString("isLoadImg").equals("1")) {
            loadImages();
        }

        return view;
    }

    /**
     * 事件
     */
    @Override
    public void onClick(View v) {
        // Only the login button uses this listener; without a session it opens the login screen,
        // otherwise it shows a logout confirmation that receives the button.
        switch (v.getId()) {
            case R.id.main_login:
                if (!AppStatus.hasSession(getActivity())) {
                    ActivityNavigator.startActivity(context, LoginActivity.class);
                } else {
                    // 已经存在session，直接注销
                    LogoutDialog logoutDialog = new LogoutDialog(context, loginButton);
                    logoutDialog.show();
                }
                break;
        }
    }

    /**
     * Access checks for each grid entry. Every entry needs a session, otherwise loginDialog is
     * shown. Entries 1 to 3 also need "compTypeLogin" equal to "1", "2" or "3" respectively.
     * Entries 1 to 4 then need a stored value for the user id, or certDialog is shown, and finally
     * a certificate password, or a toast appears. Example: a user logged in with type "2" who taps
     * entry 1 only sees the toast saying the feature is limited to deposit units.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (position) {
            case 0:
                if (AppStatus.hasSession(getActivity())) {
                    // The certificate download entry checks only for a session, since it is where
                    // the certificate is obtained.
                    ActivityNavigator.startActivity(getActivity(), DownCertActivity.class);
                } else {
                    loginDialog.show();
                }
                break;
            case 1:
                if (AppStatus.hasSession(getActivity())) {
                    if (prefUtil.getString("compTypeLogin").equals("1")) {
                        if (SecurePrefs.hasStoredValue(prefUtil.getString("userId"), context)) {
                            if (CertStore.hasCertPwd(prefUtil.getString("userId"), context)) {
                                ActivityNavigator.startActivity(getActivity(), SecDepositActivity.class);
                            } else {
                                Toast.makeText(context, "没有口令", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            certDialog.show();
                        }
                    } else {
                        Toast.makeText(context, "本功能仅限缴存单位使用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loginDialog.show();
                }
                break;
            case 2:
                if (AppStatus.hasSession(getActivity())) {
                    if (prefUtil.getString("compTypeLogin").equals("2")) {
                        if (SecurePrefs.hasStoredValue(prefUtil.getString("userId"), context)) {
                            if (CertStore.hasCertPwd(prefUtil.getString("userId"), context)) {
                                ActivityNavigator.startActivity(getActivity(), SecBuildCompanyActivity.class);
                            } else {
                                Toast.makeText(context, "没有口令", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            certDialog.show();
                        }
                    } else {
                        Toast.makeText(context, "本功能仅限房企单位使用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loginDialog.show();
                }
                break;
            case 3:
                if (AppStatus.hasSession(getActivity())) {
                    if (prefUtil.getString("compTypeLogin").equals("3")) {
                        if (SecurePrefs.hasStoredValue(prefUtil.getString("userId"), context)) {
                            if (CertStore.hasCertPwd(prefUtil.getString("userId"), context)) {
                                ActivityNavigator.startActivity(getActivity(), SecBuildUnitActivity.class);
                            } else {
                                Toast.makeText(context, "没有口令", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            certDialog.show();
                        }
                    } else {
                        Toast.makeText(context, "本功能仅限建设单位使用", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    loginDialog.show();
                }
                break;
            // The record query entry skips the company type check and is open to any logged-in
            // unit that has a certificate and password.
            case 4:
                if (AppStatus.hasSession(getActivity())) {
                    if (SecurePrefs.hasStoredValue(prefUtil.getString("userId"), context)) {
                        if (CertStore.hasCertPwd(prefUtil.getString("userId"), context)) {
                            ActivityNavigator.startActivity(getActivity(), MsgQueryBusinessRecordAct.class);
                        } else {
                            Toast.makeText(context, "没有口令", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        certDialog.show();
                    }
                } else {
                    loginDialog.show();
                }
                break;
        }
    }

    /**
     * Sends the banner request (TrsCode 9029) with the stored image version, or "0" if none is
     * stored, so the server can report through "flag" whether there is anything newer.
     */
    private void loadImages() {
        // The loading dialog appears only when the cache is shorter than 2 characters, i.e. no
        // banner is on screen yet; with a cache, the old banner stays visible while the request
        // runs.
        if (prefUtil.getString("imgCache").length() < 2) {
            loadingDialog.show();
        }

        // 发送广告申请
        HashMap<String, String> requestParams = RequestParams
                .buildBaseParams();
        requestParams.put("TrsCode", "9029");

        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("version", prefUtil.getString("imageVersionNum").length() > 0 ? prefUtil.getString("imageVersionNum") : "0");

        final String requestBody = ResponseUtils.buildRequest(requestParams,
                bodyParams);

        /* 启动图片请求线程 */
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = netClient
                        .postRequest(requestBody, "9029");
                Message message = new Message();
                message.what = requestType;
                message.obj = response;
                handler.sendMessage(message);
            }
        }).start();
    }

    /* 异步消息处理器 */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case requestType:
                    prefUtil.putString("isLoadImg", "0");

                    loadingDialog.dismiss();
                    String res = msg.obj.toString();

                    // 保存图片版本号
                    prefUtil.putString("imageVersionNum", ResponseUtils.getBodyField(res, "version"));

                    // 判断返回结果
                    if (!(ResponseUtils.getResCode(res).equals("000") && ResponseUtils.getBodyField(res, "flag").equals("0")))
                        break;

                    // 有更新，先移除目前的对象UI对象
                    if (imgLinear != null && imgLinear.getChildCount() > 0) {
                        imgLinear.removeViewAt(0);
                    }

                    // 保存到本地
                    prefUtil.putString("imgCache", res);

                    // 加载响应内容
                    List<ImgHomeInfo> list = ResponseUtils.parseImgHomes(res);
                    if (list.size() > 0) {
                        imageRadio = new ImageRadio(context, list);
                        // 设置轮播速度
                        imageRadio.setCurrentItemScroll(4000);
                        imageRadio
                                .setOnItemClickListener(new BannerPagerAdapter.BannerClickListener() {
                                    @Override
                                    public void onBannerClick(int position) {
                                        ImgHomeInfo info = imageRadio.getAdapterData().get(position);

                                        handleImageClick(info);
                                    }
                                });
                        imgLinear.addView(imageRadio);
                    }
                // The requestType case falls through to this break, which has no effect.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Link type "1" opens linkUrl in whatever app handles ACTION_VIEW; the catch covers a URL with
     * no handler. Type "2" opens ImgDetailActivity with the whole item as the "item" extra. Any
     * other type does nothing.
     */
    private void handleImageClick(ImgHomeInfo info) {
        if (info.getLinkType().equals("1")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.getLinkUrl()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (info.getLinkType().equals("2")) {
            Intent intent = new Intent(context, ImgDetailActivity.class);
            intent.putExtra("item", info);
            startActivity(intent);
        }
    }

    private void initHelpers() {
        loadingDialog = new LoadingDialog(context, "正在加载图片,请稍等");
        // This replaces the SharedPreUtil created in onCreateView with a new one on the same
        // context.
        prefUtil = new SharedPreUtil(context);
    }

    /**
     * Registers dynamic receivers on the activity context. Each one must be matched by the
     * unregisterReceiver calls in onDestroy, or the activity leaks them.
     */
    private void registerReceivers() {
        loginReceiver = new LoginReceiver();
        loginFilter = new IntentFilter("ACTION_LOGIN_SUCCESS");
        context.registerReceiver(loginReceiver, loginFilter);

        reLoginReceiver = new ReLoginReceiver();
        reLoginFilter = new IntentFilter("ACTION_RE_LOGIN");
        context.registerReceiver(reLoginReceiver, reLoginFilter);
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(loginReceiver);
        context.unregisterReceiver(reLoginReceiver);
        loginDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fired by the "ACTION_LOGIN_SUCCESS" broadcast; it switches the button to its logout text.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginButton.setText("注销");
        }
    }

    /**
     * Fired by the "ACTION_RE_LOGIN" broadcast; it switches the button back to its login text so
     * the user can sign in again.
     */
    private class ReLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginButton.setText("登录");
        }
    }
}
