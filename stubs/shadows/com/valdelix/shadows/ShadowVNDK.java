// Stand-in for the native library vison_main behind com.valdelix.sdk.VNDK: stream framing, JPEG/NV12 to I420, H.264/H.265 decoding with org.bytedeco:ffmpeg's libavcodec.
package com.valdelix.shadows;

import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_FLAG_LOW_DELAY;
import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_H264;
import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_HEVC;
import static org.bytedeco.ffmpeg.global.avcodec.av_packet_alloc;
import static org.bytedeco.ffmpeg.global.avcodec.av_packet_free;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_alloc_context3;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_find_decoder;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_free_context;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_open2;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_receive_frame;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_send_packet;
import static org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_YUV420P;
import static org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_YUVJ420P;
import static org.bytedeco.ffmpeg.global.avutil.av_frame_alloc;
import static org.bytedeco.ffmpeg.global.avutil.av_frame_free;

import com.valdelix.sdk.Define;
import com.valdelix.sdk.FHFrameInfo;
import com.valdelix.sdk.VNDK;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.BytePointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Framing (what the stand-in drone writes). The add* calls take bytes as they arrive; the get* calls return whole frames,
 * or null until one has fully arrived; bytes before a header are skipped.
 * <ul>
 * <li>Video (addVideoStream and add872Stream alike) and audio (addAudioStream): a 12-byte header, then the payload.
 * [0..2] FF 56 46; [3] frame type, 0xA1 (161) = I-frame or whole picture, anything else = P-frame; [4..7] sequence
 * number, +1 per frame; [8..11] payload length; both little-endian. The payload: one H.264/H.265 access unit with its
 * start codes, one JPEG, one 14400-byte Y plane (YUV type), or 16-bit PCM (audio).
 * getVideoOneFrameByByteArray gives the payload and out = {sequence, payload length, frame type}; getVideoOneFrame gives
 * an FHFrameInfo (header = the first 4 bytes, so its frame type is byte 3). With isVideoInfinite (H.264: one I-frame,
 * then P-frames only), until an I-frame comes (at the start, and after a gap in the sequence numbers) each other frame
 * comes back as a 5-byte array, "request an I-frame" (forceIframe 1 in the FHFrameInfo).</li>
 * <li>USB (addUsbStream): the packets of UsbWriteCommands. [0..2] FF 56 53; [3..4] index; [5..6] payload length (both
 * big-endian, high byte first); [7] message id; [8] 0; [9] XOR of the payload; [10] 0; then the payload.
 * getUsbOneFrame gives the payload and out = {index, payload length, message id}.</li>
 * </ul>
 * Decoding (initDecode 0 = H.264, 1 = H.265): libavcodec, one access unit in, its I420 picture out at once (low delay);
 * a unit that gives no picture (bad data, a P-frame before any I-frame) is a null frame / false.
 */
@Implements(VNDK.class)
public class ShadowVNDK {
    private static final int I_FRAME = 0xA1;
    private static Stream video = new Stream(0x46, 12), audio = new Stream(0x46, 12), usb = new Stream(0x53, 11);
    private static int lastSeq = -1;
    private static boolean waitIFrame = true;
    private static boolean showLog;
    private static AVCodecContext context;
    private static AVPacket packet;
    private static AVFrame picture;

    /**
     * Robolectric runs this empty body in place of VNDK's own static initializer, so nothing that
     * VNDK sets up statically is done while this shadow is active.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        releaseVideoStream();
        releaseAudioStream();
        releaseUsbStream();
    }

    @Implementation
    protected static String getVersion() {
        return "vison_main stand-in 1.0";
    }

    @Implementation
    protected static void setShowLog(boolean show) {
        showLog = show;
    }

    @Implementation
    protected static synchronized void createVideoStream(int structureType) {
        video = new Stream(0x46, 12);
        lastSeq = -1;
        waitIFrame = true;
    }

    @Implementation
    protected static void releaseVideoStream() {
        createVideoStream(0);
    }

    @Implementation
    protected static void addVideoStream(byte[] bytes, int length) {
        video.add(bytes, length);
    }

    @Implementation
    protected static void add872Stream(byte[] bytes, int length) {
        video.add(bytes, length);
    }

    @Implementation
    protected static byte[] getVideoOneFrameByByteArray(boolean isVideoInfinite, int[] data) {
        byte[] f = video.next();
        if (f == null) return null;
        data[0] = le32(f, 4);
        data[1] = f.length - 12;
        data[2] = f[3] & 0xFF;
        return iFrameMissing(isVideoInfinite, f) ? Arrays.copyOf(f, 5) : Arrays.copyOfRange(f, 12, f.length);
    }

    @Implementation
    protected static FHFrameInfo getVideoOneFrame(boolean isVideoInfinite) {
        byte[] f = video.next();
        if (f == null) return null;
        FHFrameInfo info = new FHFrameInfo();
        ReflectionHelpers.setField(info, "header", Arrays.copyOf(f, 4));
        ReflectionHelpers.setField(info, "frame", Arrays.copyOfRange(f, 12, f.length));
        ReflectionHelpers.setField(info, "frameNum", le32(f, 4));
        ReflectionHelpers.setField(info, "frameLen", f.length - 12);
        ReflectionHelpers.setField(info, "forceIframe", iFrameMissing(isVideoInfinite, f) ? 1 : 0);
        return info;
    }

    /** Follows the sequence numbers: true while an infinite-GOP stream waits for an I-frame. */
    private static synchronized boolean iFrameMissing(boolean isVideoInfinite, byte[] f) {
        int seq = le32(f, 4);
        if ((f[3] & 0xFF) == I_FRAME) waitIFrame = false;
        else if (seq != lastSeq + 1) waitIFrame = true;
        lastSeq = seq;
        return isVideoInfinite && waitIFrame;
    }

    @Implementation
    protected static void createAudioStream() {
        audio = new Stream(0x46, 12);
    }

    @Implementation
    protected static void releaseAudioStream() {
        createAudioStream();
    }

    @Implementation
    protected static void addAudioStream(byte[] bytes, int length) {
        audio.add(bytes, length);
    }

    @Implementation
    protected static byte[] getAudioOneFrame() {
        byte[] f = audio.next();
        return f == null ? null : Arrays.copyOfRange(f, 12, f.length);
    }

    @Implementation
    protected static void createUsbStream() {
        usb = new Stream(0x53, 11);
    }

    @Implementation
    protected static void releaseUsbStream() {
        createUsbStream();
    }

    @Implementation
    protected static void addUsbStream(byte[] bytes, int length) {
        usb.add(bytes, length);
    }

    @Implementation
    protected static byte[] getUsbOneFrame(int[] length) {
        byte[] f = usb.next();
        if (f == null) return null;
        length[0] = be16(f, 3);
        length[1] = be16(f, 5);
        length[2] = f[7] & 0xFF;
        return Arrays.copyOfRange(f, 11, f.length);
    }

    @Implementation
    protected static synchronized boolean initDecode(int codec) {
        releaseDecode();
        AVCodec decoder = avcodec_find_decoder(codec == 1 ? AV_CODEC_ID_HEVC : AV_CODEC_ID_H264);
        context = avcodec_alloc_context3(decoder);
        context.flags(context.flags() | AV_CODEC_FLAG_LOW_DELAY);
        packet = av_packet_alloc();
        picture = av_frame_alloc();
        return avcodec_open2(context, decoder, (AVDictionary) null) >= 0;
    }

    @Implementation
    protected static synchronized void releaseDecode() {
        if (context == null) return;
        avcodec_free_context(context);
        av_packet_free(packet);
        av_frame_free(picture);
        context = null;
    }

    /** The I420 picture of one access unit, or null. */
    private static byte[] decode(byte[] frame, int length) {
        if (context == null) return null;
        try (BytePointer bytes = new BytePointer(length)) {
            bytes.put(frame, 0, length);
            packet.data(bytes).size(length);
            if (avcodec_send_packet(context, packet) < 0 || avcodec_receive_frame(context, picture) < 0) return null;
        }
        int w = picture.width(), h = picture.height();
        if (picture.format() != AV_PIX_FMT_YUV420P && picture.format() != AV_PIX_FMT_YUVJ420P) return null;
        byte[] i420 = new byte[w * h * 3 / 2];
        for (int plane = 0, at = 0; plane < 3; plane++) {
            int pw = plane == 0 ? w : w / 2, ph = plane == 0 ? h : h / 2;
            for (int row = 0; row < ph; row++, at += pw) picture.data(plane).position((long) row * picture.linesize(plane)).get(i420, at, pw);
        }
        return i420;
    }

    @Implementation
    protected static synchronized Define.FrameInfo decodeFrame(byte[] frame) {
        byte[] i420 = decode(frame, frame.length);
        return i420 == null ? new Define.FrameInfo(null, 0, 0) : new Define.FrameInfo(i420, picture.width(), picture.height());
    }

    /** wh = {width, height, I420 length}; false too when data has no room for the picture. */
    @Implementation
    protected static synchronized boolean decodeFrameByByteArray(byte[] frame, int length, int[] wh, ByteBuffer data) {
        byte[] i420 = decode(frame, length);
        if (i420 == null || data.remaining() < i420.length) return false;
        wh[0] = picture.width();
        wh[1] = picture.height();
        wh[2] = i420.length;
        data.put(i420);
        return true;
    }

    /** wh = {width, height}; 0 when read, -1 when the bytes are no image ImageIO reads. */
    @Implementation
    protected static int getJPEGPixels(byte[] data, int length, int[] wh) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data, 0, length))) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            wh[0] = reader.getWidth(0);
            wh[1] = reader.getHeight(0);
            reader.dispose();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** BT.601 limited range, chroma averaged over each 2x2 block; 0 when done, -1 when unreadable or not width x height. */
    @Implementation
    protected static int convertJPEGToI420(byte[] jpeg, int jpegLength, byte[] i420Buf, int width, int height) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(jpeg, 0, jpegLength));
        } catch (Exception e) {
            return -1;
        }
        if (image == null || image.getWidth() != width || image.getHeight() != height) return -1;
        int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < rgb.length; i++) {
            int p = rgb[i];
            i420Buf[i] = (byte) (((66 * (p >> 16 & 0xFF) + 129 * (p >> 8 & 0xFF) + 25 * (p & 0xFF) + 128) >> 8) + 16);
        }
        int cw = width / 2, ch = height / 2, u = width * height, v = u + cw * ch;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 4; k++) {
                    int p = rgb[(2 * y + k / 2) * width + 2 * x + k % 2];
                    r += p >> 16 & 0xFF;
                    g += p >> 8 & 0xFF;
                    b += p & 0xFF;
                }
                r /= 4;
                g /= 4;
                b /= 4;
                i420Buf[u + y * cw + x] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                i420Buf[v + y * cw + x] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
        return 0;
    }

    @Implementation
    protected static void convertNV12ToI420(byte[] nv12, byte[] i420, int width, int height) {
        int ySize = width * height, quarter = ySize / 4;
        System.arraycopy(nv12, 0, i420, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            i420[ySize + i] = nv12[ySize + 2 * i];
            i420[ySize + quarter + i] = nv12[ySize + 2 * i + 1];
        }
    }

    private static int le32(byte[] b, int i) {
        return b[i] & 0xFF | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
    }

    private static int be16(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | b[i + 1] & 0xFF;
    }

    /** Bytes as they arrive; next() cuts whole frames (FF 56 marker, header, payload) off the front. */
    private static final class Stream {
        private final byte marker;
        private final int head;
        private byte[] buf = new byte[1 << 16];
        private int n;

        Stream(int marker, int head) {
            this.marker = (byte) marker;
            this.head = head;
        }

        synchronized void add(byte[] bytes, int length) {
            if (n + length > buf.length) buf = Arrays.copyOf(buf, Math.max(2 * buf.length, n + length));
            System.arraycopy(bytes, 0, buf, n, length);
            n += length;
        }

        synchronized byte[] next() {
            int i = 0;
            while (i + 2 < n && !(buf[i] == (byte) 0xFF && buf[i + 1] == 0x56 && buf[i + 2] == marker)) i++;
            if (showLog && i > 0) System.out.println("VNDK: " + i + " bytes skipped before a header");
            drop(i);
            if (n < head) return null;
            int length = head == 12 ? le32(buf, 8) : be16(buf, 5);
            if (n < head + length) return null;
            byte[] frame = Arrays.copyOf(buf, head + length);
            drop(head + length);
            return frame;
        }

        private void drop(int count) {
            System.arraycopy(buf, count, buf, 0, n - count);
            n -= count;
        }
    }
}
