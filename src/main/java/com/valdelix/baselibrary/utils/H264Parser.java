/*
 * Splits an H.264 byte stream into frames by sliding a window of start-code length over it one
 * byte at a time. The first four bytes decide whether the stream uses 3-byte or 4-byte start
 * codes, and only that length is looked for afterwards. A byte that leaves the window without a
 * match is appended to one shared cache. When the window matches, the cached frame is handed to
 * the callback, the cache is cleared, and the start code is written back as the next frame's
 * prefix. The same ByteBuffer is reused for every frame, so the callback must consume it before
 * returning.
 */
package com.valdelix.baselibrary.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * H264解析<br/>
 * {@link #parseH264(InputStream, Callback)} 按帧解析分割h264文件或流, 回调 {@link Callback#onFrame(ByteBuffer)}<br/>
 * 每一帧均以{@code 00_00_01} 或 {@code 00_00_00_01} 分割<br/>
 * 每次传入Callback的{@code onFrame}方法的buffer均不多不少正好是一帧<br/>
 */
public class H264Parser {

    public interface Callback{
        void onFrame(ByteBuffer buffer);
    }

    /**
     * Returns a negative read result on an empty stream. Returns -2 when the first read yields
     * fewer than 4 bytes, -3 when no start code opens the stream, and 0 otherwise.
     */
    public static int parseH264(InputStream is, Callback callback) throws IOException {
        LinkedList<Integer> startCodeList = new LinkedList<Integer>();
        // A frame that does not fit in 2 MiB makes put throw BufferOverflowException.
        final ByteBuffer cache = ByteBuffer.allocate(2*1024*1024);
        final byte[] inBuf = new byte[4];
        int startcodeLen;//记录startcode的长度

        int readLen = is.read(inBuf);
        if (readLen < 0)
            return readLen;//流已结束
        if(readLen != 4)
            return -2;//文件长度不能小于4个字节

        // With a 3-byte code, inBuf[3] is already payload, so it seeds the window.
        if (inBuf[0] == 0 && inBuf[1] == 0 && inBuf[2] == 1) {//是否为3字节的startcode
            startcodeLen = 3;
            startCodeList.addLast((int) inBuf[3]);
        } else if (inBuf[0] == 0 && inBuf[1] == 0 && inBuf[2] == 0 && inBuf[3] == 1) {//是否为4字节的startcode
            startcodeLen = 4;
        } else {
            return -3;//不是有效的h264文件
        }

        int inByte;
        while ((inByte = is.read()) != -1) {
            startCodeList.addLast(inByte);
            // No comparison is made until the window holds a full start-code length of bytes.
            if (startCodeList.size() < startcodeLen)
                continue;//一开始至少要放满帧startcode的长度的字节

            if (startcodeLen == 3) {
                processFrameOf3Startcode(startCodeList, cache, callback);
            } else if (startcodeLen == 4) {
                processFrameOf4Startcode(startCodeList, cache, callback);
            } else {
                break;
            }
        }

        // Bytes left in the window at end of stream are the tail of the last frame and are flushed
        // in order.
        if (startCodeList.size() > 0) {//不足一帧的剩余数据
            for (int i = 0; i < startCodeList.size(); i++) {
                cache.put((byte)((int)startCodeList.get(i)));
            }
            startCodeList.clear();
        }

        ((Buffer) cache).flip();
        if (cache.limit() - cache.position() == 0) {//数据用完了仍然缓冲池没有数据
            ((Buffer) cache).clear();
            return 0;
        }
        // The final frame is delivered even though no start code follows it.
        if (callback != null) callback.onFrame(cache);
        ((Buffer) cache).clear();
        return 0;
    }

    private static void processFrameOf3Startcode(LinkedList<Integer> startCodeList, ByteBuffer cache, Callback callback){
        int a = startCodeList.get(0);
        int b = startCodeList.get(1);
        int c = startCodeList.get(2);

        // On a match the window empties and must refill before the next comparison. Otherwise its
        // oldest byte moves to the cache. For example, the window 00 00 02 pushes 00 and then
        // holds 00 02 plus the next byte.
        if (a == 0 && b == 0 && c == 1) {//如果遍历的字节是下一帧的开始
            startCodeList.clear();//帧识别开始, 清空

            ((Buffer) cache).flip();
            // The cache is empty when a start code directly follows the opening one, so there is
            // nothing to deliver.
            if (cache.limit() - cache.position() == 0) {
                ((Buffer) cache).clear();
                return;//数据用完了仍然缓冲池没有数据
            }
            if (callback != null) callback.onFrame(cache);
            ((Buffer) cache).clear();

            // Written after clear so the frame that follows is delivered starting with its own
            // start code.
            cache.put((byte) 0);
            cache.put((byte) 0);
            cache.put((byte) 1);//下一帧以startcode开头
        } else {
            cache.put((byte) ((int) startCodeList.removeFirst()));
        }
    }

    private static void processFrameOf4Startcode(LinkedList<Integer> startCodeList, ByteBuffer cache, Callback callback){
        int a = startCodeList.get(0);
        int b = startCodeList.get(1);
        int c = startCodeList.get(2);
        int d = startCodeList.get(3);

        // Same sliding logic as the 3-byte case, matching the four bytes 00 00 00 01.
        if (a == 0 && b == 0 && c == 0 && d == 1) {//如果遍历的字节是下一帧的开始
            startCodeList.clear();//帧识别开始, 清空

            ((Buffer) cache).flip();
            if (cache.limit() - cache.position() == 0) {
                ((Buffer) cache).clear();
                return;//数据用完了仍然缓冲池没有数据
            }
            if (callback != null) callback.onFrame(cache);
            ((Buffer) cache).clear();

            cache.put((byte) 0);
            cache.put((byte) 0);
            cache.put((byte) 0);
            cache.put((byte) 1);//下一帧以startcode开头
        } else {
            cache.put((byte) ((int) startCodeList.removeFirst()));
        }
    }
}
