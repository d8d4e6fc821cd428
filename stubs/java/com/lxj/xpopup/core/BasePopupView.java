// Stand-in for XPopup's BasePopupView (com.lxj:xpopup): a full-screen overlay added to the current activity's decor view.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        // Taps that no content view takes land here, outside the content.
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
    }

    /** Called once, before the first show. */
    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (showing) return this;
        ViewGroup decor = (ViewGroup) activity(getContext()).getWindow().getDecorView();
        if (!created) {
            created = true;
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        View content = getChildAt(0);
        if (content != null) {
            if (popupInfo.popupAnimation == PopupAnimation.TranslateFromRight) {
                content.setTranslationX(popupInfo.offsetX + decor.getWidth());
            } else {
                content.setTranslationX(popupInfo.offsetX);
                content.setAlpha(0f);
                content.setScaleX(0.85f);
                content.setScaleY(0.85f);
            }
            content.animate().translationX(popupInfo.offsetX).alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start();
        }
        return this;
    }

    /**
     * The view is removed at once with no exit animation, and onDismiss runs straight away; XPopup
     * first plays the dismiss animation and calls onDismiss after it ends.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
