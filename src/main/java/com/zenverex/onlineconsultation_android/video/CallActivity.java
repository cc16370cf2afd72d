/*
 * Runs a full-screen video call. init first adds VideoFragment and forces its transaction through,
 * then registers a NemoSDK listener, and only then dials. Each SDK callback is posted with
 * runOnUiThread, so it reaches the fragment on the UI thread whatever thread the SDK calls from.
 * The call state drives the fragment: CONNECTING shows the outgoing view, CONNECTED shows the
 * video, and DISCONNECTED frees the fragment's resources and closes the screen. A failed call
 * shows its error code and closes. Back hangs up before leaving, and onDestroy detaches the
 * listener from the SDK singleton.
 */
package com.zenverex.onlineconsultation_android.video;

import android.graphics.Bitmap;
import android.view.WindowManager;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.VideoInfo;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

import java.util.List;

/**
 * Calls the number stored under "FISH_NUMBER" and shows the call in VideoFragment; closes when the
 * call fails or ends.
 */
public class CallActivity extends BaseActivity {
    private static String TAG = "call";
    /**
     * Created in init before the listener is registered; every callback below assumes it is
     * already attached.
     */
    private VideoFragment videoFragment;

    /**
     * Call events the video screen shows.
     */
    public interface CallListener {
        /**
         * Same names and arguments as the NemoSDKListener callbacks that init forwards to
         * VideoFragment.
         */
        void onContentStateChanged(NemoSDKListener.ContentState contentState);

        void onVideoDataSourceChange(List<VideoInfo> videoInfos);

        void onNewContentReceive(Bitmap bitmap);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_call;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // Keeps the display awake for as long as this window is showing, which covers the whole
        // call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoFragment = new VideoFragment();
        // The fragment goes into ay_call_fragment_fl; commit on its own only schedules the
        // transaction.
        getFragmentManager().beginTransaction().add(R.id.ay_call_fragment_fl, videoFragment).commit();
        // 视图先建好，回调里才能用
        getFragmentManager().executePendingTransactions();
        // Registered before makeCall so that no call event can arrive while no listener is in
        // place.
        NemoSDK.getInstance().setNemoSDKListener(new NemoSDKListener() {
            @Override
            public void onContentStateChanged(final ContentState state) {
                // The callback arguments are final so the Runnable can capture them and use them
                // later on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoFragment.onContentStateChanged(state);
                    }
                });
            }

            @Override
            public void onNewContentReceive(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoFragment.onNewContentReceive(bitmap);
                    }
                });
            }

            @Override
            public void onCallFailed(final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error code is shown as received, and the screen closes whatever the
                        // code is.
                        ToastInfo("呼叫失败，错误码：" + errorCode);
                        animFinish();
                    }
                });
            }

            @Override
            public void onCallStateChange(final CallState state, Reason reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (state) {
                            // CONNECTING shows the outgoing view and CONNECTED switches to the
                            // video view; the same fragment handles both.
                            case CONNECTING:
                                videoFragment.showOutgoingContainer();
                                break;
                            case CONNECTED:
                                videoFragment.showVideContainer();
                                break;
                            case DISCONNECTED:
                                // The isFinishing check stops a second close when a failed call or
                                // the back key has already started finishing. In this class
                                // releaseResource is called only on this path.
                                if (!isFinishing()) {
                                    videoFragment.releaseResource();
                                    animFinish();
                                }
                                // Any other call state falls through the switch and changes
                                // nothing on screen.
                                break;
                        }
                    }
                });
            }

            @Override
            public void onVideoDataSourceChange(final List<VideoInfo> videoInfos) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoFragment.onVideoDataSourceChange(videoInfos);
                    }
                });
            }
        });
        // Dials the number kept in kingData with an empty second argument; everything that follows
        // arrives through the listener above.
        NemoSDK.getInstance().makeCall(kingData.getData("FISH_NUMBER"), "");
    }

    @Override
    public void onBackPressed() {
        // 返回键先挂断
        NemoSDK.getInstance().hangup();
        // hangup runs before super.onBackPressed, which by default finishes the activity, so the
        // call is ended first.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the SDK listener stops later callbacks from posting work to this destroyed
        // activity or its fragment.
        NemoSDK.getInstance().setNemoSDKListener(null);
    }
}
