/*
 * A bare two-constant enum with no fields or behaviour of its own.
 */
package com.valdelix.baselibrary.egl.util;

/**
 * Screen display mode: one full picture, or two side by side (VR).
 */
public enum Display {
    SINGLE,
    DUAL
}
