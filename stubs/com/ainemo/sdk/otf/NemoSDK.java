// Stand-in for the video-call SDK: no media; login and calls go through their states on the main thread.
package com.ainemo.sdk.otf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NemoSDK {
    /** 呼出后多久接通 */
    private static final long CONNECT_DELAY_MS = 1000;
    private static final NemoSDK instance = new NemoSDK();

    private Settings settings;
    private String displayName;
    private String myNumber;
    private NemoSDKListener listener;
    private Handler handler;
    /** 正在呼叫或通话中的号码，没有通话时为 null */
    private String callNumber;
    private Runnable connect;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean micMute;
    private boolean speakerOn = true;
    private boolean videoMute;

    public static NemoSDK getInstance() {
        return instance;
    }

    public void init(Context context, Settings settings) {
        this.settings = settings;
    }

    /** 外部账号登录，号码就是外部账号本身 */
    public void loginExternalAccount(final String displayName, final String externalUserId, final ConnectNemoCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(externalUserId)) {
                    callback.onFailed(NemoSDKErrorCode.INVALID_PARAM);
                } else {
                    NemoSDK.this.displayName = displayName;
                    myNumber = externalUserId;
                    callback.onSuccess(myNumber);
                }
            }
        });
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    /** CONNECTING at once, CONNECTED plus the remote layout after CONNECT_DELAY_MS */
    public void makeCall(final String number, String password) {
        if (TextUtils.isEmpty(number)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCallFailed(NemoSDKErrorCode.INVALID_PARAM);
                    }
                }
            });
            return;
        }
        if (connect != null) {
            handler.removeCallbacks(connect);
        }
        callNumber = number;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallStateChange(NemoSDKListener.CallState.CONNECTING, NemoSDKListener.Reason.NORMAL);
                }
            }
        });
        connect = new Runnable() {
            @Override
            public void run() {
                connect = null;
                if (listener != null) {
                    listener.onCallStateChange(NemoSDKListener.CallState.CONNECTED, NemoSDKListener.Reason.NORMAL);
                    List<VideoInfo> infos = new ArrayList<>();
                    infos.add(new VideoInfo(1, number));
                    listener.onVideoDataSourceChange(infos);
                }
            }
        };
        handler.postDelayed(connect, CONNECT_DELAY_MS);
    }

    /** 挂断：没有通话时什么都不做 */
    public void hangup() {
        if (callNumber == null) {
            return;
        }
        callNumber = null;
        if (connect != null) {
            handler.removeCallbacks(connect);
            connect = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, NemoSDKListener.Reason.CANCEL);
                }
            }
        });
    }

    /**
     * This and the three setters below only record the value, so no camera, microphone, speaker or
     * outgoing video changes, unlike the SDK, which applies them to the call.
     */
    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void enableMic(boolean mute, boolean force) {
        micMute = mute;
    }

    public void switchSpeakerOnModle(boolean on) {
        speakerOn = on;
    }

    public void setVideoMute(boolean mute) {
        videoMute = mute;
    }

    private void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
