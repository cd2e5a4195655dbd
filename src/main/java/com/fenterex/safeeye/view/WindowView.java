/*
 * Inflates the window_view layout into a LinearLayout and keeps its two image views, which
 * ServiceNightMode uses as the colour filter layer and the black dimming layer.
 */
package com.fenterex.safeeye.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenterex.safeeye.R;

public class WindowView extends LinearLayout {
    private ImageView ivFilter, ivFilter2;
    public WindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.window_view, this);
        ivFilter = findViewById(R.id.iv_filter_1);
        ivFilter2 = findViewById(R.id.iv_filter_2);
    }

    public ImageView getIvFilter() {
        return ivFilter;
    }

    public ImageView getIvFilter2() {
        return ivFilter2;
    }
}
