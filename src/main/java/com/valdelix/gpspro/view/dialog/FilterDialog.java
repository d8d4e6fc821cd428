/*
 * Provides a bottom filter picker as a view that slides in and out rather than a separate window.
 * A horizontal list shows one thumbnail per entry of a fixed filter array, with exactly one entry
 * marked as selected. Tapping an entry moves the mark and reports its filter type to the
 * registered listener. The close button and dismiss() slide the view 120 dp down and leave it
 * invisible, and show() slides it back. reset() returns the mark to the first entry without
 * notifying the listener.
 */
package com.valdelix.gpspro.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.helper.FilterTypeHelper;
import com.valdelix.baselibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends FrameLayout {


    /**
     * Every constructor ends here, so init() inflates the layout once, whichever constructor the
     * inflater or caller uses.
     */
    public FilterDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FilterDialog(Context context) {
        this(context, null);
    }

    public FilterDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RecyclerView mRcView;
    private ImageView mIvClose;
    private FilterAdapter mFilterAdapter;
    private List<FilterBean> mBeans;
    private onFilterChangeListener onFilterChangeListener;
    /**
     * The order fixes list positions: index 0, SOURCE, is the entry selected at start and by
     * reset().
     */
    private final FilterType[] types = {FilterType.SOURCE, FilterType.FAIRYTALE, FilterType.SUNSET, FilterType.ROMANCE, FilterType.ANTIQUE,
            FilterType.NOSTALGIA, FilterType.CALM, FilterType.LATTE, FilterType.COOL, FilterType.EVERGREEN};
    /**
     * Length in milliseconds of both the slide-in and slide-out animations.
     */
    private long mDuration = 200L;

    /**
     * One list row: the filter it applies and whether it carries the selection mark. The adapter
     * draws from this flag, so each change needs a notifyItemChanged call.
     */
    private class FilterBean {
        FilterType type;
        boolean isSelected;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_filter_layout, this, true);
        mRcView = findViewById(R.id.filter_recycler_view);
        mIvClose = findViewById(R.id.filter_close);
        mRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mBeans = new ArrayList<>();
        // Builds one bean per filter type and marks only the first, so the list starts with
        // exactly one selected row.
        for (int i = 0; i < types.length; i++) {
            FilterBean b = new FilterBean();
            b.type = types[i];
            b.isSelected = (i == 0);
            mBeans.add(b);
        }
        mFilterAdapter = new FilterAdapter(mBeans);
        mRcView.setHasFixedSize(true);
        mRcView.setAdapter(mFilterAdapter);
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mFilterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Clears every mark, refreshing only rows that changed, then marks the tapped row.
                // Tapping the row that is already selected re-marks it and fires the listener
                // again with the same type.
                for (int i = 0; i < mBeans.size(); i++) {
                    if (mBeans.get(i).isSelected) {
                        mBeans.get(i).isSelected = false;
                        mFilterAdapter.notifyItemChanged(i);
                    }
                }
                mBeans.get(position).isSelected = true;
                mFilterAdapter.notifyItemChanged(position);
                if(onFilterChangeListener != null){
                    onFilterChangeListener.onFilterChanged(mBeans.get(position).type);
                }
            }
        });
    }

    public void setOnFilterChangeListener(FilterDialog.onFilterChangeListener onFilterChangeListener) {
        this.onFilterChangeListener = onFilterChangeListener;
    }

    public void show(){
        // Returns when already visible. Because the listener sets VISIBLE as the animation starts,
        // a second call made during the slide-in is also ignored.
        if(getVisibility() == VISIBLE)
            return;
        // Starts 120 dp below the resting place and moves to translation 0, so the view rises into
        // position over mDuration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                "translationY",
                new float[]{ScreenUtils.dp2px(getContext(),120),
                        0});
        animator.setDuration(mDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void dismiss(){
        // Nothing to hide when the view is already invisible or gone.
        if(getVisibility() == INVISIBLE || getVisibility() == GONE){
            return;
        }else{
            ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                    "translationY",
                    new float[]{0,
                            ScreenUtils.dp2px(getContext(),120)});
            animator.setDuration(mDuration);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding waits for the slide to finish so the movement stays visible. A
                    // cancelled animation also ends invisible, which leaves show() able to run
                    // again.
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

    }

    private class FilterAdapter extends BaseQuickAdapter<FilterBean, BaseViewHolder>{

        public FilterAdapter(@Nullable List<FilterBean> data) {
            super(R.layout.item_filter, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FilterBean item) {
            FilterType type = item.type;
            ImageView filterImage = helper.getView(R.id.filter_thumb_image);
            TextView filterName = helper.getView(R.id.filter_thumb_name);
            FrameLayout selected = helper.getView(R.id.filter_thumb_selected);
            View selectedBg = helper.getView(R.id.filter_thumb_selected_bg);

            filterImage.setImageResource(FilterTypeHelper.FilterType2Thumb(type));
            filterName.setText(FilterTypeHelper.FilterType2Name(type));
            filterName.setBackgroundColor(getResources().getColor(FilterTypeHelper.FilterType2Color(type)));
            if(item.isSelected){
                selected.setVisibility(VISIBLE);
                selectedBg.setBackgroundColor(getResources().getColor(FilterTypeHelper.FilterType2Color(type)));
                selectedBg.setAlpha(0.7f);
            }else{
                selected.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the same clearing loop as a tap, but marks index 0 and does not call the listener.
     */
    public void reset(){
        for (int i = 0; i < mBeans.size(); i++) {
            if (mBeans.get(i).isSelected) {
                mBeans.get(i).isSelected = false;
                mFilterAdapter.notifyItemChanged(i);
            }
        }
        mBeans.get(0).isSelected = true;
        mFilterAdapter.notifyItemChanged(0);
    }

    /**
     * Receives the filter type of each tapped row, including repeat taps on the current one.
     */
    public interface onFilterChangeListener{
        void onFilterChanged(FilterType filterType);
    }
}
