/*
 * Binds CalibrationLayout's two buttons by id, storing each in its field and routing its clicks to
 * onClick with the clicked view. unbind clears the fields, detaches both listeners, and throws if
 * called a second time.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class CalibrationLayout_ViewBinding implements Unbinder {
    private CalibrationLayout target;

    /**
     * Kept so unbind can detach the listeners: view2131296399 holds the level button and
     * view2131296397 the guide button.
     */
    private View view2131296399;
    private View view2131296397;

    public CalibrationLayout_ViewBinding(CalibrationLayout target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click binding. castView throws if the view is
        // not a TextView.
        view = Utils.findRequiredView(source, R.id.btn_level_calibration, "field 'btnLevelCalibration' and method 'onClick'");
        target.btnLevelCalibration = Utils.castView(view, R.id.btn_level_calibration, "field 'btnLevelCalibration'", TextView.class);
        view2131296399 = view;
        // Passes the clicked view through, so CalibrationLayout.onClick can tell the buttons apart
        // by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_guide_calibration, "field 'btnGuideCalibration' and method 'onClick'");
        target.btnGuideCalibration = Utils.castView(view, R.id.btn_guide_calibration, "field 'btnGuideCalibration'", TextView.class);
        view2131296397 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CalibrationLayout target = this.target;
        // Guards against unbinding twice, since target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLevelCalibration = null;
        target.btnGuideCalibration = null;

        // Detaching the listeners releases their captured reference to target.
        view2131296399.setOnClickListener(null);
        view2131296399 = null;
        view2131296397.setOnClickListener(null);
        view2131296397 = null;
    }
}
