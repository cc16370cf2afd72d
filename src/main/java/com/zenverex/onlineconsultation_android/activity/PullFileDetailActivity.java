/*
 * Sets its layout directly in onCreate after the base class's onCreate, while loadLayout returns 0
 * instead of a layout id.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.os.Bundle;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

public class PullFileDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_file_detail);
    }

    @Override
    protected int loadLayout() {
        return 0;
    }
}
