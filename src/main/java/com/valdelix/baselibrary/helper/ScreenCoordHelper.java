/*
 * Builds the vertex and texture-coordinate arrays that decide how the camera image is placed on
 * screen and which region is recorded, then hands them to ParamsManager. The chosen scale type or
 * orientation is also stored in PlayInfo's static fields. setScreenScale handles aspect-ratio
 * modes and switchScreenOrientation handles landscape and portrait, and each call overwrites the
 * arrays the previous one set. changePixelPicture and changePixelVideo read
 * PlayInfo.screenScaleType (and, for video, screenOrientation) to narrow the output width. The
 * scale type must therefore be set before a resolution is applied for the crop to take effect.
 */
package com.valdelix.baselibrary.helper;

import android.content.Context;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.egl.util.TextureRotationUtils;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;

public class ScreenCoordHelper {

    /**
     * 设置屏幕缩放比例
     *
     * @param scaleType
     */
    public static void setScreenScale(ScreenScaleType scaleType) {
        // The type is stored first so the changePixel methods see it. A null argument is stored
        // and then makes the switch throw NullPointerException.
        PlayInfo.screenScaleType = scaleType;

        // These are the defaults from TextureRotationUtils, cloned so the shared static arrays are
        // not handed out directly. Any scale type not listed in the switch is sent with them
        // unchanged.
        float[] display_coord_renderer = TextureRotationUtils.CubeVertices.clone();
        float[] display_coord_record = TextureRotationUtils.TextureVertices.clone();

        Context context = BaseApplication.getInstance();
        float ratio;
        int curverticalHeight = 0;
        switch (scaleType) {
            case FULL_16_TO_9:
                // The target width is px height × 16/9 with integer division first: a height of
                // 1080 gives 1080 / 9 * 16 = 1920. ratio is that over the px width, so 1920 / 2340
                // ≈ 0.82.
                curverticalHeight = ScreenUtils.getPxHeight(context) / 9 * 16;
                ratio = (float) curverticalHeight / (float) ScreenUtils.getPxWidth(context);
                LogUtils.i(ScreenUtils.getPxHeight(context), curverticalHeight, ratio);
                // The renderer quad spans x from -ratio to ratio in clip space and keeps y at ±1.
                // The FULL modes record the whole texture, 0 to 1 on both axes.
                display_coord_renderer = new float[]{
                        -ratio, 1f,// 左上
                        -ratio, -1f,// 左下
                        ratio, 1f,// 右上
                        ratio, -1f// 右下
                };

                display_coord_record = new float[]{
                        0.0f, 0.0f,// 左上
                        0.0f, 1.0f,// 左下
                        1.0f, 0.0f,// 右上
                        1.0f, 1.0f // 右下
                };
                break;
            case FULL_4_TO_3:
                // Same scheme for 4:3: 1080 / 3 * 4 = 1440, so on the same screen ratio is 1440 /
                // 2340 ≈ 0.62.
                curverticalHeight = ScreenUtils.getPxHeight(context) / 3 * 4;
                ratio = (float) curverticalHeight / (float) ScreenUtils.getPxWidth(context);
                LogUtils.i(curverticalHeight, ratio);

                display_coord_renderer = new float[]{
                        -ratio, 1f,// 左上
                        -ratio, -1f,// 左下
                        ratio, 1f,// 右上
                        ratio, -1f// 右下
                };
                display_coord_record = new float[]{
                        0.0f, 0.0f,// 左上
                        0.0f, 1.0f,// 左下
                        1.0f, 0.0f,// 右上
                        1.0f, 1.0f // 右下
                };
                break;
            case CUT_9_TO_16:
                // Truncating division matters here: 1080 / 16 is 67, so the width is 603 rather
                // than 607.5, and ratio = 603 / 2340 ≈ 0.258.
                curverticalHeight = ScreenUtils.getPxHeight(context) / 16 * 9;
                ratio = (float) curverticalHeight / (float) ScreenUtils.getPxWidth(context);
                LogUtils.i(curverticalHeight, ratio);

                display_coord_renderer = new float[]{
                        -ratio, 1f,// 左上
                        -ratio, -1f,// 左下
                        ratio, 1f,// 右上
                        ratio, -1f// 右下
                };
                // For the CUT modes, the recorded texture keeps a centred column ratio wide at
                // full height; in the example above, x runs from about 0.371 to 0.629.
                display_coord_record = new float[]{
                        0.5f - ratio * 0.5f, 0.0f,// 左上
                        0.5f - ratio * 0.5f, 1.0f,// 左下
                        0.5f + ratio * 0.5f, 0.0f,// 右上
                        0.5f + ratio * 0.5f, 1.0f // 右下
                };
                break;
            case CUT_3_TO_4:
                // For a 3:4 crop, 1080 / 4 * 3 = 810, with the same centred-column record
                // coordinates as the 9:16 case.
                curverticalHeight = ScreenUtils.getPxHeight(context) / 4 * 3;
                ratio = (float) curverticalHeight / (float) ScreenUtils.getPxWidth(context);
                LogUtils.i(curverticalHeight, ratio);
                display_coord_renderer = new float[]{
                        -ratio, 1f,// 左上
                        -ratio, -1f,// 左下
                        ratio, 1f,// 右上
                        ratio, -1f// 右下
                };
                display_coord_record = new float[]{
                        0.5f - ratio * 0.5f, 0.0f,// 左上
                        0.5f - ratio * 0.5f, 1.0f,// 左下
                        0.5f + ratio * 0.5f, 0.0f,// 右上
                        0.5f + ratio * 0.5f, 1.0f // 右下
                };
                break;
            case CUT_1_TO_1:
                // 1:1 uses the px height unchanged, so the recorded column is height / width of
                // the texture wide.
                curverticalHeight = ScreenUtils.getPxHeight(context);
                ratio = (float) curverticalHeight / (float) ScreenUtils.getPxWidth(context);
                LogUtils.i(curverticalHeight, ratio);
                display_coord_renderer = new float[]{
                        -ratio, 1f,// 左上
                        -ratio, -1f,// 左下
                        ratio, 1f,// 右上
                        ratio, -1f// 右下
                };
                display_coord_record = new float[]{
                        0.5f - ratio * 0.5f, 0.0f,// 左上
                        0.5f - ratio * 0.5f, 1.0f,// 左下
                        0.5f + ratio * 0.5f, 0.0f,// 右上
                        0.5f + ratio * 0.5f, 1.0f // 右下
                };

                break;
            // Any other scale type leaves both default arrays in place.
            default:

                break;
        }

        // The preview gets the narrowed or widened quad with the chosen texture region. The record
        // path gets the default quad with that same region, so the recorded frame is filled by the
        // selected area.
        ParamsManager.getInstance().updateDisplayCoordRenderer(display_coord_renderer, display_coord_record);
        ParamsManager.getInstance().updateDisplayCoordRecord(TextureRotationUtils.CubeVertices.clone(), display_coord_record);
    }


    /**
     * 选择屏幕方向
     *
     * @param screenOrientation
     */
    public static void switchScreenOrientation(ScreenOrientation screenOrientation) {
        // A null orientation throws NullPointerException at this switch. Any value not listed
        // leaves PlayInfo and ParamsManager untouched.
        switch (screenOrientation) {
            case LANDSCAPE://横向
                screenOrientationLandscape();
                break;
            case PORTRAIT_CORP://纵向裁剪
                screenOrientationPortraitCrop();
                break;

            case PORTRAIT_FULL:
                screenOrientationPortraitFull();
                break;
            default:

                break;
        }
    }

    /**
     * Portrait crop updates the renderer and the record arrays separately. The preview shows a
     * rotated centre strip, and the recording shows a strip of the same width unrotated.
     */
    private static void screenOrientationPortraitCrop() {
        PlayInfo.screenOrientation = ScreenOrientation.PORTRAIT_CORP;

        portraitCropRenderer();

        portraitCropRecord();
    }

    private static void screenOrientationPortraitFull() {
        PlayInfo.screenOrientation = ScreenOrientation.PORTRAIT_FULL;

        portraitFullRenderer();

        portraitFullRecord();
    }

    //横向
    private static void screenOrientationLandscape() {
        PlayInfo.screenOrientation = ScreenOrientation.LANDSCAPE;

        float[] display_coord_renderer = TextureRotationUtils.CubeVertices.clone();
        float[] display_coord_record = TextureRotationUtils.TextureVertices.clone();

        ParamsManager.getInstance().updateDisplayCoordRenderer(display_coord_renderer, display_coord_record);
        // Landscape sends the defaults to both the renderer and the record path, replacing any
        // earlier scale or portrait arrays.
        ParamsManager.getInstance().updateDisplayCoordRecord(display_coord_renderer, display_coord_record);
    }

    private static void portraitCropRecord() {
        Context context = BaseApplication.getInstance();
        int height = 0;

        float[] display_coord_renderer = TextureRotationUtils.CubeVertices.clone();
        float[] display_coord_record = TextureRotationUtils.TextureVertices.clone();

        //纵向模式 录像 裁剪
        float recordratio = 0;
        // Same 9:16 arithmetic as CUT_9_TO_16 (1080 / 16 * 9 = 603). The record keeps the default
        // quad with the unrotated centre column.
        height = ScreenUtils.getPxHeight(context) / 16 * 9;
        recordratio = (float) height / (float) ScreenUtils.getPxWidth(context);
        display_coord_record = new float[]{
                0.5f - recordratio * 0.5f, 0.0f,// 左上
                0.5f - recordratio * 0.5f, 1.0f,// 左下
                0.5f + recordratio * 0.5f, 0.0f,// 右上
                0.5f + recordratio * 0.5f, 1.0f // 右下
        };
        ParamsManager.getInstance().updateDisplayCoordRecord(display_coord_renderer, display_coord_record);
    }

    private static void portraitCropRenderer() {
        float[] display_coord_renderer = TextureRotationUtils.CubeVertices.clone();
        float[] display_coord_record = TextureRotationUtils.TextureVertices.clone();

        Context context = BaseApplication.getInstance();
        int height = 0;
        //纵向模式 窗口 裁剪
        float ratio = 0;
        height = ScreenUtils.getPxHeight(context) / 16 * 9;
        ratio = (float) height / (float) ScreenUtils.getPxWidth(context);
        // Down the left edge, u falls from 0.5 + ratio/2 to 0.5 - ratio/2 while v stays 0, and
        // moving right raises v. The screen's axes are therefore swapped against the texture's,
        // and the strip is shown turned a quarter turn.
        display_coord_record = new float[]{
                0.5f + ratio * 0.5f, 0.0f,// 左上
                0.5f - ratio * 0.5f, 0.0f,// 左下
                0.5f + ratio * 0.5f, 1.0f,// 右上
                0.5f - ratio * 0.5f, 1.0f // 右下
        };

        ParamsManager.getInstance().updateDisplayCoordRenderer(display_coord_renderer, display_coord_record);

    }

    //纵向全屏 录像
    private static void portraitFullRecord() {
        float[] display_coord_renderer = TextureRotationUtils.CubeVertices.clone();
        float[] display_coord_record = TextureRotationUtils.TextureVertices.clone();

        // Portrait full records with the default arrays, the same as landscape.
        ParamsManager.getInstance().updateDisplayCoordRecord(display_coord_renderer, display_coord_record);

    }

    //纵向全屏窗口
    private static void portraitFullRenderer() {
        float[] display_coord_renderer = TextureRotationUtils.CubeVertices.clone();
        float[] display_coord_record = TextureRotationUtils.TextureVertices.clone();

        // The whole texture is mapped with its axes swapped as in portrait crop: down the left
        // edge u falls from 1 to 0, and across the top v rises from 0 to 1.
        display_coord_record = new float[]{
                1.0f, 0.0f,// 左上
                0.0f, 0.0f,// 左下
                1.0f, 1.0f,// 右上
                0.0f, 1.0f // 右下
        };

        ParamsManager.getInstance().updateDisplayCoordRenderer(display_coord_renderer, display_coord_record);
    }

    public static void changePixelPicture() {
        // Only the crop types reset the width from the height; FULL types and any other type keep
        // the width setMediaPixel chose. Integer division comes first, so a 720 height under
        // CUT_3_TO_4 gives 720 / 4 * 3 = 540.
        if (PlayInfo.screenScaleType == ScreenScaleType.CUT_1_TO_1) {
            PicturePixelHelper.PIXEL_WIDTH = PicturePixelHelper.PIXEL_HEIGHT;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_3_TO_4) {
            PicturePixelHelper.PIXEL_WIDTH = PicturePixelHelper.PIXEL_HEIGHT / 4 * 3;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_9_TO_16) {
            PicturePixelHelper.PIXEL_WIDTH = PicturePixelHelper.PIXEL_HEIGHT / 16 * 9;
        }
    }

    /**
     * Unlike the picture version, either portrait orientation also forces the 9:16 width, but the
     * 1:1 and 3:4 scale types are tested first and take precedence. A 2160 height gives 2160 / 16
     * * 9 = 1215.
     */
    public static void changePixelVideo() {
        if (PlayInfo.screenScaleType == ScreenScaleType.CUT_1_TO_1) {
            VideoPixelHelper.PIXEL_WIDTH = VideoPixelHelper.PIXEL_HEIGHT;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_3_TO_4) {
            VideoPixelHelper.PIXEL_WIDTH = VideoPixelHelper.PIXEL_HEIGHT / 4 * 3;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_9_TO_16
                || PlayInfo.screenOrientation == ScreenOrientation.PORTRAIT_CORP
                || PlayInfo.screenOrientation == ScreenOrientation.PORTRAIT_FULL) {
            VideoPixelHelper.PIXEL_WIDTH = VideoPixelHelper.PIXEL_HEIGHT / 16 * 9;
        }
    }

}
