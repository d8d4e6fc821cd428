/*
 * Scale modes with numeric codes. valueOf(int) returns null for an unknown code, and getDefault
 * picks a mode from PlayInfo's frame size.
 */
package com.valdelix.baselibrary.model;

public enum ScreenScaleType {
    FULL(0),
    FULL_16_TO_9(5),
    FULL_4_TO_3(10),
    CUT_9_TO_16(14),
    CUT_3_TO_4(15),
    CUT_1_TO_1(20),
    ;

    private final int value;

    ScreenScaleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ScreenScaleType valueOf(int value) {
        ScreenScaleType[] values = values();
        for (ScreenScaleType scaleType : values) {
            if (scaleType.getValue() == value) {
                return scaleType;
            }
        }
        return null;
    }

    /**
     * 640x480 gives a ratio of 1.33, within 0.2 of 1.33, so FULL_4_TO_3. 1920x1080 gives 1.78 and
     * 1920x1920 gives 1.0; both end as FULL_16_TO_9, as does any zero dimension.
     */
    public static ScreenScaleType getDefault() {
        if (PlayInfo.frameWidth != 0 && PlayInfo.frameHeight != 0) {
            float v = ((float) (PlayInfo.frameWidth) / PlayInfo.frameHeight);
            if (Math.abs(v - 1.77f) < 0.2) {
                return FULL_16_TO_9;
            } else if (Math.abs(v - 1.33f) < 0.2) {
                return FULL_4_TO_3;
            }
        }
        return FULL_16_TO_9;
    }
}
