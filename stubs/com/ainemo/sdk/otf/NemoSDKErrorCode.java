// Stand-in for the video-call SDK: error codes given to onFailed / onCallFailed.
package com.ainemo.sdk.otf;

public class NemoSDKErrorCode {
    /** empty account or number */
    public static final int INVALID_PARAM = 1;
}
