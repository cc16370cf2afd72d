/*
 * Lays out one labelled TextView cell per remote VideoInfo plus a single local cell that is
 * created once in the constructor. setLayoutInfos throws away and rebuilds the remote cells on
 * every call, then asks for a new layout. onLayout places the cells by index, using a quarter of
 * the width as the small size. The local cell's label shows the two mute flags, and its visibility
 * is switched by requestLocalFrame and stopLocalFrameRender. stopRender empties the remote cells
 * and hides the local cell, while destroy detaches every child.
 */
package com.zenverex.onlineconsultation_android.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ainemo.sdk.otf.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Call layout: the first remote participant fills the view, the others sit in a row at the
 * bottom and the local preview in the top right corner; each cell shows its name and mute state.
 */
public class VideoGroupView extends ViewGroup {
    /**
     * Created before any remote cell exists, then raised above them by bringToFront in
     * setLayoutInfos; it stays hidden until requestLocalFrame.
     */
    private final TextView localCell;
    /**
     * Rebuilt by every setLayoutInfos call. Index 0 is the full-size cell and the other indexes go
     * into the bottom row.
     */
    private final List<TextView> remoteCells = new ArrayList<>();
    /**
     * Both flags are kept so that either setter can redraw the local label with both states at
     * once.
     */
    private boolean videoMute;
    private boolean micMute;

    public VideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        localCell = newCell("本地");
        localCell.setVisibility(GONE);
    }

    private TextView newCell(String name) {
        TextView cell = new TextView(getContext());
        cell.setText(name);
        cell.setTextColor(Color.WHITE);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundColor(Color.DKGRAY);
        addView(cell);
        return cell;
    }

    /**
     * The old remote cells are removed from the view and from the list before new ones are added,
     * so repeated calls never stack duplicates. A null list leaves no remote cells.
     */
    public void setLayoutInfos(List<VideoInfo> videoInfos) {
        for (TextView cell : remoteCells) {
            removeView(cell);
        }
        remoteCells.clear();
        if (videoInfos != null) {
            for (VideoInfo info : videoInfos) {
                remoteCells.add(newCell(info.getRemoteName()));
            }
        }
        // 本地小窗在最上层
        localCell.bringToFront();
        // requestLayout makes onLayout run again for the new number of cells.
        requestLayout();
    }

    public void requestLocalFrame() {
        localCell.setVisibility(VISIBLE);
    }

    public void stopLocalFrameRender() {
        localCell.setVisibility(GONE);
    }

    public void setVideoMute(boolean mute) {
        videoMute = mute;
        showLocalState();
    }

    public void setMicMute(boolean mute) {
        micMute = mute;
        showLocalState();
    }

    private void showLocalState() {
        // For example, with the camera muted and the mic on, the label is the local name plus only
        // the camera-off line.
        localCell.setText("本地" + (videoMute ? "\n摄像头已关闭" : "") + (micMute ? "\n已静音" : ""));
    }

    public void stopRender() {
        // Passing null removes every remote cell through the same path that an empty list takes.
        setLayoutInfos(null);
        stopLocalFrameRender();
    }

    public void destroy() {
        remoteCells.clear();
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // small is a quarter of the width; for example, w=800 and h=600 give small=200.
        int w = r - l, h = b - t, small = w / 4;
        for (int i = 0; i < remoteCells.size(); i++) {
            if (i == 0) {
                place(remoteCells.get(0), 0, 0, w, h);
            } else {
                // Cell i (i >= 1) takes slot i-1 of the bottom row. With small=200, cell 1 spans x
                // 0–200, cell 4 spans x 600–800, and both run from y 400 to 600. In an 800-wide
                // view, cell 5 would start at x=800.
                place(remoteCells.get(i), (i - 1) * small, h - small, i * small, h);
            }
        }
        // With no remote cells, the local cell fills the whole view. Otherwise it becomes a small
        // square in the top right, such as x 600–800 and y 0–200, drawn over cell 0.
        if (remoteCells.isEmpty()) {
            place(localCell, 0, 0, w, h);
        } else {
            place(localCell, w - small, 0, w, small);
        }
    }

    private void place(View cell, int l, int t, int r, int b) {
        // Each child is measured at exactly its box size, so the TextView's own measured size
        // matches the bounds it is laid out in.
        cell.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        cell.layout(l, t, r, b);
    }
}
