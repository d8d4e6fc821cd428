/*
 * Chooses how a captured photo is saved, builds the request packets written to the camera's image
 * socket, and renders a bitmap through a GPU filter off screen. RemoteImageThread calls
 * getDefaultSaveType first and, when it returns null, falls back to the configured type. The
 * remote, remote16 and remote17 builders supply the first bytes sent after the socket connects.
 * drawRemoteImage stands on its own: it creates a short-lived EGL context and frees it before
 * returning.
 */
package com.valdelix.baselibrary.connect.image;

import android.graphics.Bitmap;

import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.data.BitmapFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.gles.EglCore;
import com.valdelix.baselibrary.egl.gles.WindowSurface;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

public class RemoteImageHelper {

    /**
     * The chosen value drives RemoteImageThread.run(): LOCAL_REMOTE requests a remote capture but
     * keeps the screenshot locally, and LOCAL_REMOTE_ORIGINAL reads the original back. Every other
     * value, LOCAL_REMOTE_THM included, makes run() save only the screenshot.
     */
    public enum SaveType {
        LOCAL_ONLY,//只保存本地
        LOCAL_REMOTE,//压缩图保存云端，效果原图保存本地
        LOCAL_REMOTE_ORIGINAL,//保存原图至本地和云端
        LOCAL_REMOTE_THM// 保存缩略图至云端
    }

    /**
     * The checks run in order and the first match wins, so the device rules beat the
     * effect-rendering rule. For example, cameraIndex 1 while frames are changing gives
     * LOCAL_ONLY, not LOCAL_REMOTE. A null result means no override, and the caller then uses
     * ConfigureInfo.IMAGE_SAVE_TYPE.
     */
    public static SaveType getDefaultSaveType() {
        // 872设备仅本地拍照
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2
                || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320
                || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640
                || PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId()
                || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
            LogUtils.i("872仅本地拍照");
            LogManager.getInstance().addLog("872仅本地拍照");
            return SaveType.LOCAL_ONLY;
        }

        if (PlayInfo.isHisi()) {
            LogUtils.i("海思仅本地拍照");
            LogManager.getInstance().addLog("海思仅本地拍照");
            return SaveType.LOCAL_ONLY;
        }
        if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048 && ("V3.2.6".equals(PlayInfo.firVersion) || "V3.2.5".equals(PlayInfo.firVersion))) {
            LogManager.getInstance().addLog("错误过渡程序仅本地拍照");
            return SaveType.LOCAL_ONLY;
        }
        if (PlayInfo.cameraIndex != 0) {//非主镜头 只拍本地
            LogUtils.i("非主镜头仅本地拍照");
            LogManager.getInstance().addLog("非主镜头仅本地拍照");
            return SaveType.LOCAL_ONLY;
        }
        //特效渲染中，不拍原图
        if (ParamsManager.getInstance().isFrameChange()) {
            LogUtils.i("效果渲染中不取原图");
            LogManager.getInstance().addLog("效果渲染中不取原图");
            return SaveType.LOCAL_REMOTE;
        }
        return null;
    }

    /**
     * Builds a 14-byte packet: a fixed 12-byte prefix, a zero byte, then 0x00 when isOriginal is
     * true and 0x01 otherwise. connectSocket sends it for HI2K/HI4K devices, or when both EXIF
     * strings are empty outside the UDP_1080 case.
     */
    public static byte[] remote(boolean isOriginal) {
        return new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x11, 0x11, 0x00, (byte) (isOriginal ? 0x00 : 0x01)};
    }

    /**
     * Layout is 10 fixed bytes, two 0x17 bytes, one length byte, then the ASCII query string. For
     * example, make "A" and model "B" give "name=A&model=B" (14 bytes), a 27-byte array and byte
     * 12 equal to 14.
     */
    public static byte[] remote17() {
        String str = "name=" + ConfigureInfo.EXIF_MAKE + "&model=" + ConfigureInfo.EXIF_MODEL;
        byte[] bytes = ObjectUtils.parseAscii(str);
        byte[] bytes17 = new byte[13 + bytes.length];
        bytes17[0] = 0x00;
        bytes17[1] = 0x01;
        bytes17[2] = 0x02;
        bytes17[3] = 0x03;
        bytes17[4] = 0x04;
        bytes17[5] = 0x05;
        bytes17[6] = 0x06;
        bytes17[7] = 0x07;
        bytes17[8] = 0x08;
        bytes17[9] = 0x09;
        bytes17[10] = 0x17;
        bytes17[11] = 0x17;
        bytes17[12] = (byte) bytes.length;
        System.arraycopy(bytes, 0, bytes17, 13, bytes.length);
        return bytes17;
    }

    /**
     * This 12-byte packet has no trailing flag. It is sent only when both EXIF strings are empty
     * and the device matches the UDP_1080 firmware check in connectSocket.
     */
    public static byte[] remote16() {
        return new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x16, 0x16};
    }

    /**
     * Uses the same 14-byte header as remote() but with flag 0x02, followed by the name encoded in
     * the platform default charset. The total length is 14 plus the encoded name length.
     */
    public static byte[] remoteThm(String name) {
        byte[] head = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x11, 0x11, 0x00, 0x02};
        byte[] key = name.getBytes();
        byte[] data = new byte[head.length + key.length];
        for (int i = 0; i < head.length; i++) {
            data[i] = head[i];
        }
        for (int i = 0; i < key.length; i++) {
            data[i + head.length] = key[i];
        }
        return data;
    }

    /**
     * The bitmap is uploaded through BitmapFilter into an offscreen framebuffer. The selected
     * filter then draws that result onto a surface of the bitmap's size, and the surface pixels
     * are read back as a new bitmap. A null bitmap returns null before any GL work starts.
     */
    public static Bitmap drawRemoteImage(Bitmap bitmap, FilterType filterType, Zoom rotationType,float filterValue,float currentValue,float resTypeValue) {
        if(bitmap==null){
            return null;
        }
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        EglCore eglCore=new EglCore();
        // The surface is sized to the bitmap, so the read-back bitmap has the same width and
        // height.
        WindowSurface windowSurface=new WindowSurface(eglCore,width,height);
        windowSurface.makeCurrent();
        BitmapFilter bitmapFilter=new BitmapFilter();
        bitmapFilter.setBitmap(bitmap,width,height);
        AFilter aFilter= FilterManager.getFilter(filterType);
       // The texture is created only after makeCurrent, because GL calls need a current context.
       int textureId= GlUtils.createTexture(bitmapFilter.getTextureType());
        bitmapFilter.onInputSizeChanged(width,height);
        bitmapFilter.initFramebuffer(width,height);
        bitmapFilter.onDisplayChanged(width,height);
        aFilter.onInputSizeChanged(width,height);
        aFilter.onDisplayChanged(width,height);
        // The surface is made current again just before the final draw, so the filter output lands
        // on windowSurface, which getFrameBitmap reads.
        windowSurface.makeCurrent();
        // drawFrameBuffer renders the bitmap into its framebuffer and returns a texture, which
        // becomes the input of aFilter.
        aFilter.drawFrame(bitmapFilter.drawFrameBuffer(textureId));

        Bitmap bitmap1 = windowSurface.getFrameBitmap();
        // GL objects are freed while the context still exists; the surface goes next and eglCore
        // is released last.
        bitmapFilter.release();
        aFilter.release();
        windowSurface.release();
        eglCore.release();
        return bitmap1;
    }
}
