// Stand-in for the video-call SDK: the answer to a login.
package com.ainemo.sdk.otf;

public interface ConnectNemoCallback {
    void onFailed(int errorCode);

    void onSuccess(String myNumber);
}
