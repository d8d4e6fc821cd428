/*
 * Binds CameraLayout's three quality buttons and the resolution container by id. All three buttons
 * route their clicks to one onClick with the clicked view. unbind clears all four fields, detaches
 * the three listeners, and throws on a second call.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class CameraLayout_ViewBinding implements Unbinder {
    private CameraLayout target;

    /**
     * Hold the buttons for unbind: view2131296422 is clear, view2131296423 fluency, and
     * view2131296421 auto.
     */
    private View view2131296422;
    private View view2131296423;
    private View view2131296421;

    public CameraLayout_ViewBinding(CameraLayout target, View source) {
        this.target = target;

        View view;
        // Throws if camera_clear is missing; castView then throws if it is not a Button.
        view = Utils.findRequiredView(source, R.id.camera_clear, "field 'cameraClear' and method 'onClick'");
        target.cameraClear = Utils.castView(view, R.id.camera_clear, "field 'cameraClear'", Button.class);
        view2131296422 = view;
        // Each listener passes the clicked view, so CameraLayout.onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_fluency, "field 'cameraFluency' and method 'onClick'");
        target.cameraFluency = Utils.castView(view, R.id.camera_fluency, "field 'cameraFluency'", Button.class);
        view2131296423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_auto, "field 'cameraAuto' and method 'onClick'");
        target.cameraAuto = Utils.castView(view, R.id.camera_auto, "field 'cameraAuto'", Button.class);
        view2131296421 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound only as a field with no click listener, so unbind has nothing to detach for it.
        target.videoResolutionLayout = Utils.findRequiredViewAsType(source, R.id.video_resolution, "field 'videoResolutionLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CameraLayout target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cameraClear = null;
        target.cameraFluency = null;
        target.cameraAuto = null;
        target.videoResolutionLayout = null;

        // Removing each listener drops the reference to target that it captured.
        view2131296422.setOnClickListener(null);
        view2131296422 = null;
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
        view2131296421.setOnClickListener(null);
        view2131296421 = null;
    }
}
