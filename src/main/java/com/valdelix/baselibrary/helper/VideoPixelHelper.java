/*
 * Keeps the playback video resolution in two mutable static fields and sets them from a MediaPixel
 * choice. Each listed preset maps to a fixed width and height. CUSTOM takes the size carried on
 * the constant itself. Anything else takes the decoded frame size from PlayInfo. Once both fields
 * are written, ScreenCoordHelper.changePixelVideo is called, so code that depends on the video
 * size is updated from the new pair.
 */
package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;

/**
 * 视频分辨率的转换器
 * <p>
 * 字段说明：
 * <ul>
 *     <li>{@link VideoPixelHelper#PIXEL_WIDTH} 播放界面的视频分辨率的宽度</li>
 *     <li>{@link #PIXEL_HEIGHT} 播放界面的视频分辨率的高度</li>
 * </ul>
 * </p>
 */
public class VideoPixelHelper {
    /** 播放界面的视频分辨率的宽度 */
    public static int PIXEL_WIDTH = 1280;
    /** 播放界面的视频分辨率的高度 */
    public static int PIXEL_HEIGHT = 720;

    /**
     * 设定当前应用播放器的分辨率，未匹配时使用实际帧尺寸
     * @param mediaPixel 预定设定分辨率
     */
    public static void setMediaPixel(MediaPixel mediaPixel) {
        // When a camera other than index 0 is active and sub-camera scaling is off, the requested
        // preset is dropped. It then falls through to the frame-size branch, just as a null
        // argument or an unlisted constant does.
        if (PlayInfo.cameraIndex != 0 && !ConfigureInfo.SUB_CAMERA_SCALE) {
            mediaPixel = null;
        }
        // These are reference comparisons, so null never matches and goes to the final else.
        if (MediaPixel.P_VGA == mediaPixel) {
            // VGA maps to 640x360 here, while P_480 below gives 640x480.
            PIXEL_WIDTH = 640;
            PIXEL_HEIGHT = 360;
        } else if (MediaPixel.P_480 == mediaPixel) {
            PIXEL_WIDTH = 640;
            PIXEL_HEIGHT = 480;
        } else if (MediaPixel.P_720 == mediaPixel) {
            PIXEL_WIDTH = 1280;
            PIXEL_HEIGHT = 720;
        } else if (MediaPixel.P_1080 == mediaPixel) {
            PIXEL_WIDTH = 1920;
            PIXEL_HEIGHT = 1080;
        } else if (MediaPixel.P_2K_2048 == mediaPixel) {
            PIXEL_WIDTH = 2048;
            PIXEL_HEIGHT = 1152;
        } else if (MediaPixel.P_2K == mediaPixel) {
            PIXEL_WIDTH = 2592;
            PIXEL_HEIGHT = 1520;
        } else if (MediaPixel.P_27K == mediaPixel) {
            PIXEL_WIDTH = 2720;
            PIXEL_HEIGHT = 1530;
        } else if (MediaPixel.P_4K == mediaPixel) {
            PIXEL_WIDTH = 3840;
            PIXEL_HEIGHT = 2160;
        } else if (MediaPixel.P_4K_4096 == mediaPixel) {
            PIXEL_WIDTH = 4096;
            PIXEL_HEIGHT = 3072;
        } else if (MediaPixel.P_4K_4096_2160 == mediaPixel) {
            PIXEL_WIDTH = 4096;
            PIXEL_HEIGHT = 2160;
        } else if (MediaPixel.P_4K_4800_2700 == mediaPixel) {
            PIXEL_WIDTH = 4800;
            PIXEL_HEIGHT = 2700;
        } else if (MediaPixel.P_4K_5184_3040 == mediaPixel) {
            PIXEL_WIDTH = 5184;
            PIXEL_HEIGHT = 3040;
        } else if (MediaPixel.P_6K_6144_3456 == mediaPixel) {
            PIXEL_WIDTH = 6144;
            PIXEL_HEIGHT = 3456;
        } else if (MediaPixel.CUSTOM == mediaPixel) {
            // customWidth and customHeight must already hold the wanted size before this call,
            // because they are read as they are.
            PIXEL_WIDTH = mediaPixel.customWidth;
            PIXEL_HEIGHT = mediaPixel.customHeight;
        } else {
            // The size of the actual decoded frame is used whenever no preset applies.
            PIXEL_WIDTH = PlayInfo.frameWidth;
            PIXEL_HEIGHT = PlayInfo.frameHeight;
        }
        // This is called only after both fields are assigned, so the callee never sees a
        // half-updated width and height.
        ScreenCoordHelper.changePixelVideo();
    }
}
