// Stand-in for android-gif-drawable's native decoder (pl_droidsonroids_gif): a GifImageView keeps the drawable ImageView loads.
package com.valdelix.shadows;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A GifDrawable would load the native decoder (GifInfoHandle's static block), which does not exist here. */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    /** false: no GifDrawable is made, so the view keeps the plain drawable. */
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
