/*
 * Holds the picture output resolution in two mutable static fields, which stay 1280×720 until
 * first set. setMediaPixel turns a MediaPixel choice into a width and height, then calls
 * ScreenCoordHelper.changePixelPicture, which may narrow the width for the current crop scale
 * type.
 */
package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;

public class PicturePixelHelper {

    public static int PIXEL_WIDTH = 1280;
    public static int PIXEL_HEIGHT = 720;

    public static void setMediaPixel(MediaPixel pixel) {
        // On any camera other than index 0, the requested size is dropped unless
        // ConfigureInfo.SUB_CAMERA_SCALE is set. The resulting null falls through to the last
        // branch, so the live frame size is used.
        if (PlayInfo.cameraIndex != 0) {
            if (!ConfigureInfo.SUB_CAMERA_SCALE) {
                pixel = null;
            }
        }
        // The comparisons use ==, so a null pixel matches no constant and reaches the else branch
        // without throwing.
        if (MediaPixel.P_VGA == pixel) {
            PIXEL_WIDTH = 640;
            PIXEL_HEIGHT = 360;
        } else if (MediaPixel.P_480 == pixel) {
            PIXEL_WIDTH = 640;
            PIXEL_HEIGHT = 480;
        } else if (MediaPixel.P_720 == pixel) {
            PIXEL_WIDTH = 1280;
            PIXEL_HEIGHT = 720;
        } else if (MediaPixel.P_1080 == pixel) {
            PIXEL_WIDTH = 1920;
            PIXEL_HEIGHT = 1080;
        } else if (MediaPixel.P_2K_2048 == pixel) {
            PIXEL_WIDTH = 2048;
            PIXEL_HEIGHT = 1152;
        } else if (MediaPixel.P_2K == pixel) {
            PIXEL_WIDTH = 2592;
            PIXEL_HEIGHT = 1520;
        } else if (MediaPixel.P_27K == pixel) {
            PIXEL_WIDTH = 2720;
            PIXEL_HEIGHT = 1530;
        } else if (MediaPixel.P_4K == pixel) {
            PIXEL_WIDTH = 3840;
            PIXEL_HEIGHT = 2160;
        } else if (MediaPixel.P_4K_4096_3072 == pixel) {
            PIXEL_WIDTH = 4096;
            PIXEL_HEIGHT = 3072;
        } else if (MediaPixel.P_4K_4096_2160 == pixel) {
            PIXEL_WIDTH = 4096;
            PIXEL_HEIGHT = 2160;
        } else if (MediaPixel.P_4K_4800_2700 == pixel) {
            PIXEL_WIDTH = 4800;
            PIXEL_HEIGHT = 2700;
        } else if (MediaPixel.P_4K_5184_3040 == pixel) {
            PIXEL_WIDTH = 5184;
            PIXEL_HEIGHT = 3040;
        } else if (MediaPixel.P_6K_6144_3456 == pixel) {
            PIXEL_WIDTH = 6144;
            PIXEL_HEIGHT = 3456;
        } else if (MediaPixel.P_8K_7680_4320 == pixel) {
            PIXEL_WIDTH = 7680;
            PIXEL_HEIGHT = 4320;
        } else if (MediaPixel.CUSTOM == pixel) {
            // CUSTOM reads its size from fields on the enum constant itself, so those fields must
            // be filled in before this call.
            PIXEL_WIDTH = pixel.customWidth;
            PIXEL_HEIGHT = pixel.customHeight;
        } else {
            PIXEL_WIDTH = PlayInfo.frameWidth;
            PIXEL_HEIGHT = PlayInfo.frameHeight;
        }
        // This must run after both fields are set, because it derives the width from the height;
        // P_1080 under CUT_1_TO_1 ends as 1080×1080.
        ScreenCoordHelper.changePixelPicture();
    }

}
