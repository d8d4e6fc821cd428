/*
 * Process-wide state about the connected camera device, held in public static fields, plus
 * predicates that classify the device from that state. Identity comes from three sources:
 * deviceType, a numeric deviceId, and chipMaker with chipType, which setPlayInfo copies from a
 * chip-info byte array. is872, isMr100 and the other predicates read these fields directly, so
 * their answers depend on which fields have been filled. initConfigure clears the per-device
 * identity before a new device is described. setFirmwareVer then builds a version label from
 * firVersion plus whichever identity is set. Nested enums name the transport, stream, decode and
 * device kinds.
 */
package com.valdelix.baselibrary.model;

import com.valdelix.baselibrary.utils.ObjectUtils;

public class PlayInfo {

    /**
     * These defaults hold until something reassigns them: TCP transport, H264 stream, hard
     * decoding, FULL scale and landscape orientation.
     */
    public static TransportMode transportMode = TransportMode.TCP;
    public static StreamType streamType = StreamType.H264;
    /**
     * Zero means no numeric id. setFirmwareVer then falls back to deviceType, and no id-based test
     * in is872, isMr100, isSubYuv or isHisi can match.
     */
    public static int deviceId = 0;
    /**
     * Both frame dimensions start at 0, which ScreenScaleType.getDefault treats as an unknown
     * size.
     */
    public static int frameWidth;
    public static int frameHeight;
    /**
     * setFirmwareVer derives this label from firVersion, and initConfigure resets it to null;
     * firVersion itself is never reset here.
     */
    public static String firmwareVer;
    /**
     * setPlayInfo overwrites the default 25 with byte 8 of the chip info, and bandId with byte 4.
     */
    public static int frameRate = 25;
    public static int bandId = 0;
    public static String firVersion;
    public static DeviceType deviceType;
    //副相机设置
    public static int cameraIndex;
    public static SubCameraType subCameraType = SubCameraType.NO;
    public static DecodeType decodeType = DecodeType.HARD;
    /**
     * chipMaker and chipType take bytes 2 and 3 with Java sign extension, so a byte of 0xFF
     * becomes -1. initConfigure does not clear them.
     */
    public static int chipMaker;
    public static int chipType;

    public static ScreenScaleType screenScaleType = ScreenScaleType.FULL;
    public static ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;
    public static boolean mirror;//镜像
    //wifi
    public static int wifiRate;
    public static String wifiName = "";

    /**
     * Resets only the device identity, mirror and sub-camera choice. Transport, stream, decode
     * type, frame size, chip values, bandId, frameRate and the wifi fields keep their values. So
     * chip-based checks such as isGK keep answering from the last setPlayInfo until it runs again.
     */
    public static void initConfigure() {
        deviceType = null;
        deviceId = 0;
        mirror = false;
        cameraIndex = 0;
        subCameraType = SubCameraType.NO;
        firmwareVer = null;
    }

    /**
     * True on any of three kinds of match: a VGA2-family deviceType, a deviceId equal to DeviceId
     * id 1 or 2, or a chip pair of maker 3 with type 1, or maker 4 with type 1 or 2. For example,
     * chipMaker 4 and chipType 2 return true even with deviceType null and deviceId 0.
     */
    public static boolean is872() {
        return (deviceType == DeviceType.VGA2
                || deviceType == DeviceType.VGA2_872ET_320_320
                || deviceType == DeviceType.VGA2_872AT_640_640
                || deviceId == DeviceId._872_720.getId()
                ||
                deviceId == DeviceId._872_DOUBLE_CAMERA.getId()
                ||
                (chipMaker == 3 && chipType == 1)
                ||
                (chipMaker == 4 && (chipType == 1 || chipType == 2)));
    }

    /**
     * Matches the twelve Mr100 deviceTypes, the raw deviceId 41, or chip maker 3 with type 2. That
     * last pair is the whole of isNewMr100, so isNewMr100 implies isMr100 but not the reverse.
     */
    public static boolean isMr100() {
        return deviceType == DeviceType.Mr100_ssv6x5x_2048_2048
                || deviceType == DeviceType.Mr100_ssv6x5x_1920_1920
                || deviceType == DeviceType.Mr100_ssv6x5x_1920_1280
                || deviceType == DeviceType.Mr100_ssv6x5x_4000_2048
                || deviceType == DeviceType.Mr100_ssv6x5x_4000_1920
                || deviceType == DeviceType.Mr100_ssv6x5x_4000_1280
                || deviceType == DeviceType.Mr100_8801_2048_2048
                || deviceType == DeviceType.Mr100_8801_1920_1920
                || deviceType == DeviceType.Mr100_8801_1920_1280
                || deviceType == DeviceType.Mr100_8801_4000_2048
                || deviceType == DeviceType.Mr100_8801_4000_1920
                || deviceType == DeviceType.Mr100_8801_4000_1280
                || deviceId == 41
                || (chipType == 2 && chipMaker == 3);
    }

    /**
     * deviceId and the chip values are not consulted here. A device known only by id or chip
     * counts as 5G only through wifiRate.
     */
    public static boolean is5G() {
        return wifiRate == 1 || deviceType == DeviceType.HZ_5G_720_1
                || deviceType == DeviceType.HZ_5G_720_2
                || deviceType == DeviceType.HZ_5G_1080_1
                || deviceType == DeviceType.HZ_5G_1080_2
                || deviceType == DeviceType.UDP_2K
                || deviceType == DeviceType.UDP_4K
                || deviceType == DeviceType.RTSP_720
                || deviceType == DeviceType.RTSP_1080
                || deviceType == DeviceType.UDP_2K_30
                || deviceType == DeviceType.UDP_2_7K
                || deviceType == DeviceType.HI2K
                || deviceType == DeviceType.HI4K
                || deviceType == DeviceType.FH8626_ssv6x5x_5g_1920_1280
                ||
                deviceType == DeviceType.FH8856_8812cu_4000_1280;
    }

    /**
     * Tests the raw deviceId only, ignoring deviceType and the chip values.
     */
    public static boolean isSubYuv() {
        return deviceId == 61 || deviceId == 63 || deviceId == 65 || deviceId == 59;
    }

    public static boolean isHisi() {
        return deviceId == 71 || deviceId == 72;
    }

    /**
     * Depends solely on chipMaker, so the result follows the last setPlayInfo call.
     */
    public static boolean isGK() {
        return chipMaker == 7;
    }

    public static boolean isNewMr100() {
        return chipMaker == 3 && chipType == 2;
    }

    /**
     * The array needs at least 9 bytes, or an ArrayIndexOutOfBoundsException is thrown; bytes 0, 1
     * and 5 to 7 are not read. chipMaker and chipType take the raw signed byte, while bandId and
     * frameRate go through ObjectUtils.toInt. A call changes the answers of is872, isMr100, isGK
     * and isNewMr100.
     */
    public static void setPlayInfo(byte[] chipInfos) {
        chipMaker = chipInfos[2];
        chipType = chipInfos[3];
        bandId = ObjectUtils.toInt(chipInfos[4]);
        frameRate = ObjectUtils.toInt(chipInfos[8]);
    }

    /**
     * deviceType, bandId, the camera and view settings and wifiName are not part of this text.
     * Unset strings and enums print as null.
     */
    public static String string() {
        return "wifi device info = [" +
                "transportMode=" + transportMode +
                ",streamType:" + streamType +
                ",firmwareVer:" + firmwareVer +
                ",firVersion:" + firVersion +
                ",decodeType:" + decodeType +
                ",chipMaker:" + chipMaker +
                ",chipType:" + chipType +
                ",wifiRate:" + wifiRate +
                ",deviceId:" + deviceId +
                ",frameRate:" + frameRate +
                ",frameWidth:" + frameWidth +
                ",frameHeight:" + frameHeight +
                "]";
    }

    /**
     * Call only after firVersion and deviceId or deviceType are set. A non-zero deviceId wins, for
     * example firVersion "1.0" with deviceId 13 gives "1.0_13X". With deviceId 0 and deviceType
     * null, the switch throws NullPointerException. Each device type has a case.
     */
    public static void setFirmwareVer() {
        // A non-zero id takes precedence even when deviceType is set. For example, deviceId 41
        // with an Mr100 deviceType yields firVersion followed by "_41X".
        if (deviceId != 0) {
            firmwareVer = firVersion + "_" + deviceId + "X";
        } else {
            // The switch has no default, so a deviceType without a case would leave firmwareVer
            // unchanged. For example, firVersion "2.0" with FH8856_8812cu_4000_1280 gives
            // "2.0_5_01".
            switch (deviceType) {
                // YUV adds no suffix, so firmwareVer stays null when firVersion is null. Every
                // other branch concatenates, giving text such as "null_10".
                case YUV:
                    firmwareVer = firVersion;
                    break;
                // The three VGA variants share "_10", so the label cannot tell them apart.
                case VGA:
                case MJ_VGA:
                case VS_VGA:
                    firmwareVer = firVersion + "_10";
                    break;
                case VGA2:
                    firmwareVer = firVersion + "_11";
                    break;
                case VGA2_872ET_320_320:
                    firmwareVer = firVersion + "_1_01";
                    break;
                case VGA2_872AT_640_640:
                    firmwareVer = firVersion + "_1_02";
                    break;
                case UDP_720:
                    firmwareVer = firVersion + "_20";
                    break;
                case RTSP_720:
                    firmwareVer = firVersion + "_21";
                    break;
                case HZ_5G_720_1:
                    firmwareVer = firVersion + "_22";
                    break;
                case HZ_5G_720_2:
                    firmwareVer = firVersion + "_23";
                    break;
                case YU_YAN_720:
                    firmwareVer = firVersion + "_24";
                    break;
                case _720P:
                    firmwareVer = firVersion + "_25";
                    break;
                case UDP_1080:
                    firmwareVer = firVersion + "_30";
                    break;
                case I_1080:
                    firmwareVer = firVersion + "_31";
                    break;
                case HZ_5G_1080_1:
                    firmwareVer = firVersion + "_32";
                    break;
                case RTSP_1080:
                    firmwareVer = firVersion + "_33";
                    break;
                case HZ_5G_1080_2:
                    firmwareVer = firVersion + "_34";
                    break;
                case FH8626_ssv6x5x_24g_1920_1280:
                    firmwareVer = firVersion + "_3_01";
                    break;
                case FH8626_ssv6x5x_5g_1920_1280:
                    firmwareVer = firVersion + "_3_02";
                    break;
                case Mr100_ssv6x5x_1920_1920:
                    firmwareVer = firVersion + "_3_03";
                    break;
                case Mr100_ssv6x5x_1920_1280:
                    firmwareVer = firVersion + "_3_04";
                    break;
                case Mr100_8801_1920_1920:
                    firmwareVer = firVersion + "_3_05";
                    break;
                case Mr100_8801_1920_1280:
                    firmwareVer = firVersion + "_3_06";
                    break;
                case UDP_2K:
                    firmwareVer = firVersion + "_40";
                    break;
                case UDP_2K_30:
                    firmwareVer = firVersion + "_41";
                    break;
                case UDP_2_7K:
                    firmwareVer = firVersion + "_42";
                    break;
                case HI2K:
                    firmwareVer = firVersion + "_43";
                    break;
                case HI25K:
                    firmwareVer = firVersion + "_44";
                    break;
                case Mr100_ssv6x5x_2048_2048:
                    firmwareVer = firVersion + "_4_01";
                    break;
                case Mr100_8801_2048_2048:
                    firmwareVer = firVersion + "_4_02";
                    break;
                case UDP_4K:
                    firmwareVer = firVersion + "_50";
                    break;
                case HI4K:
                    firmwareVer = firVersion + "_51";
                    break;
                case FH8856_8812cu_4000_1280:
                    firmwareVer = firVersion + "_5_01";
                    break;
                case Mr100_ssv6x5x_4000_2048:
                    firmwareVer = firVersion + "_5_02";
                    break;
                case Mr100_ssv6x5x_4000_1920:
                    firmwareVer = firVersion + "_5_03";
                    break;
                case Mr100_ssv6x5x_4000_1280:
                    firmwareVer = firVersion + "_5_04";
                    break;
                case Mr100_8801_4000_2048:
                    firmwareVer = firVersion + "_5_05";
                    break;
                case Mr100_8801_4000_1920:
                    firmwareVer = firVersion + "_5_06";
                    break;
                case Mr100_8801_4000_1280:
                    firmwareVer = firVersion + "_5_07";
                    break;
            }
        }
    }

    //传输方式
    public enum TransportMode {
        UDP,
        TCP,
        RTSP,
    }

    /**
     * Each constant carries a code from 1 to 5, read through getType. The code is one more than
     * the ordinal (H264_VGA has ordinal 0 and code 1), so use getType wherever the numeric code is
     * needed.
     */
    public enum StreamType {

        H264_VGA(0x01),
        H264(0x02),
        JPEG(0x03),
        H265(0x04),
        YUV(0x05);

        private final int type;

        StreamType(final int code) {
            type = code;
        }

        public int getType() {
            return type;
        }
    }

    public enum SubCameraType {
        NO(0),
        UDP_SINGLE(1),
        TCP_MULTIPLE(2),
        UDP_MULTIPLE(3);

        private final int type;

        private SubCameraType(final int code) {
            type = code;
        }

        /**
         * Linear search by code. An unknown code such as 4 returns null instead of throwing,
         * unlike the built-in valueOf(String).
         */
        public static SubCameraType valueOf(int value) {
            for (SubCameraType mType : SubCameraType.values()) {
                if (mType.getType() == value) {
                    return mType;
                }
            }
            return null;
        }

        public int getType() {
            return type;
        }
    }

    //解码方式
    public enum DecodeType {
        SOFT,
        HARD,
        NO_DECODE,
    }

    //DeviceId
    public enum DeviceId {

        /**
         * Ids 1 and 2 are what is872 compares deviceId against. The other numeric ids tested in
         * this class, such as 41, 59 and 71, are written as bare numbers.
         */
        _872_720(1),
        _872_DOUBLE_CAMERA(2),
        MR100_5G_8822CS_4K(10),
        _8626_5G_8801_8603_1080P(13);
        private int id;

        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * A new constant needs its own setFirmwareVer case. It must also be added by hand to is872,
     * isMr100 or is5G where it should match, because those methods list constants one by one.
     */
    public enum DeviceType {
        //不同种类的setting型号
        //VGA
        YUV,
        MJ_VGA,
        VS_VGA,
        VGA,
        VGA2,
        VGA2_872ET_320_320,
        VGA2_872AT_640_640,
        //720
        YU_YAN_720,
        UDP_720,
        HZ_5G_720_1,
        HZ_5G_720_2,
        //1080
        UDP_1080,
        HZ_5G_1080_1,
        HZ_5G_1080_2,
        //2K
        UDP_2K,
        //4K
        UDP_4K,


        RTSP_720,
        _720P,

        RTSP_1080,
        I_1080,

        UDP_2K_30,

        UDP_2_7K,

        HI2K,
        HI25K,
        HI4K,

        FH8626_ssv6x5x_24g_1920_1280,
        FH8626_ssv6x5x_5g_1920_1280,
        FH8856_8812cu_4000_1280,

        Mr100_ssv6x5x_2048_2048,
        Mr100_ssv6x5x_1920_1920,
        Mr100_ssv6x5x_1920_1280,

        Mr100_ssv6x5x_4000_2048,
        Mr100_ssv6x5x_4000_1920,
        Mr100_ssv6x5x_4000_1280,

        Mr100_8801_2048_2048,
        Mr100_8801_1920_1920,
        Mr100_8801_1920_1280,

        Mr100_8801_4000_2048,
        Mr100_8801_4000_1920,
        Mr100_8801_4000_1280
    }

    public enum Band {

        QZ_24G_1(1),//(1)泉州板子（2.4G）
        NFGG_24G_2(2),//(2)新发光谷板子（2.4G）
        QZ_58G_200(200),//(200)泉州板子（5G）
        NFGG_58G_201(201),//(201)新发光谷板子（5G）
        _8822CS_58G_202(202);//(202)8822CS板子（5G）
        private int id;

        Band(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

    }
}
