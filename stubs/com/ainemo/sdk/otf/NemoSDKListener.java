// Stand-in for the video-call SDK: call and content events, delivered on the main thread.
package com.ainemo.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;

public interface NemoSDKListener {
    enum ContentState {ON_START, ON_STOP}

    enum CallState {CONNECTING, CONNECTED, DISCONNECTED}

    enum Reason {NORMAL, CANCEL, BUSY}

    void onContentStateChanged(ContentState state);

    void onNewContentReceive(Bitmap bitmap);

    void onCallFailed(int errorCode);

    void onCallStateChange(CallState state, Reason reason);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos);
}
