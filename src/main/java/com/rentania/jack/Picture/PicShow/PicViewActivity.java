/*
 * Full-screen image viewer: a black, fit-centred ImageView fills the window, Glide loads the
 * "image" string extra into it, and a tap closes the page.
 */
package com.rentania.jack.Picture.PicShow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 全屏看图：显示extra "image"（地址或路径），点一下关闭
 */
public class PicViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window flags are set before setContentView so the page opens already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        // Glide takes the same string whether it is a remote address or a local file path.
        Glide.with(this).load(getIntent().getStringExtra("image")).into(image);
    }
}
