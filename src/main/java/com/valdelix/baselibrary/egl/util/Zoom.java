/*
 * A two-constant enum choosing the zoom anchor; it holds no behaviour.
 */
package com.valdelix.baselibrary.egl.util;

/**
 * Zoom centre: VARIABLE follows the translation, INVARIANT stays on the picture centre.
 */
public enum Zoom {
    CENTER_VARIABLE,
    CENTER_INVARIANT
}
