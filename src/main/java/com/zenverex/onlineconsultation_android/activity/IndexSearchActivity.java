/*
 * Takes a keyword and opens ResultActivity for it. The search button rejects an empty field with a
 * toast; otherwise it stores the text under KEY_WORDS in kingData and starts the result screen.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

/**
 * News search entry: the keywords go to ResultActivity under KEY_WORDS.
 */
public class IndexSearchActivity extends BaseActivity {
    private static String TAG = "keyword";
    private ImageView nBackIv;
    private EditText mInputEt;
    private TextView nSearchTv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_index_search;
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_keyword_back_iv:
                animFinish();
                break;
            case R.id.ay_keyword_search_tv:
                if (KingText(mInputEt).isEmpty()) {
                    ToastInfo("请输入搜索关键词");
                } else {
                    kingData.putData("KEY_WORDS", KingText(mInputEt));
                    startAnimActivity(ResultActivity.class);
                    // Finishing here leaves this screen off the back stack, so going back from the
                    // results skips it.
                    finish();
                }
                break;
        }
    }
}
