/*
 * Maps each FilterType to three Android resource IDs: a tint color, a thumbnail drawable and a
 * display name string. Callers receive IDs and must resolve them through Resources. Any type
 * without a case falls through to the grey color, the original thumbnail or the none name.
 */
package com.valdelix.gpspro.helper;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.gpspro.R;

public class FilterTypeHelper {


    /**
     * NOSTALGIA shares a color with ANTIQUE and CALM with LATTE; SKETCH has no case here and gets
     * the default grey. A null filterType throws NullPointerException at the switch.
     */
    public static int FilterType2Color(FilterType filterType){

        switch (filterType){

            case COOL:
                return R.color.filter_color_blue_dark;
            case ROMANCE:
                return R.color.filter_color_pink;
            case EVERGREEN:
                return R.color.filter_color_blue_dark_dark;
            case FAIRYTALE:
                return R.color.filter_color_blue;
            case SUNSET:
                return R.color.filter_color_brown_light;
            case NOSTALGIA:
            case ANTIQUE:
                return R.color.filter_color_green_dark;
            case CALM:
            case LATTE:
                return R.color.filter_color_brown;
            default:
                return R.color.filter_color_grey_light;
        }
    }

    /**
     * Each named type has its own thumbnail, unlike the color mapping; an enum constant with no
     * case shows the original thumbnail.
     */
    public static int FilterType2Thumb(FilterType filterType){

        switch (filterType){

            case COOL:
                return R.drawable.filter_thumb_cool;
            case ROMANCE:
                return R.drawable.filter_thumb_romance;
            case EVERGREEN:
                return R.drawable.filter_thumb_evergreen;
            case FAIRYTALE:
                return R.drawable.filter_thumb_fairytale;
            case SUNSET:
                return R.drawable.filter_thumb_sunset;
            case NOSTALGIA:
                return R.drawable.filter_thumb_nostalgia;
            case ANTIQUE:
                return R.drawable.filter_thumb_antique;
            case CALM:
                return R.drawable.filter_thumb_calm;
            case LATTE:
                return R.drawable.filter_thumb_latte;
            case SKETCH:
                return R.drawable.filter_thumb_sketch;
            default:
                return R.drawable.filter_thumb_original;
        }

    }

    /**
     * Returns a string resource ID; unlisted types get filter_none.
     */
    public static int FilterType2Name(FilterType filterType){

        switch (filterType){

            case COOL:
                return R.string.filter_cool;
            case ROMANCE:
                return R.string.filter_romance;
            case EVERGREEN:
                return R.string.filter_evergreen;
            case FAIRYTALE:
                return R.string.filter_fairytale;
            case SUNSET:
                return R.string.filter_sunset;
            case NOSTALGIA:
                return R.string.filter_nostalgia;
            case ANTIQUE:
                return R.string.filter_antique;
            case CALM:
                return R.string.filter_calm;
            case LATTE:
                return R.string.filter_latte;
            case SKETCH:
                return R.string.filter_sketch;
            default:
                return R.string.filter_none;
        }

    }

}
