/*
 * Video resolution presets, plus CUSTOM, whose width and height are set at run time.
 */
package com.valdelix.baselibrary.model;

public enum MediaPixel {
    P_VGA,
    P_480,
    P_720,
    P_1080,
    P_2K,
    P_2K_2048,
    P_27K,
    P_4K,
    P_4K_4096,
    P_4K_4096_3072,
    P_4K_4096_2160,
    P_4K_4800_2700,
    P_4K_5184_3040,
    P_6K,
    P_6K_6144_3456,
    P_8K_7680_4320,
    CUSTOM;

    public int customWidth;
    public int customHeight;

    /**
     * Writes into the single shared CUSTOM constant, so every holder of CUSTOM sees the latest
     * size. For example, setCustom(1280, 720) then setCustom(640, 480) leaves CUSTOM at 640 by
     * 480.
     */
    public static MediaPixel setCustom(int width,int height){
        CUSTOM.customWidth = width;
        CUSTOM.customHeight = height;
        return CUSTOM;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }
}
