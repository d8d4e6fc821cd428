/*
 * Single callback that delivers received USB bytes together with a length value.
 */
package com.valdelix.baselibrary.listeners;

public interface OnUsbDataListener {
    void onUsbReceive(byte[] bytes, int length);
}
