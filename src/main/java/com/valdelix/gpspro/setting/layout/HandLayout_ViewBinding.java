/*
 * Binds HandLayout's switch by id and clears it on unbind, which throws if called twice.
 * HandLayout attaches the switch listener itself, so there is no listener to detach here.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class HandLayout_ViewBinding implements Unbinder {
    private HandLayout target;

    public HandLayout_ViewBinding(HandLayout target, View source) {
        this.target = target;

        // Throws if the view lacks switch_hand or if that view is not a Switch.
        target.handSwitch = Utils.findRequiredViewAsType(source, R.id.switch_hand, "field 'handSwitch'", Switch.class);
    }

    @Override
    public void unbind() {
        HandLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.handSwitch = null;
    }
}
