/*
 * Names the realtime filters; FilterManager maps each to a fragment shader or to a DisplayFilter.
 */
package com.valdelix.baselibrary.egl.filter.type;

/**
 * Realtime filters; SOURCE and NONE draw the picture unchanged.
 */
public enum FilterType {
    SOURCE,
    NONE,
    FAIRYTALE,
    SUNSET,
    ROMANCE,
    ANTIQUE,
    NOSTALGIA,
    CALM,
    LATTE,
    COOL,
    EVERGREEN,
    SKETCH
}
