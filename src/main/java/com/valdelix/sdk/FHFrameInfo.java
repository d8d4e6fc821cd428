/*
 * Holds one frame as returned by VNDK.getVideoOneFrame: a four-byte header, the frame bytes, a
 * frame number, a length and a force-I-frame value. The class has only getters, so no Java code
 * here sets frame, frameNum, frameLen or forceIframe.
 */
package com.valdelix.sdk;

import com.valdelix.baselibrary.utils.ObjectUtils;

public class FHFrameInfo {
   private byte[] header = new byte[4];
   private byte[] frame;
   private int frameNum;
   private int frameLen;
   private int forceIframe;

   public FHFrameInfo(){
   }

    public byte[] getHeader(){
        return header;
    }

    public byte[] getFrame(){
        return frame;
    }

    public int getFrameNum(){
        return frameNum;
    }

    public int getFrameLen(){
        return frameLen;
    }

    public int getForceIframe() {
        return forceIframe;
    }

    @Override
    public String toString() {
        return "FHFrameInfo{" +
                "header=" + ObjectUtils.bytesToHexString(header) +
                ", frameType=" + getFrameType() +
                ", frame=" + frame.length +
                ", frameNum=" + frameNum +
                ", frameLen=" + frameLen +
                ", forceIframe=" + forceIframe +
                '}';
    }

    // 帧类型取自头部最后一个字节
    public int getFrameType(){
       // The header array is allocated with four bytes, so index 3 is its last byte. Masking with
       // 0xFF turns the signed byte into 0 to 255, so a byte of -1 yields 255 instead of -1.
       return  (((int) header[3]) & 0xFF);
    }
}
