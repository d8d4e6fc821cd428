// Stand-in for XPopup's PopupAnimation (com.lxj:xpopup): how a pop-up's content comes in.
package com.lxj.xpopup.enums;

/**
 * Only two of XPopup's many animations exist here.
 */
public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromRight
}
