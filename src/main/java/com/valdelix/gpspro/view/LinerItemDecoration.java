/*
 * A RecyclerView decoration that reserves space above every item, logging each child's adapter
 * position as offsets are computed.
 */
package com.valdelix.gpspro.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.utils.LogUtils;

public class LinerItemDecoration extends RecyclerView.ItemDecoration {
    private int color;

    public LinerItemDecoration(int color) {
        this.color = color;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == parent.getChildAdapterPosition(view)) {
            LogUtils.print("position = " + position);
        }

        // Sets a 10 px top inset per item, so items are separated by 10 px gaps and the first is
        // pushed down by 10.
        outRect.top = 10;
    }
}
