// Stand-in for the native library LGDataUtils (LanGuang flight-controller codec) behind com.valdelix.macrochip.sdk.LGDataUtils.
package com.valdelix.shadows;

import com.valdelix.macrochip.mode.Hy1BBean;
import com.valdelix.macrochip.mode.HyABBean;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGGetCycleBean;
import com.valdelix.macrochip.mode.LGGetFlyLineBean;
import com.valdelix.macrochip.mode.LGGetSettingBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGInfo3HyBean;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.LGTestBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The payloads (what goes between the length byte and the XOR of a 0x68 uplink / 0x58 downlink frame). Little-endian;
 * longitude before latitude, both degrees x1e7 as int32; "b3-4" = bits 3..4 of the byte (bit 0 lowest); a flag is 1 bit.
 * Uplink (convert*):
 * - control, 0x01, 9 bytes: 0-3 rocker1..4; 4 leftRightTrim b0-5, speed b6-7; 5 upDownTrim b0-5, gpsMode b6-7;
 *   6 noHead, roll, levelCor, magCor, lockUnlock, autoTakeoff, autoLand, goHome (b0..b7);
 *   7 stop, followMe, circleFly, popublicFly, photo, video, ctrlPanel, display (b0..b7); 8 PTZ_H b0-5, PTZ_V b6-7.
 * - Hy control, 0x01, 13 bytes: the 9 above; 9 OpticalFlowOn b0, VisionFollow b1, Dis_valid b2, Box_x b3-7;
 *   10-11 Distance (cm); 12 Box_y.
 * - extend, 0x0B, 8 bytes: 0 IndoorMode, CloseTx, SportMode, HYVisualOA, SkyFly, FarFly, SpiralFly, CruiseHorFlag (b0..b7);
 *   1 CruiseVerFlag b0, Reserve0 b1-7; 2 CloseTxCnt; 3 HYVisualWarn; 4 CruiseHorPec; 5 CruiseVerPec; 6 Reserve1; 7 Reserve2.
 * - cycle, 0x03, 12 bytes: 0-3 lon; 4-7 lat; 8 CircleAltitude; 9 CircleRadius; 10 CircleSpeed; 11 CircleNumber.
 * - fly line, 0x04, 12 bytes: 0-3 lon; 4-7 lat; 8-9 PointAltitude (m x10); 10 PointSpeed b0-3, PointTime b4-7; 11 PointNum.
 * - settings, 0x0A, 15 bytes: 0 MagDec (signed); 1-2 TransDist; 3-4 Limhigh; 5-6 Limdistance; 7-12 Camera1..6;
 *   13 Camera7 b0-3, Camera8 b4-7; 14 Weight b0-3, Resolution b4-7.
 * - Hy 1B, 11 bytes: 0-1 Gohomehigh; 2-3 Limdistance; 4-5 Limhigh; 6-7 Gohomehigh2; 8 UseMagDec; 9-10 MagDec (0.01 deg).
 * Downlink (convertGet*; missing bytes read as 0):
 * - 0x8B plane info, 14 bytes (Hy: 15): 0 InsInitOk, BaroInitOk, MagInitOk, GpsInitOk, FlowInitOk, InsCalib, MagXYCalib,
 *   MagZCalib (b0..b7); 1 CalibProgress b0-2, LowBat b3-4, TempOver b5, CurrOver b6, Armed b7; 2 FlyMode b0-2,
 *   GoHomeStatu b3-4, Photo b5, VideoOn b6, Camera b7; 3 Takeoff b0, AutoLand b1-3, RcFastMode b4, PTZadj b5, GpsFine b6,
 *   modeGps b7; 4 LandFinish; 5 BatVal (%); 6-7 AttitudeRoll; 8-9 AttitudePitch; 10-11 AttitudeYaw (signed);
 *   12 GpsQuality; 13 GpsNum; Hy: 14 Brightness.
 * - 0x8C plane GPS, 16 bytes: 0-3 lon; 4-7 lat; 8-9 Altitude (m x10 + 1000); 10-11 Distance; 12-13 Speed (x10);
 *   14-15 Velocity (x10, signed).
 * - cycle reply: 0 ReceiveOk. Fly line reply: 0 PointNum.
 * - 0x8A settings, 13 bytes: 0-7 plane1..8 (also read as the 8-character type name); 8-9 Maxhigh; 10-11 Maxdistance;
 *   12 Maxpoint.
 * - 0xAB Hy settings, 24 bytes: 0-7 UavName (the 8-character type name); 8-15 UavVersion; 16-17 Maxhigh; 18-19 Maxdistance;
 *   20-21 Gohomehigh; 22-23 Gohomehigh2.
 * - 0x8E Hy info 3, 4 bytes: 0 MagInterference; 1-2 BatVal; 3 GpsQuality.
 * - 0x8F Hy info 3B, 10 bytes: 0 MagInterference; 1 GpsQuality; 2 UnlockFlowMode; 3 BatPer; 4-5 BatVal; 6 IsUseLongDis;
 *   7-8 Distance; 9 Reserve.
 * - test info, 47 bytes: 0-17 acc_x..z, gyro_x..z, mag_x..z (int16 each); 18-21 baro_alt; 22-23 temperature (signed);
 *   24 BatVal; 25-26 current1; 27-28 current2; 29 GpsQuality; 30 GpsNum; 31 GpsFine; 32-35 lon; 36-39 lat;
 *   40-45 AttitudeRoll, Pitch, Yaw (int16); 46 GpsInitOk, FlowInitOk, BaroInitOk, InsInitOk, MagInitOk (b0..b4).
 */
@Implements(LGDataUtils.class)
public class ShadowLGDataUtils {

    /**
     * Robolectric runs this in place of the class's static initializer, so nothing in the real
     * static block runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] convertControl(LGControlBean c) {
        return le(9).put(new byte[]{(byte) c.rocker1, (byte) c.rocker2, (byte) c.rocker3, (byte) c.rocker4})
                .put(pack(c.leftRightTrim, 6, c.speed)).put(pack(c.upDownTrim, 6, c.gpsMode))
                .put(flags(c.noHead, c.roll, c.levelCor, c.magCor, c.lockUnlock, c.autoTakeoff, c.autoLand, c.goHome))
                .put(flags(c.stop, c.followMe, c.circleFly, c.popublicFly, c.photo, c.video, c.ctrlPanel, c.display))
                .put(pack(c.PTZ_H, 6, c.PTZ_V)).array();
    }

    @Implementation
    protected static byte[] convertHyControl(LGControlHyBean h) {
        LGControlBean c = new LGControlBean();
        copy(h, c, LGControlBean.class);
        return le(13).put(convertControl(c)).put(pack(flags(h.OpticalFlowOn, h.VisionFollow, h.Dis_valid), 3, h.Box_x))
                .putShort(h.Distance).put((byte) h.Box_y).array();
    }

    @Implementation
    protected static byte[] convertExtend(HyExtendBean e) {
        return le(8).put(flags(e.IndoorMode, e.CloseTx, e.SportMode, e.HYVisualOA, e.SkyFly, e.FarFly, e.SpiralFly, e.CruiseHorFlag))
                .put(pack(e.CruiseVerFlag, 1, e.Reserve0))
                .put(new byte[]{(byte) e.CloseTxCnt, (byte) e.HYVisualWarn, (byte) e.CruiseHorPec, (byte) e.CruiseVerPec,
                        (byte) e.Reserve1, (byte) e.Reserve2}).array();
    }

    @Implementation
    protected static byte[] convertCycle(LGCycleBean c) {
        return le(12).putInt(Math.round(c.CircleGpsLon)).putInt(Math.round(c.CircleGpsLat))
                .put(new byte[]{(byte) c.CircleAltitude, (byte) c.CircleRadius, (byte) c.CircleSpeed, (byte) c.CircleNumber}).array();
    }

    @Implementation
    protected static byte[] convertFlyLine(LGFlyLineBean p) {
        return le(12).putInt(Math.round(p.PointGpsLon)).putInt(Math.round(p.PointGpsLat)).putShort((short) p.PointAltitude)
                .put(pack(p.PointSpeed, 4, p.PointTime)).put((byte) p.PointNum).array();
    }

    @Implementation
    protected static byte[] convertSetInfo(LGSettingBean s) {
        return le(15).put((byte) s.MagDec).putShort(s.TransDist).putShort(s.Limhigh).putShort(s.Limdistance)
                .put(new byte[]{(byte) s.Camera1, (byte) s.Camera2, (byte) s.Camera3, (byte) s.Camera4, (byte) s.Camera5, (byte) s.Camera6})
                .put(pack(s.Camera7, 4, s.Camera8)).put(pack(s.Weight, 4, s.Resolution)).array();
    }

    @Implementation
    protected static byte[] convertHy1BSetInfo(Hy1BBean s) {
        return le(11).putShort(s.Gohomehigh).putShort(s.Limdistance).putShort(s.Limhigh).putShort(s.Gohomehigh2)
                .put((byte) s.UseMagDec).putShort((short) s.MagDec).array();
    }

    @Implementation
    protected static LGPlaneBean convertGetPlaneInfo(byte[] b) {
        LGPlaneBean p = new LGPlaneBean();
        p.InsInitOk = bits(b, 0, 0, 1);
        p.BaroInitOk = bits(b, 0, 1, 1);
        p.MagInitOk = bits(b, 0, 2, 1);
        p.GpsInitOk = bits(b, 0, 3, 1);
        p.FlowInitOk = bits(b, 0, 4, 1);
        p.InsCalib = bits(b, 0, 5, 1);
        p.MagXYCalib = bits(b, 0, 6, 1);
        p.MagZCalib = bits(b, 0, 7, 1);
        p.CalibProgress = bits(b, 1, 0, 3);
        p.LowBat = bits(b, 1, 3, 2);
        p.TempOver = bits(b, 1, 5, 1);
        p.CurrOver = bits(b, 1, 6, 1);
        p.Armed = bits(b, 1, 7, 1);
        p.FlyMode = bits(b, 2, 0, 3);
        p.GoHomeStatu = bits(b, 2, 3, 2);
        p.Photo = bits(b, 2, 5, 1);
        p.VideoOn = bits(b, 2, 6, 1);
        p.Camera = bits(b, 2, 7, 1);
        p.Takeoff = bits(b, 3, 0, 1);
        p.AutoLand = bits(b, 3, 1, 3);
        p.RcFastMode = bits(b, 3, 4, 1);
        p.PTZadj = bits(b, 3, 5, 1);
        p.GpsFine = bits(b, 3, 6, 1);
        p.modeGps = bits(b, 3, 7, 1);
        p.LandFinish = u8(b, 4);
        p.BatVal = u8(b, 5);
        p.AttitudeRoll = s16(b, 6);
        p.AttitudePitch = s16(b, 8);
        p.AttitudeYaw = s16(b, 10);
        p.GpsQuality = u8(b, 12);
        p.GpsNum = u8(b, 13);
        return p;
    }

    @Implementation
    protected static LGPlaneHyBean convertGetPlaneHyInfo(byte[] b) {
        LGPlaneHyBean h = new LGPlaneHyBean();
        copy(convertGetPlaneInfo(b), h, LGPlaneBean.class);
        h.Brightness = u8(b, 14);
        return h;
    }

    @Implementation
    protected static LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] b) {
        LGPlaneGpsBean g = new LGPlaneGpsBean();
        g.AirplaneLon = s32(b, 0);
        g.AirplaneLat = s32(b, 4);
        g.Altitude = s16(b, 8);
        g.Distance = s16(b, 10);
        g.Speed = s16(b, 12) & 0xFFFF;
        g.Velocity = s16(b, 14);
        return g;
    }

    @Implementation
    protected static LGGetCycleBean convertGetCycle(byte[] b) {
        LGGetCycleBean c = new LGGetCycleBean();
        c.ReceiveOk = u8(b, 0);
        return c;
    }

    @Implementation
    protected static LGGetFlyLineBean convertGetFlyLine(byte[] b) {
        LGGetFlyLineBean f = new LGGetFlyLineBean();
        f.PointNum = u8(b, 0);
        return f;
    }

    @Implementation
    protected static LGGetSettingBean convertGetSetInfo(byte[] b) {
        LGGetSettingBean s = new LGGetSettingBean();
        s.plane1 = u8(b, 0);
        s.plane2 = u8(b, 1);
        s.plane3 = u8(b, 2);
        s.plane4 = u8(b, 3);
        s.plane5 = u8(b, 4);
        s.plane6 = u8(b, 5);
        s.plane7 = u8(b, 6);
        s.plane8 = u8(b, 7);
        s.Maxhigh = s16(b, 8);
        s.Maxdistance = s16(b, 10);
        s.Maxpoint = u8(b, 12);
        return s;
    }

    @Implementation
    protected static HyABBean convertHyABGetSetInfo(byte[] b) {
        b = Arrays.copyOf(b, 24);
        HyABBean s = new HyABBean();
        s.UavName = Arrays.copyOf(b, 8);
        s.UavVersion = Arrays.copyOfRange(b, 8, 16);
        s.Maxhigh = s16(b, 16);
        s.Maxdistance = s16(b, 18);
        s.Gohomehigh = s16(b, 20);
        s.Gohomehigh2 = s16(b, 22);
        return s;
    }

    @Implementation
    protected static LGInfo3HyBean convertGetHyInfo3(byte[] b) {
        LGInfo3HyBean i = new LGInfo3HyBean();
        i.MagInterference = u8(b, 0);
        i.BatVal = s16(b, 1) & 0xFFFF;
        i.GpsQuality = u8(b, 3);
        return i;
    }

    @Implementation
    protected static LGInfo3BHyBean convertGetHyInfo3B(byte[] b) {
        LGInfo3BHyBean i = new LGInfo3BHyBean();
        i.MagInterference = u8(b, 0);
        i.GpsQuality = u8(b, 1);
        i.UnlockFlowMode = u8(b, 2);
        i.BatPer = u8(b, 3);
        i.BatVal = s16(b, 4) & 0xFFFF;
        i.IsUseLongDis = u8(b, 6);
        i.Distance = s16(b, 7) & 0xFFFF;
        i.Reserve = u8(b, 9);
        return i;
    }

    @Implementation
    protected static LGTestBean convertGetTestInfo(byte[] b) {
        LGTestBean t = new LGTestBean();
        t.acc_x = s16(b, 0);
        t.acc_y = s16(b, 2);
        t.acc_z = s16(b, 4);
        t.gyro_x = s16(b, 6);
        t.gyro_y = s16(b, 8);
        t.gyro_z = s16(b, 10);
        t.mag_x = s16(b, 12);
        t.mag_y = s16(b, 14);
        t.mag_z = s16(b, 16);
        t.baro_alt = s32(b, 18);
        t.temperature = s16(b, 22);
        t.BatVal = u8(b, 24);
        t.current1 = s16(b, 25);
        t.current2 = s16(b, 27);
        t.GpsQuality = u8(b, 29);
        t.GpsNum = u8(b, 30);
        t.GpsFine = u8(b, 31);
        t.AirplaneLon = s32(b, 32);
        t.AirplaneLat = s32(b, 36);
        t.AttitudeRoll = s16(b, 40);
        t.AttitudePitch = s16(b, 42);
        t.AttitudeYaw = s16(b, 44);
        t.GpsInitOk = bits(b, 46, 0, 1);
        t.FlowInitOk = bits(b, 46, 1, 1);
        t.BaroInitOk = bits(b, 46, 2, 1);
        t.InsInitOk = bits(b, 46, 3, 1);
        t.MagInitOk = bits(b, 46, 4, 1);
        return t;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** One bit per value, the first in bit 0. */
    private static byte flags(int... values) {
        int r = 0;
        for (int i = 0; i < values.length; i++) r |= (values[i] & 1) << i;
        return (byte) r;
    }

    /** low in the lowBits low bits, high above them. */
    private static byte pack(int low, int lowBits, int high) {
        return (byte) (low & (1 << lowBits) - 1 | high << lowBits);
    }

    private static int u8(byte[] b, int i) {
        return i < b.length ? b[i] & 0xFF : 0;
    }

    private static int bits(byte[] b, int i, int shift, int width) {
        return u8(b, i) >> shift & (1 << width) - 1;
    }

    private static short s16(byte[] b, int i) {
        return (short) (u8(b, i) | u8(b, i + 1) << 8);
    }

    private static int s32(byte[] b, int i) {
        return u8(b, i) | u8(b, i + 1) << 8 | u8(b, i + 2) << 16 | u8(b, i + 3) << 24;
    }

    /** Copies the public fields of type into to, from the same-named fields of from. */
    private static void copy(Object from, Object to, Class<?> type) {
        try {
            for (Field f : type.getFields()) to.getClass().getField(f.getName()).set(to, from.getClass().getField(f.getName()).get(from));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
