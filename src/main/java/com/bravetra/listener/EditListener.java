/*
 * A single callback that EditListenerUtils.setEdit sends to every registered list.
 */
package com.bravetra.listener;

/**
 * Told when edit (multi-select) mode starts or ends; viewType 0 is the photo list, 1 the video list.
 */
public interface EditListener {

    void onEdit(int viewType, boolean editMode);
}
