/*
 * Exposes static calls that drive capture and display on a connected camera device: still photos,
 * normal, music, time-lapse and slow recordings, mirror flipping, single/dual display, zoom,
 * filter, pan, camera switching and screen orientation. Most methods read global device state from
 * PlayInfo to choose defaults, configure the singleton managers (TakePictureManager, VideoManager,
 * ParamsManager, DrawerManager), then trigger the action. Starting or stopping a recording may
 * also send a matching command to the device, over UDP or TCP depending on PlayInfo.transportMode.
 * Mirror and camera switches stop the preview and restart it after a delay through a Handler, so
 * they need a thread with a Looper.
 */
package com.valdelix.baselibrary.helper;

import android.os.Handler;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.StreamTCPClient;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.egl.drawer.DrawerManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.egl.util.Display;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchCameraListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;

/**
 * 功能助手--处理各类功能
 */
public class FunctionHelper {

    /**
     * True from the start of a mirror switch until its delayed restart runs. While it is set,
     * switchRev calls are ignored.
     */
    private static boolean isReversal = false;

    /**
     * 拍照
     *
     * @param onPhotographListener
     */
    public static void photograph(final OnPhotographListener onPhotographListener) {
        // Passes a null resolution so that the device-based default in the full overload applies.
        photograph(null, onPhotographListener);
    }

    /**
     * 拍照
     *
     * @param mediaPixel
     */
    public static void photograph(final MediaPixel mediaPixel, final OnPhotographListener onPhotographListener) {
        // Takes the photo without a watermark.
        photograph(mediaPixel, null, onPhotographListener);
    }

    /**
     * 拍照
     *
     * @param mediaPixel           拍照的分辨率
     * @param watermark
     * @param onPhotographListener
     */
    public static void photograph(MediaPixel mediaPixel, Watermark watermark
            , final OnPhotographListener onPhotographListener) {
        // Resizing is switched on first and turned off only by the fallback branch below. An
        // explicit mediaPixel therefore always keeps resizing on.
        TakePictureManager.getInstance().setRemoteImageResize(true);
        // The default is picked only when the caller gives none. Branches are tested in order and
        // the first match wins: deviceType UDP_1080 gives P_1080, deviceId 1 or 2 gives P_720, and
        // Mr100 2048 types give P_4K.
        if (mediaPixel == null) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
                mediaPixel = MediaPixel.P_4K;
            } else if (PlayInfo.DeviceType.HZ_5G_1080_1 == PlayInfo.deviceType
                    || PlayInfo.DeviceType.UDP_1080 == PlayInfo.deviceType) {
                mediaPixel = MediaPixel.P_1080;
            } else if (PlayInfo.DeviceType.I_1080 == PlayInfo.deviceType) {
                mediaPixel = MediaPixel.P_1080;
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048
                    || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_2048_2048) {
                mediaPixel = MediaPixel.P_4K;
            } else if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                mediaPixel = MediaPixel.P_1080;
            } else if (PlayInfo.deviceId == 1 || PlayInfo.deviceId == 2) {
                mediaPixel = MediaPixel.P_720;
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
                mediaPixel = MediaPixel.P_720;
            } else {
                // For any unmatched device, mediaPixel stays null and remote resizing is turned
                // off.
                TakePictureManager.getInstance().setRemoteImageResize(false);
            }
        }
        // The chosen resolution, which may be null, is stored before the capture starts.
        PicturePixelHelper.setMediaPixel(mediaPixel);
        TakePictureManager.getInstance().setWatermark(watermark);
        TakePictureManager.getInstance().setOnPhotographListener(onPhotographListener);
        // The target file is created in BaseApplication.SAVE_PATH, and its path is handed to
        // ParamsManager so that the capture step can use it.
        File imageFile = FileUtils.createImageFile(BaseApplication.SAVE_PATH);
        ParamsManager.getInstance().setPicturePath(imageFile.getPath());
        // Triggered last, after the resolution, watermark, listener and path are all set. The
        // result reaches the caller through the listener registered on TakePictureManager.
        DrawerManager.getInstance().takePicture();
    }

    /**
     * 通过GL录像
     *
     * @param recording       是否在录像
     * @param withAudio       是否录制声音
     * @param onRecordListener
     */
    public static void recordByGL(boolean recording, final boolean withAudio
            , final OnRecordListener onRecordListener) {
        // Uses the device default resolution (null).
        recordByGL(recording, withAudio, null, onRecordListener);
    }

    /**
     * 通过GL录像
     *
     * @param recording       是否在录像
     * @param withAudio       是否录制声音
     * @param mediaPixel      录制的分辨率
     * @param onRecordListener
     */
    public static void recordByGL(boolean recording, final boolean withAudio
            , MediaPixel mediaPixel, final OnRecordListener onRecordListener) {
        // Fills in the current PlayInfo.frameRate and turns frame insertion off.
        recordByGL(recording, withAudio, mediaPixel, PlayInfo.frameRate, false, onRecordListener);

    }

    /**
     * 通过GL录像
     *
     * @param recording       是否在录像
     * @param withAudio       是否录制声音
     * @param mediaPixel      录制的分辨率
     * @param frameRate       帧率
     * @param isInsert        是否插帧
     * @param onRecordListener
     */
    public static void recordByGL(boolean recording, final boolean withAudio
            , MediaPixel mediaPixel, int frameRate, boolean isInsert,
                                  final OnRecordListener onRecordListener) {
        // Calls the full overload with isHule set to false.
        recordByGL(recording, withAudio, mediaPixel, frameRate, isInsert, false, onRecordListener);
    }

    /**
     * 通过GL录像
     *
     * @param recording       是否在录像
     * @param withAudio       是否录制声音
     * @param mediaPixel      录制的分辨率
     * @param isHule          是否混录
     * @param onRecordListener
     */
    public static void recordByGL(boolean recording, final boolean withAudio
            , MediaPixel mediaPixel, boolean isHule, final OnRecordListener onRecordListener) {
        // Uses PlayInfo.frameRate and no frame insertion, and passes isHule on.
        recordByGL(recording, withAudio, mediaPixel, PlayInfo.frameRate, false, isHule, onRecordListener);
    }

    /**
     * 通过GL录像
     *
     * @param recording       是否在录像
     * @param withAudio       是否录制声音
     * @param mediaPixel      录制的分辨率
     * @param frameRate       帧率
     * @param isInsert        是否插帧
     * @param isHule          是否混录
     * @param onRecordListener
     */
    public static void recordByGL(boolean recording, final boolean withAudio
            , MediaPixel mediaPixel, int frameRate, boolean isInsert, boolean isHule,
                                  final OnRecordListener onRecordListener) {
        // Forwards the three VideoManager callbacks to the optional OnRecordListener. Each
        // callback checks for null separately, so a null listener only silences notifications.
        VideoManager.OnMediaListener videoListener = new VideoManager.OnMediaListener() {
            @Override
            public void onStarted() {
                if (onRecordListener != null) {
                    onRecordListener.onStart();
                }
            }

            @Override
            public void onStopped() {
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
            }

            @Override
            public void onThrowable(Throwable throwable) {
                if (onRecordListener != null) {
                    onRecordListener.onError(throwable);
                }
            }
        };
        // true starts and false stops. Unlike the other record methods here, neither path checks
        // BaseApplication.isDeviceConnected().
        if (recording) {
            // Defaults apply only when no resolution is given, and the 872 branch also overrides
            // the caller's frame settings. For example, a call with null, 30 fps and no insertion
            // on an 872 device records at P_720, 25 fps, with insertion on. Unmatched devices keep
            // null.
            if (mediaPixel == null) {
                if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                    mediaPixel = MediaPixel.P_1080;
                } else if (PlayInfo.is872()) {
                    mediaPixel = MediaPixel.P_720;
                    frameRate = 25;
                    isInsert = true;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
                    mediaPixel = MediaPixel.P_720;
                }
            }
            VideoPixelHelper.setMediaPixel(mediaPixel);
            String videoPath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
            //设置录像模式
            VideoManager.getInstance().setTimeLapseRecord(false);
            // Both special modes are cleared because VideoManager is a shared singleton, and
            // recordTimeLapse or recordSlow may have left one of them on.
            VideoManager.getInstance().setSlowRecord(false);

            // Frame rate and insertion are set before onStartVideo so that they are in place when
            // recording begins.
            VideoManager.getInstance().setFrameRate(frameRate);
            VideoManager.getInstance().setInsertFrame(isInsert);
            VideoManager.getInstance().onStartVideo(videoPath, withAudio, videoListener);
            // The device-side record command is sent only when the ConfigureInfo start flag is on
            // and the device is neither 872 nor Hisi. The transport mode chooses between the UDP
            // and TCP forms.
            if (ConfigureInfo.RECORD_CMD_START && !PlayInfo.is872() && !PlayInfo.isHisi()) {
                if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                    WifiCommandHelper.udpStartRecord();
                } else {
                    WifiCommandHelper.tcpStartRecord();
                }
            }
        } else {
            // Stops local recording first, then optionally tells the device, gated by the separate
            // RECORD_CMD_STOP flag.
            VideoManager.getInstance().onStopVideo();
            if (ConfigureInfo.RECORD_CMD_STOP && !PlayInfo.is872() && !PlayInfo.isHisi()) {
                if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                    WifiCommandHelper.udpStopRecord();
                } else {
                    WifiCommandHelper.tcpStopRecord();
                }
            }
        }
    }

    /**
     * 录像并合成音乐
     *
     * @param start           开始或停止
     * @param musicPath       音频文件路径
     * @param onRecordListener
     */
    public static void recordMusic(boolean start, String musicPath, final OnRecordListener onRecordListener) {
        // Forwards a null resolution. Unlike recordByGL, no device default is chosen on this path.
        recordMusic(start,musicPath,null,onRecordListener);
    }

    /**
     * 录像并合成音乐
     *
     * @param start           开始或停止
     * @param musicPath       音频文件路径
     * @param mediaPixel      录制的画面分辨率
     * @param onRecordListener
     */
    public static void recordMusic(boolean start, String musicPath, MediaPixel mediaPixel, final OnRecordListener onRecordListener) {
        // A null path returns at once, even for a stop request, and the listener is never called.
        if (musicPath == null) {
            return;
        }
        VideoManager.OnMediaListener videoListener = new VideoManager.OnMediaListener() {
            @Override
            public void onStarted() {
                if (onRecordListener != null) {
                    onRecordListener.onStart();
                }
            }

            @Override
            public void onStopped() {
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
            }

            @Override
            public void onThrowable(Throwable throwable) {
                if (onRecordListener != null) {
                    onRecordListener.onError(throwable);
                }
            }
        };
        // The merge path is set before the connection check, so it is updated on start, on stop
        // and even when no device is connected.
        VideoManager.getInstance().setMergeMusicPath(musicPath);
        // When the device is not connected, nothing is started or stopped and no callback fires.
        if (BaseApplication.isDeviceConnected()) {
            if (start) {
                // mediaPixel is passed through without device defaults, so null stays null.
                VideoPixelHelper.setMediaPixel(mediaPixel);
                String videoPath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
                //设置录像模式
                VideoManager.getInstance().setTimeLapseRecord(false);
                VideoManager.getInstance().setSlowRecord(false);

                VideoManager.getInstance().setFrameRate(PlayInfo.frameRate);
                VideoManager.getInstance().setInsertFrame(false);
                // Records with withAudio false, no frame insertion, and at PlayInfo.frameRate,
                // with both special modes cleared above.
                VideoManager.getInstance().onStartVideo(videoPath, false, videoListener);
                // Unlike recordByGL, the device record command here depends only on the chip
                // checks, not on the ConfigureInfo flags.
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        WifiCommandHelper.udpStartRecord();
                    } else {
                        WifiCommandHelper.tcpStartRecord();
                    }
                }
            } else {
                VideoManager.getInstance().onStopVideo();
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        WifiCommandHelper.udpStopRecord();
                    } else {
                        WifiCommandHelper.tcpStopRecord();
                    }
                }
            }
        }
    }

    /**
     * 录制延时
     *
     * @param recording           是否在录像
     * @param mediaPixel          录制的分辨率
     * @param timeLapseFrameStep  帧间隔
     * @param onRecordListener
     */
    public static void recordTimeLapse(boolean recording, MediaPixel mediaPixel, int timeLapseFrameStep, final OnRecordListener onRecordListener) {

        // Same listener adapter as in recordByGL: each callback is forwarded only when
        // onRecordListener is not null.
        VideoManager.OnMediaListener videoListener = new VideoManager.OnMediaListener() {
            @Override
            public void onStarted() {
                if (onRecordListener != null) {
                    onRecordListener.onStart();
                }
            }

            @Override
            public void onStopped() {
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
            }

            @Override
            public void onThrowable(Throwable throwable) {
                if (onRecordListener != null) {
                    onRecordListener.onError(throwable);
                }
            }
        };

        // Works only while a device is connected; otherwise the call is a silent no-op.
        if(BaseApplication.isDeviceConnected()) {
            if (recording) {
                VideoPixelHelper.setMediaPixel(mediaPixel);
                // Uses its own file-creation helper for time-lapse output.
                String videoPath = FileUtils.createTimeLapseVideoFile(BaseApplication.SAVE_PATH);
                VideoManager.getInstance().setFrameRate(PlayInfo.frameRate);
                // Time-lapse is turned on and slow mode off, so the two modes are never both set
                // by this call.
                VideoManager.getInstance().setTimeLapseRecord(true);
                VideoManager.getInstance().setSlowRecord(false);
                // The frame step is passed on unchanged; zero or negative values are not checked
                // here.
                VideoManager.getInstance().setTimeLapseFrameStep(timeLapseFrameStep);
                VideoManager.getInstance().onStartVideo(videoPath, false, videoListener);
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        WifiCommandHelper.udpStartRecord();
                    } else {
                        WifiCommandHelper.tcpStartRecord();
                    }
                }
            } else {
                VideoManager.getInstance().onStopVideo();
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        WifiCommandHelper.udpStopRecord();
                    } else {
                        WifiCommandHelper.tcpStopRecord();
                    }
                }
            }
        }
    }

    /**
     * 录制慢录
     *
     * @param recording   是否在录像
     * @param mediaPixel  录制的分辨率
     * @param slowTimes   慢放倍数
     * @param onRecordListener
     */
    public static void recordSlow(boolean recording, MediaPixel mediaPixel, int slowTimes, final OnRecordListener onRecordListener) {
        // Same null-checked listener adapter as the other record methods.
        VideoManager.OnMediaListener videoListener = new VideoManager.OnMediaListener() {
            @Override
            public void onStarted() {
                if (onRecordListener != null) {
                    onRecordListener.onStart();
                }
            }

            @Override
            public void onStopped() {
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
            }

            @Override
            public void onThrowable(Throwable throwable) {
                if (onRecordListener != null) {
                    onRecordListener.onError(throwable);
                }
            }
        };
        // Does nothing, and sends no callback, when no device is connected.
        if (BaseApplication.isDeviceConnected()) {
            if (recording) {
                VideoPixelHelper.setMediaPixel(mediaPixel);
                // Slow recordings get a file from their own creation helper.
                String videoPath = FileUtils.createSlowVideoFile(BaseApplication.SAVE_PATH);
                VideoManager.getInstance().setFrameRate(PlayInfo.frameRate);
                VideoManager.getInstance().setTimeLapseRecord(false);
                // slowTimes is passed on without validation. It is set before slow mode is enabled
                // and before the start call.
                VideoManager.getInstance().setSlowTimes(slowTimes);
                VideoManager.getInstance().setSlowRecord(true);
                VideoManager.getInstance().onStartVideo(videoPath, false, videoListener);
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        WifiCommandHelper.udpStartRecord();
                    } else {
                        WifiCommandHelper.tcpStartRecord();
                    }
                }
            } else {
                VideoManager.getInstance().onStopVideo();
                if (!PlayInfo.is872() && !PlayInfo.isHisi()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        WifiCommandHelper.udpStopRecord();
                    } else {
                        WifiCommandHelper.tcpStopRecord();
                    }
                }
            }
        }
    }


    /**
     * 切换视频镜像
     *
     * @param onRevListener
     */
    public static void switchRev(final OnRevListener onRevListener) {
        // Uses a default transition of 1500 ms.
        switchRev(onRevListener, 1500);
    }

    /**
     * 切换视频镜像
     *
     * @param onRevListener
     * @param delayMillis   过渡时间
     */
    public static void switchRev(final OnRevListener onRevListener, int delayMillis) {
        // A call made while an earlier switch is pending is dropped entirely, with no onStart or
        // onEnd. For example, a second call 500 ms into the default 1500 ms window does nothing.
        if (!isReversal) {
            if (onRevListener != null) {
                onRevListener.onStart();
            }
            // Sequence: stop preview, set the guard, send the flip command. After delayMillis, the
            // guard is cleared, the preview restarts and onEnd fires.
            DrawerManager.getInstance().stopPreview();
            isReversal = true;
            switchRev();
            // new Handler() binds to the calling thread's Looper, so the delayed restart runs on
            // that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReversal = false;
                    DrawerManager.getInstance().startPreview();
                    if (onRevListener != null) {
                        onRevListener.onEnd();
                    }
                }
            }, delayMillis);
        }
    }


    /**
     * Sets the mirror state directly: 0x02 means mirrored and 0x01 means normal, the same bytes
     * switchRev sends. It does not stop the preview, delay, or look at isReversal.
     */
    public static void setRev(boolean rev) {
        if (rev) {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{(byte) 0x02});
        } else {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{(byte) 0x01});
        }
        PlayInfo.mirror = rev;
    }

    /**
     * Toggles based on PlayInfo.mirror. From false it sends 0x02 and records true; from true it
     * sends 0x01 and records false.
     */
    private static void switchRev() {
        boolean nowRev = !PlayInfo.mirror;
        if (nowRev) {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{(byte) 0x02});
        } else {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{(byte) 0x01});
        }
        PlayInfo.mirror = nowRev;
    }

    /**
     * Toggles between display modes: SINGLE becomes DUAL with onOpen, and any other current value
     * becomes SINGLE with onClose.
     */
    public static void switchVRMode(OnSwitchVRModeListener onSwitchVRModeListener) {
        if (ParamsManager.getInstance().getDisplay() == Display.SINGLE) {
            ParamsManager.getInstance().setDisplay(Display.DUAL);
            if (onSwitchVRModeListener != null) {
                onSwitchVRModeListener.onOpen();
            }
        } else {
            ParamsManager.getInstance().setDisplay(Display.SINGLE);
            if (onSwitchVRModeListener != null) {
                onSwitchVRModeListener.onClose();
            }
        }
    }

    /**
     * Sets the display mode directly, with no listener callback.
     */
    public static void setVRMode(Display display) {
        ParamsManager.getInstance().setDisplay(display);
    }

    /**
     * The zoom value is passed straight to ParamsManager with no range check here.
     */
    public static void setZoomScale(Zoom zoom, float scale) {
        ParamsManager.getInstance().setZoomScale(zoom, scale);
    }

    /**
     * Passes the filter choice straight to ParamsManager.
     */
    public static void setFilterType(FilterType filterType) {
        ParamsManager.getInstance().setFilterType(filterType);
    }

    /**
     * Passes the x and y offsets to ParamsManager unchanged.
     */
    public static void setTranslation(float x, float y) {
        ParamsManager.getInstance().setTranslation(x, y);
    }

    /**
     * deviceId 53 gets a 500 ms restart delay, and every other device gets 0.
     */
    public static void switchCamera() {
        if (PlayInfo.deviceId == 53) {
            switchCamera(null, 500L);
        } else {
            switchCamera(null, 0);
        }
    }

    /**
     * Switches without a listener, using the caller's delay.
     */
    public static void switchCamera(long delayMillis) {
        switchCamera(null, delayMillis);
    }


    /**
     * 切换摄像头
     */
    public static void switchCamera(final OnSwitchCameraListener onSwitchCameraListener, long delayMillis) {
        // Devices without a sub camera return before anything is stopped, so streaming and preview
        // keep running and no callback fires.
        if (PlayInfo.subCameraType == null || PlayInfo.subCameraType == PlayInfo.SubCameraType.NO) {
            LogUtils.i("不支持副镜头切换");
            LogManager.getInstance().addLog("不支持副镜头切换");
            return;
        }
        // Teardown order is: clear the frame cache, stop fetching the stream, stop the preview.
        // The delayed task below restarts the stream and then the preview.
        FrameCacheManager.getInstance().clear();
        GetStreamManager.getInstance().stop();
        DrawerManager.getInstance().stopPreview();
        if (onSwitchCameraListener != null) {
            onSwitchCameraListener.onStart();
        }
        // Debug log of the sub camera type and two chip flags.
        LogUtils.d(PlayInfo.subCameraType, PlayInfo.subCameraType, PlayInfo.subCameraType, PlayInfo.chipType == 2, PlayInfo.chipMaker == 3);
        // For UDP_SINGLE and TCP_MULTIPLE, Mr100 devices flip cameraIndex locally and refresh the
        // heartbeat on both the TCP stream client and the USB transport. Other devices send a UDP
        // command instead.
        if (PlayInfo.subCameraType == PlayInfo.SubCameraType.UDP_SINGLE
                || PlayInfo.subCameraType == PlayInfo.SubCameraType.TCP_MULTIPLE) {
            if (PlayInfo.isMr100()) {
                PlayInfo.cameraIndex = PlayInfo.cameraIndex == 0 ? 1 : 0;
                StreamTCPClient.changeHeart();
                UsbTransportManager.getInstance().changeHeart();
            } else {
                // A two-byte command: 0x0B, then the target camera. Index 0 requests 0x01 and any
                // other index requests 0x00. PlayInfo.cameraIndex is not changed in this branch.
                byte[] buffer = new byte[2];
                buffer[0] = 0x0B;
                if (PlayInfo.cameraIndex == 0) {
                    buffer[1] = 0x01;
                } else {
                    buffer[1] = 0x00;
                }
                BaseApplication.getInstance().writeUDPCmd(buffer);
            }
        } else {
            // Every other sub camera type only flips the local index between 0 and 1.
            PlayInfo.cameraIndex = PlayInfo.cameraIndex == 0 ? 1 : 0;
        }

        // Posted to the calling thread's Looper. With a delay of 0 the restart still runs later,
        // not inline, after this method returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetStreamManager.getInstance().start();
                DrawerManager.getInstance().startPreview();
                if (onSwitchCameraListener != null) {
                    onSwitchCameraListener.onEnd();
                }
            }
        }, delayMillis);
    }

    /**
     * Forwards the orientation change to ScreenCoordHelper.
     */
    public static void switchScreenOrientation(ScreenOrientation screenOrientation) {
        ScreenCoordHelper.switchScreenOrientation(screenOrientation);
    }

    /**
     * Forwards the scale type to ScreenCoordHelper.
     */
    public static void setScreenScale(ScreenScaleType screenScaleType) {
        ScreenCoordHelper.setScreenScale(screenScaleType);
    }


}
