/*
 * Pressing dims the image through its alpha instead of swapping drawables. All constructors chain
 * to the three-argument one.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button without the platform button frame; its image dims while pressed.
 */
public class CustomButton extends ImageButton {

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 skips the theme's default image-button style.
        this(context, attrs, 0);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs on every state change, so release restores full alpha; 0x99 is
        // 153 of 255, about 60% opacity.
        setImageAlpha(isPressed() ? 0x99 : 0xFF);
    }
}
