// Stand-in for XPopup's PopupInfo (com.lxj:xpopup): the options a builder sets on a pop-up.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public int offsetX;
    public PopupAnimation popupAnimation = PopupAnimation.ScaleAlphaFromCenter;
}
