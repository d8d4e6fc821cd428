/*
 * A shared static hub. setEdit stores the state in EDIT and calls every registered EditListener in
 * registration order. onRefresh forwards to the one OnRefreshListener2 that is set, if any.
 */
package com.bravetra.utils;

import com.bravetra.listener.EditListener;
import com.bravetra.listener.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * Static edit-mode bus of the album: viewType 0 = photos, 1 = videos.
 */
public class EditListenerUtils {
    public static boolean EDIT = false;
    private static final List<EditListener> LISTENERS = new ArrayList<>();
    private static OnRefreshListener2 onRefreshListener;

    public static void addListener(EditListener listener) {
        // Duplicates are ignored, so a listener is never notified twice for one change.
        if (!LISTENERS.contains(listener))
            LISTENERS.add(listener);
    }

    public static void removeListener(EditListener listener) {
        LISTENERS.remove(listener);
    }

    public static void setEdit(int viewType, boolean edit) {
        // EDIT is set before notifying, so listeners that read it see the new state.
        EDIT = edit;
        for (EditListener listener : LISTENERS)
            listener.onEdit(viewType, edit);
    }

    public static void setOnRefreshListener(OnRefreshListener2 listener) {
        // Replaces any earlier listener, and null stops forwarding.
        onRefreshListener = listener;
    }

    /**
     * Called by a list once it has (re)loaded its files.
     */
    public static void onRefresh(int viewType) {
        if (onRefreshListener != null)
            onRefreshListener.onRefresh(viewType);
    }
}
