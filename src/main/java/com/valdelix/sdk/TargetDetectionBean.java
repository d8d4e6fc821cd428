/*
 * Holds target detection and tracking data as public fields, with no logic beyond toString.
 * VNDK.convertTargetDetectionData returns the outer bean with its DetectionResult array.
 * VNDK.convertReceiveTrackData returns a TrackResult, and VNDK.convertSendTrackData takes one.
 */
package com.valdelix.sdk;

public class TargetDetectionBean {
    public DetectionResult[] results;
    /**
     * Stored separately from results; nothing in this class keeps it equal to results.length.
     */
    public int nums;
    public long pts;

    public static class DetectionResult{
        public int conf;
        public int objectId;
        public int x;
        public int y;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "DetectionResult{" +
                    "conf=" + conf +
                    ", objectId=" + objectId +
                    ", x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Carries every DetectionResult field plus trackId, state and pts, but does not extend
     * DetectionResult, so the two types cannot be used in place of each other.
     */
    public static class TrackResult{
        public int trackId;
        public int state;
        public long pts;
        public int conf;
        public int objectId;
        public int x;
        public int y;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "TrackResult{" +
                    "trackId=" + trackId +
                    ", state=" + state +
                    ", pts=" + pts +
                    ", conf=" + conf +
                    ", objectId=" + objectId +
                    ", x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
