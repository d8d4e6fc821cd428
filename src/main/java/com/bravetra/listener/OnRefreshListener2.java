/*
 * Callback that receives one integer, the current position, on each refresh.
 */
package com.bravetra.listener;

public interface OnRefreshListener2 {

    void onRefresh(int current);
}
