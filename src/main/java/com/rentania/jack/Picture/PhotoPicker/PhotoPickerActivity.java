/*
 * Lets the user pick photos from the device's image store. The query fills mPhotos with file
 * paths, newest first, and a grid shows them; single mode returns the tapped path at once, while
 * multi mode toggles paths in mSelected up to max_num and the done button returns the list.
 * Pre-selected paths taken from KingConfig.mSelectPhoto count toward the limit and are returned
 * even when they are not in the grid.
 */
package com.rentania.jack.Picture.PhotoPicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rentania.jack.KingConfig;
import com.rentania.jack.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册选图。extras：select_mode 0单选（点一张即返回）/1多选，max_num 多选上限。
 * 返回RESULT_OK和"picker_result"：全部已选图片的绝对路径（包括KingConfig.mSelectPhoto里预选的）。
 */
public class PhotoPickerActivity extends Activity {
    private final ArrayList<String> mPhotos = new ArrayList<>();
    private ArrayList<String> mSelected = new ArrayList<>();
    private boolean mMulti;
    private int mMax;
    private Button mDoneBt;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jack_w_picker);
        mMulti = getIntent().getIntExtra("select_mode", 0) == 1;
        // Defaults to 1 when the extra is missing.
        mMax = getIntent().getIntExtra("max_num", 1);
        // 复制预选后置空：KingActivity.animFinish()会clear()它，那会清掉调用方自己的列表
        if (KingConfig.mSelectPhoto != null) {
            mSelected.addAll(KingConfig.mSelectPhoto);
        }
        KingConfig.mSelectPhoto = null;
        loadPhotos();

        mDoneBt = findViewById(R.id.jack_w_picker_done);
        // Single mode returns on the first tap, so it needs no done button.
        mDoneBt.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        mDoneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(mSelected);
            }
        });
        GridView grid = findViewById(R.id.jack_w_picker_grid);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPhotos.get(position);
                if (!mMulti) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    // A new one-item list, so the pre-selected paths are not returned in single
                    // mode.
                    finishWith(one);
                    return;
                }
                // remove returning true means the path was selected and is now cleared; otherwise
                // it is added only while under the limit.
                if (!mSelected.remove(path)) {
                    // With max_num 3 and three paths already chosen, a fourth tap shows the toast,
                    // while tapping a chosen one still clears it.
                    if (mSelected.size() >= mMax) {
                        Toast.makeText(PhotoPickerActivity.this, "最多选择" + mMax + "张",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSelected.add(path);
                }
                // Redraws the grid so each checkbox matches mSelected.
                mAdapter.notifyDataSetChanged();
                updateDone();
            }
        });
        updateDone();
    }

    /** 相册里的全部图片，新的在前 */
    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the file path that Glide and the caller use.
                mPhotos.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void updateDone() {
        // With 2 chosen and max_num 9 the label reads "完成(2/9)".
        mDoneBt.setText("完成(" + mSelected.size() + "/" + mMax + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        // In multi mode this is mSelected itself, including paths carried over from the
        // pre-selection.
        data.putStringArrayListExtra("picker_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound fully below, so a reused row never shows the previous
            // image or check state.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.jack_w_picker_item, parent, false);
            }
            String path = mPhotos.get(position);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop()
                    .into((ImageView) convertView.findViewById(R.id.jack_w_picker_img));
            CheckBox check = convertView.findViewById(R.id.jack_w_picker_check);
            check.setVisibility(mMulti ? View.VISIBLE : View.GONE);
            // A linear search of mSelected per row, which keeps the checkbox right even for
            // pre-selected paths.
            check.setChecked(mSelected.contains(path));
            return convertView;
        }
    }
}
