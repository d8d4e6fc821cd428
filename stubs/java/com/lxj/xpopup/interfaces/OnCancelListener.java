// Stand-in for XPopup's OnCancelListener (com.lxj:xpopup): the cancel button of a confirm pop-up.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
