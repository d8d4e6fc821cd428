/*
 * Binds FirmwareLayout's two version labels and its upgrade button by id, and routes upgrade
 * clicks to onClick. unbind clears the three fields, detaches the listener, and throws if called
 * twice.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class FirmwareLayout_ViewBinding implements Unbinder {
    private FirmwareLayout target;

    /**
     * Holds the upgrade button so unbind can remove its listener.
     */
    private View view2131296392;

    public FirmwareLayout_ViewBinding(FirmwareLayout target, View source) {
        this.target = target;

        View view;
        target.firmwareCurrentVersion = Utils.findRequiredViewAsType(source, R.id.firmware_current_version, "field 'firmwareCurrentVersion'", TextView.class);
        target.firmwareNewVersion = Utils.findRequiredViewAsType(source, R.id.firmware_new_version, "field 'firmwareNewVersion'", TextView.class);
        // The same view fills the btnFirmwareUpgrade field and receives the click listener.
        // castView throws if it is not a TextView.
        view = Utils.findRequiredView(source, R.id.btn_firmware_upgrade, "field 'btnFirmwareUpgrade' and method 'onClick'");
        target.btnFirmwareUpgrade = Utils.castView(view, R.id.btn_firmware_upgrade, "field 'btnFirmwareUpgrade'", TextView.class);
        view2131296392 = view;
        // The debouncing listener filters rapid repeated taps, so a double tap does not open two
        // confirm dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FirmwareLayout target = this.target;
        // Guards against a second unbind, since target is null afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firmwareCurrentVersion = null;
        target.firmwareNewVersion = null;
        target.btnFirmwareUpgrade = null;

        // Detaching the listener releases the reference to target that it captured.
        view2131296392.setOnClickListener(null);
        view2131296392 = null;
    }
}
