/*
 * Runs the in-call screen: it inflates the call layout, wires each toolbar button to a NemoSDK
 * call (camera switch, mic, speaker, local video mute, hangup), and takes
 * CallActivity.CallListener callbacks that pass remote video layouts and shared-content bitmaps to
 * the views. Click handlers flip boolean fields, update the matching icon or label, then tell the
 * SDK, so the fields, the UI and the SDK stay in step. showOutgoingContainer and showVideContainer
 * swap between the outgoing panel and the video panel, and only act once onViewCreated has found
 * both. releaseResource stops and destroys the video view and resets both mute flags to off.
 */
package com.zenverex.onlineconsultation_android.video;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.log.L;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.VideoInfo;
import com.zenverex.onlineconsultation_android.R;

import java.util.List;
import java.util.Random;
import java.util.Timer;

public class VideoFragment extends Fragment implements CallActivity.CallListener {

    private static final String TAG = VideoFragment.class.getSimpleName();

    /** 控制camera前置或后置 **/
    private boolean foregroundCamera = true;
    /**
     * Kept in step with foregroundCamera by the switch-camera click, so it starts as the front
     * camera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /** 控制麦克风静音或打开 */
    private boolean micMute = false;
    private boolean audioMode = false;
    /** 本地摄像头关闭与打开 */
    private boolean videoMute = false;
    private boolean speakerMode = true;
    private RelativeLayout outgoingContainer, videoContainer;
    private VideoGroupView mVideoView;
    private ImageView mContent;
    private LinearLayout toolbarLayout;
    private ImageButton mButtonCancel;
    private ImageButton switchMicMute;
    private Timer timer;
    private ImageButton btnVideo;
    private TextView btnVideoText;
    private WebView confControlWebview;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        outgoingContainer = view.findViewById(R.id.outgoing_container);
        Log.e("main","============findViewById=======outgoingContainer===");
        videoContainer = view.findViewById(R.id.video_container);
        Log.e("main","============findViewById=======videoContainer===");
        mVideoView = view.findViewById(R.id.remote_video_view);
        mContent = view.findViewById(R.id.shared_content);
        toolbarLayout = view.findViewById(R.id.toolbar_layout);

        // Each tap flips the camera: front goes to back, back goes to front, and the new id goes
        // to the SDK.
        view.findViewById(R.id.switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foregroundCamera = !foregroundCamera;
                cameraId = foregroundCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                NemoSDK.getInstance().switchCamera(cameraId);
            }
        });

        mButtonCancel = view
                .findViewById(R.id.conn_mt_cancelcall_btn);
        mButtonCancel
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NemoSDK.getInstance().hangup();
                    }
                });

        switchMicMute = view.findViewById(R.id.switch_mic_mute);
        switchMicMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so setMicMute and enableMic both get the new value:
                // false becomes true, which means muted.
                micMute = !micMute;
                setMicMute(micMute);
                NemoSDK.getInstance().enableMic(micMute, true);
            }
        });
        confControlWebview = view.findViewById(R.id.conf_control_webview);
        confControlWebview.getSettings().setJavaScriptEnabled(true);
        // A value from 0 to 999 is picked once per view creation and added as the r parameter, so
        // the URL differs between view creations.
        Random random = new Random();
        int r = random.nextInt(1000);
        String cloudNo = "YOUR_CLOUD_NO";
        String extId = "YOUR_EXT_ID";
        final String url = "https://cdn.xylink.com/custom-host/index.html?cloudNo=" + cloudNo + "&extId=" + extId
                + "&r=" + r;
        L.i(TAG,"url::"+url);

        LinearLayout webviewContainer = view.findViewById(R.id.conf_webview_container);
        ImageButton contolEnter = view.findViewById(R.id.contol_conf);
        contolEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each time the panel opens, the page reloads from the URL and the WebViewClient
                // is set again. Closing it only hides the panel and leaves the page loaded.
                if (webviewContainer.getVisibility() == View.GONE) {
                    webviewContainer.setVisibility(View.VISIBLE);
                    confControlWebview.loadUrl(url);
                    confControlWebview.setWebViewClient(new WebViewClient(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                } else {
                    webviewContainer.setVisibility(View.GONE);
                }
            }
        });
        View viewContainer = view.findViewById(R.id.view_container);
        // A tap on this container closes the web panel, whatever state it was in.
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewContainer.setVisibility(View.GONE);
            }
        });

        TextView switchSpeakerText = view.findViewById(R.id.switch_speaker_text);
        ImageButton switchSpeakerMode = view.findViewById(R.id.switch_speaker_mode);
        switchSpeakerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the next action: with the speaker on it shows the close string,
                // with it off it shows the switch string.
                speakerMode = !speakerMode;
                if (speakerMode) {
                    switchSpeakerText.setText(getResources().getString(R.string.close_switch_speaker_mode));
                } else {
                    switchSpeakerText.setText(getResources().getString(R.string.switch_speaker_mode));
                }
                NemoSDK.getInstance().switchSpeakerOnModle(speakerMode);
            }
        });
        btnVideo = view.findViewById(R.id.close_video);
        btnVideoText = view.findViewById(R.id.video_mute_text);
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the mic toggle: the flag flips, the icon and label change through
                // setVideoState, then the SDK mutes or unmutes the local camera.
                videoMute = !videoMute;
                setVideoState(videoMute);
                NemoSDK.getInstance().setVideoMute(videoMute);
            }
        });
        view.findViewById(R.id.drop_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NemoSDK.getInstance().hangup();
            }
        });

        // INVISIBLE rather than GONE keeps the toolbar's space in the layout, so the video does
        // not resize when it toggles.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    toolbarLayout.setVisibility(View.INVISIBLE);
                } else {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The icon and text show the action a tap will take: while muted they offer to open the
     * camera, and while live they show the muted icon and the close label.
     */
    private void setVideoState(boolean videoMute) {
        mVideoView.setVideoMute(videoMute);
        if (videoMute) {
            btnVideo.setImageResource(R.mipmap.ic_toolbar_camera);
            btnVideoText.setText(getResources().getString(R.string.open_video));
        } else {
            btnVideo.setImageResource(R.mipmap.ic_toolbar_camera_muted);
            btnVideoText.setText(getResources().getString(R.string.close_video));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onContentStateChanged(NemoSDKListener.ContentState contentState) {
        // Only ON_START shows the shared-content image; every other state hides it.
        if (NemoSDKListener.ContentState.ON_START == contentState) {
            mContent.setVisibility(View.VISIBLE);
        } else {
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Asks the video view for the local preview each time the fragment starts, so it needs the
        // view created earlier in onViewCreated.
        mVideoView.requestLocalFrame();
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This can run before onViewCreated, so it checks for null. Shown means the local frame is
        // requested, and hidden means local rendering stops.
        if (mVideoView != null) {
            if (!hidden) {
                mVideoView.requestLocalFrame();
            } else {
                mVideoView.stopLocalFrameRender();
            }
        }
    }

    /**
     * When mVideoView is still null, neither the video view nor the button icon changes, but the
     * caller's flag has already been set.
     */
    public void setMicMute(boolean mute) {
        if (mVideoView != null) {
            mVideoView.setMicMute(mute);
            if (mute) {
                switchMicMute.setImageResource(R.mipmap.ic_toolbar_mic_muted);
            } else {
                switchMicMute.setImageResource(R.mipmap.ic_toolbar_mic);
            }
        }
    }

    /**
     * 设置呼出状态窗口显示
     */
    public void showOutgoingContainer() {
        // Each missing container is logged on its own. Visibility only changes when both exist,
        // that is, after onViewCreated.
        if (outgoingContainer == null) {
            Log.e("main","=======outgoingContainer====空=====");
        }
        if (videoContainer == null) {
            Log.e("main","=======videoContainer====空=====");
        }
        if (outgoingContainer != null && videoContainer != null) {
            outgoingContainer.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            Log.e("main","=======showOutgoingContainer====11=====");
        }
        Log.e("main","======showOutgoingContainer=====22=====");
    }

    /**
     * 设置视频窗口显示
     */
    public void showVideContainer() {
        if (outgoingContainer != null && videoContainer != null) {
            outgoingContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the SDK's list of video streams to the group view, which lays out the remote video;
     * the call is dropped while the view is absent.
     */
    @Override
    public void onVideoDataSourceChange(List<VideoInfo> videoInfos) {
        if (mVideoView != null) {
            mVideoView.setLayoutInfos(videoInfos);
        }
    }


    @Override
    public void onPause() {

        super.onPause();
    }


    /**
     * Drops the web panel reference, stops rendering before destroying the video view, then resets
     * any active mic or video mute so the flags and icons read unmuted afterwards.
     */
    public void releaseResource() {
        confControlWebview = null;
        mVideoView.stopRender();
        mVideoView.destroy();
        if (micMute) {
            micMute = false;
            setMicMute(micMute);
        }

        if (videoMute) {
            videoMute = false;
            setVideoState(videoMute);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
	@Override
	public void onNewContentReceive(Bitmap bitmap) {
		// Only sets the image; whether it is seen depends on onContentStateChanged.
		mContent.setImageBitmap(bitmap);
	}
}
