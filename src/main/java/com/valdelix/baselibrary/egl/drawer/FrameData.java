/*
 * Holds one planar YUV 4:2:0 frame as three direct ByteBuffers: the full-size Y plane followed by
 * quarter-size U and V planes. updateBuffers copies each plane from one packed array, leaving
 * every buffer flipped and ready to read from position 0.
 */
package com.valdelix.baselibrary.egl.drawer;

import java.nio.ByteBuffer;

public class FrameData {
    int yLength;
    int uvLength;

    private final ByteBuffer mBuffersY;
    private final ByteBuffer mBuffersU;
    private final ByteBuffer mBuffersV;

    public FrameData(int width, int height) {
        // For example, 640x480 gives yLength 307200 and uvLength 76800, so the input array needs
        // 460800 bytes. With odd sizes the division truncates.
        this.yLength = width * height;
        this.uvLength = this.yLength / 4;
        this.mBuffersY = ByteBuffer.allocateDirect(yLength);
        this.mBuffersU = ByteBuffer.allocateDirect(uvLength);
        this.mBuffersV = ByteBuffer.allocateDirect(uvLength);
    }

    /**
     * Buffer sizes are fixed at construction, so the input must use the same width and height. An
     * array shorter than yLength plus twice uvLength makes put throw.
     */
    public void updateBuffers(byte[] data) {
        mBuffersY.clear();
        mBuffersU.clear();
        mBuffersV.clear();

        mBuffersY.put(data, 0, yLength).flip();
        mBuffersU.put(data, yLength, uvLength).flip();
        mBuffersV.put(data, yLength + uvLength, uvLength).flip();
    }

    public ByteBuffer getYBuffer() {
        return this.mBuffersY;
    }

    public ByteBuffer getUBuffer() {
        return this.mBuffersU;
    }

    public ByteBuffer getVBuffer() {
        return this.mBuffersV;
    }
}
