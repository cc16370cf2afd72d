/*
 * Runs the app's start-up. onCreate puts the request URLs on CallServer and creates one location
 * client that is kept statically. It then initialises the chat SDK with a listener that posts
 * NewMsgEvent for each batch of received messages, and after that the video and push SDKs.
 */
package com.zenverex.onlineconsultation_android.base;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.Settings;
import com.amap.api.location.AMapLocationClient;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Internet.user_method.CallServer;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.event.NewMsgEvent;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;

/**
 * Application: server address, the shared location client, and the chat, video and push SDKs.
 */
public class BaseApplication extends KingApplication {
    /**
     * 视频SDK的企业ID
     */
    private static final String EXT_ID = "YOUR_EXT_ID";
    private static AMapLocationClient locClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务器地址：系统属性 server.url 优先，否则用资源里的
        String server = System.getProperty("server.url", getString(R.string.server_url));
        // BASE_URL keeps a %s for the endpoint name: server S becomes S/api/%s, while Host_URL is
        // S followed by a slash.
        CallServer.BASE_URL = server + "/api/%s";
        CallServer.Host_URL = server + "/";
        // getLocClient returns null until this line has run.
        locClient = new AMapLocationClient(this);
        EMClient.getInstance().init(this, new EMOptions());
        // 收到新消息时刷新会话列表
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // One event is posted per batch, however many messages it holds.
                EventBus.getDefault().post(new NewMsgEvent());
            }
        });
        NemoSDK.getInstance().init(this, new Settings(EXT_ID));
        JPushInterface.init(this);
    }

    public static AMapLocationClient getLocClient() {
        return locClient;
    }
}
