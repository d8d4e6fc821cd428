/*
 * Recycles FrameData objects so each frame reuses existing direct buffers instead of allocating
 * new ones. acquire takes a pooled object or builds one, then fills it, and reset returns it after
 * drawing. Pooled objects keep their original size, so the owner clears the pool when the
 * resolution changes.
 */
package com.valdelix.baselibrary.egl.drawer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FrameDataPool {
    private final Queue<FrameData> mPool = new ConcurrentLinkedQueue<>();


    /**
     * Width and height are used only when the pool is empty. A pooled object is filled at whatever
     * size it was built with.
     */
    public FrameData acquire(byte[] data, int width, int height) {
        FrameData frameData = mPool.poll();
        if (frameData == null) {
            frameData = new FrameData(width, height);
        }
        frameData.updateBuffers(data);
        return frameData;
    }

    public void reset(FrameData frameData) {
        mPool.offer(frameData);
    }

    public void clear() {
        mPool.clear();
    }

}
