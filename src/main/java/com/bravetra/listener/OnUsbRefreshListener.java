/*
 * Receives album entries one at a time, completion, and the report that the name list stayed
 * empty.
 */
package com.bravetra.listener;

import com.bravetra.entity.AlbumBean;

public interface OnUsbRefreshListener {

    void onLoad(AlbumBean albumBean);

    void onComplete();

    void onThmNull();
}
