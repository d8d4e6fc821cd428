/*
 * Orientation modes; PlayInfo.screenOrientation defaults to LANDSCAPE.
 */
package com.valdelix.baselibrary.model;

public enum ScreenOrientation {
    PORTRAIT_CORP,
    PORTRAIT_FULL,
    LANDSCAPE;
}
