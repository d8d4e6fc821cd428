/*
 * Recycler adapter that draws each STypeBean as a square icon button and forwards taps to one
 * optional listener, together with the bean and its adapter position. BaseQuickAdapter inflates
 * item_setting for each row and calls convert to bind it, so the size, icon and click handler are
 * reset on every rebind.
 */
package com.valdelix.gpspro.setting;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import com.valdelix.baselibrary.utils.ScreenUtils;

import java.util.List;

public class SAdapter extends BaseQuickAdapter<STypeBean, BaseViewHolder> {


    /**
     * Callback for icon taps; it receives the bound bean and its adapter position at the moment of
     * the tap.
     */
    public interface onItemClickListener{
        void ItemClick(STypeBean beans,int position);

    }
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private onItemClickListener onItemClickListener;

    public SAdapter(List<STypeBean> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final STypeBean item) {
        final CustomButton view = helper.getView(R.id.iv_setting);
        helper.setImageResource(R.id.iv_setting,item.getRes());
        // The cast requires the button's parent in item_setting to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Width and height both get the same 60 dp value through dp2px, so the icon stays square.
        layoutParams.width = ScreenUtils.dp2px(getContext(), 60);
        layoutParams.height = ScreenUtils.dp2px(getContext(), 60);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    // The position is read at click time, not at bind time; it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onItemClickListener.ItemClick(item,helper.getAdapterPosition());
                }
            }
        });

    }



    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
