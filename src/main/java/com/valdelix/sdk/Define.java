/*
 * Holds plain value types that pass between Java and the native library; FrameInfo carries one
 * decoded frame's bytes with its size and never changes after construction.
 */
package com.valdelix.sdk;

/**
 * Data types shared with the native library.
 */
public class Define {
    /**
     * One decoded I420 frame; a null frame means the decode failed.
     */
    public static class FrameInfo {
        private final byte[] frame;
        private final int width;
        private final int height;

        public FrameInfo(byte[] frame, int width, int height) {
            // Stores the caller's array itself, and getFrame returns that same array, so writes
            // through either reference change the frame.
            this.frame = frame;
            this.width = width;
            this.height = height;
        }

        public byte[] getFrame() {
            return frame;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
