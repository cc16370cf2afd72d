/*
 * Displays a web page inside the app. init reads WEB_TYPE to choose the title and WEB_URL for the
 * page to load. The back key steps through the WebView's own history before it leaves the screen.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

/**
 * Shows the page in WEB_URL. WEB_TYPE picks the title: "1" news (TITLE), "2" income rules, "3"
 * about us, "4" registration agreement.
 */
public class WebActivity extends BaseActivity {
    private static String TAG = "web";
    private WebView mContentWv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        super.init();
        // A WEB_TYPE other than "1" to "4" matches no case, so no title is set; only "1" takes its
        // title from the passed TITLE value.
        switch (kingData.getData("WEB_TYPE")) {
            case "1":
                initTitle(kingData.getData("TITLE"));
                break;
            case "2":
                initTitle("收入规则");
                break;
            case "3":
                initTitle("关于我们");
                break;
            case "4":
                initTitle("用户注册协议");
                break;
        }
        // JavaScript is enabled before loadUrl so that scripts on the first page also run.
        mContentWv.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        mContentWv.setWebViewClient(new WebViewClient());
        mContentWv.loadUrl(kingData.getData("WEB_URL"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; the activity closes only when
        // there is no history left.
        if (mContentWv.canGoBack()) {
            mContentWv.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
