/*
 * Adds no behavior; everything comes from the Umeng WXCallbackActivity base class.
 */
package com.zenverex.onlineconsultation_android.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
