// Stand-in for XPopup's OnConfirmListener (com.lxj:xpopup): the confirm button of a confirm pop-up.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
