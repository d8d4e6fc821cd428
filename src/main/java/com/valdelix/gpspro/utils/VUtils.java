/*
 * Tints an ImageButton to mark it active and removes the tint when it is inactive, with one
 * overload using a fixed green and one taking any color string.
 */
package com.valdelix.gpspro.utils;

import android.graphics.Color;
import android.widget.ImageButton;

import com.valdelix.baselibrary.utils.ViewUtils;

public class VUtils extends ViewUtils {

    /**
     * The tint goes on the image drawable if there is one, otherwise on the background with
     * SRC_ATOP. Clearing checks in the same order, so it hits the same target as long as the
     * drawable has not been added or removed since.
     */
    public static void setStatus(boolean active,ImageButton imageButton){
        if(imageButton==null){
            return;
        }
        if(active){
            if(imageButton.getDrawable()!=null){
                imageButton.setColorFilter(Color.parseColor("#52be80"));
            }else if(imageButton.getBackground()!=null) {
                imageButton.getBackground().setColorFilter(Color.parseColor("#52be80"), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }else{
            if(imageButton.getDrawable()!=null){
                imageButton.clearColorFilter();
            }else if(imageButton.getBackground()!=null){
                imageButton.getBackground().clearColorFilter();
            }
        }
    }

    /**
     * Unlike the overload above, imageButton must not be null. color must be a string
     * Color.parseColor accepts, such as "#52be80", or it throws IllegalArgumentException; it is
     * parsed only when active is true.
     */
    public static void setStatus(boolean active,ImageButton imageButton,String color){
        if(active){
            if(imageButton.getDrawable()!=null){
                imageButton.setColorFilter(Color.parseColor(color));
            }else if(imageButton.getBackground()!=null) {
                imageButton.getBackground().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }else{
            if(imageButton.getDrawable()!=null){
                imageButton.clearColorFilter();
            }else if(imageButton.getBackground()!=null){
                imageButton.getBackground().clearColorFilter();
            }
        }
    }

}
