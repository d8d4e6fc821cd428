/*
 * Binds AroundLayout's views by id into its fields and sends save-button clicks to its onClick.
 * unbind reverses this and may run only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class AroundLayout_ViewBinding implements Unbinder {
    private AroundLayout target;

    /**
     * Keeps the save button so unbind can detach its click listener.
     */
    private View view2131296408;

    public AroundLayout_ViewBinding(AroundLayout target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the inflated view or the view has
        // another type, so the layout and the field types must match.
        target.tvAroundLabel = Utils.findRequiredViewAsType(source, R.id.tv_around_label, "field 'tvAroundLabel'", TextView.class);
        target.tvAroundDefault = Utils.findRequiredViewAsType(source, R.id.tv_around_default, "field 'tvAroundDefault'", TextView.class);
        target.sbAround = Utils.findRequiredViewAsType(source, R.id.sb_around, "field 'sbAround'", SeekBar.class);
        target.tvAroundValue = Utils.findRequiredViewAsType(source, R.id.tv_around_value, "field 'tvAroundValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        view2131296408 = view;
        // A debouncing listener filters rapid repeated clicks before calling onClick, so a quick
        // double tap does not save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        AroundLayout target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAroundLabel = null;
        target.tvAroundDefault = null;
        target.sbAround = null;
        target.tvAroundValue = null;

        // Removing the listener drops its reference to target, which the anonymous listener holds.
        view2131296408.setOnClickListener(null);
        view2131296408 = null;
    }
}
