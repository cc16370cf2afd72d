/*
 * Shows a list of images in a swipeable pager and opens at a chosen page. The list and the start
 * page come from the launching Intent's "list" and "position" extras.
 */
package com.zenverex.onlineconsultation_android.login;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.MyImageAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.widget.PhotoViewPager;

import java.util.List;

public class PictureActivity extends BaseActivity {

    private PhotoViewPager photoViewPager;

    @Override
    protected int loadLayout() {
        return R.layout.activity_picture;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("图片详情");
        initViews();

        // Opens on the first page when no position extra was sent.
        int position = getIntent().getIntExtra("position",0);
        List<String> list = (List<String>) getIntent().getSerializableExtra("list");

        MyImageAdapter myImageAdapter = new MyImageAdapter(list,this);
        photoViewPager.setAdapter(myImageAdapter);
        // false jumps straight to the page without a scroll animation.
        photoViewPager.setCurrentItem(position,false);
    }

    private void initViews() {
        photoViewPager = findViewById(R.id.photo_view_pager);
    }
}
