/*
 * Builds outgoing frames and queues them through UsbTransportManager.writeData. Every frame has an
 * 11-byte header followed by the payload: bytes 0 to 2 are a fixed marker, 3 and 4 a rolling
 * sequence number from addIndex, 5 and 6 the payload length, 7 a type byte, 9 the payload XOR,
 * while 8 and 10 stay zero. The public methods differ only in the type byte and the payload. The
 * sequence counter and the chosen video heartbeat are static, so every caller shares them,
 * including the manager's heartbeat thread.
 */
package com.valdelix.baselibrary.connect.usb;

import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

public class UsbWriteCommands {

    /**
     * Offset where the payload starts. A 10-byte payload therefore produces a 21-byte frame.
     */
    private static final int HEAD_LENGTH = 11;

    /**
     * Payload of writeHeartbeat, sent with type 1.
     */
    private static final byte[] HEARTBEAT_DATA = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09};
    private static final byte[] heart28 = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x28, 0x28};
    private static final byte[] heart30 = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x30, 0x30};
    /**
     * changeHeart picks the payload and type together. The defaults match the pair it chooses when
     * cameraIndex is 0.
     */
    private static byte[] mHeartbeatData = heart28;
    private static byte heartId28 = (byte) 0x03;
    private static byte heartId30 = (byte) 0x0a;
    private static byte mHeartbeatId = (byte) 0x03;

    /**
     * Incremented before use, so the first frame after loading carries sequence number 1.
     */
    private static int writeIndex = 0;

    /**
     * Type 6 wrapper for a caller-supplied payload. For example, a 4-byte payload becomes a
     * 15-byte frame with length field 4.
     */
    public static void writeUDPCmd(byte[] data) {
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 6;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Same layout as writeUDPCmd but with type 5.
     */
    public static void writeTCPCmd(byte[] data) {
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 5;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    public static void writeHeartbeat() {
        byte[] writeData = new byte[HEARTBEAT_DATA.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, HEARTBEAT_DATA);

        writeData[7] = 1;
        writeData[8] = 0x00;

        addCheck(writeData, HEARTBEAT_DATA);

        System.arraycopy(HEARTBEAT_DATA, 0, writeData, HEAD_LENGTH, HEARTBEAT_DATA.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Reads mHeartbeatData and mHeartbeatId at call time, so a changeHeart call takes effect from
     * the next tick. A 12-byte payload gives a 23-byte frame.
     */
    public static void writeVideoHeartbeat() {
        byte[] writeData = new byte[mHeartbeatData.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, mHeartbeatData);

        writeData[7] = mHeartbeatId;
        writeData[8] = 0x00;

        addCheck(writeData, mHeartbeatData);

        System.arraycopy(mHeartbeatData, 0, writeData, HEAD_LENGTH, mHeartbeatData.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Uses the same type 5 as writeTCPCmd, with a fixed 12-byte payload that is rebuilt on every
     * call.
     */
    public static void writeTcpHeartbeat() {
        byte[] data = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x25, 0x25};
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 5;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 7. The manager stores the first byte of any received frame with id 7 as
     * relayConnectStatus.
     */
    public static void requestRelayConnectStatus() {
        byte[] data = new byte[]{0x00};
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 7;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 4, the same id that the manager routes to RemoteImageManager when a frame with it is
     * received.
     */
    public static void photograph(boolean remote) {
        byte[] data = RemoteImageHelper.remote(remote);
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 4;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * The cast keeps only the low 8 bits of status, so 300 is sent as 44. Type 9 matches the id
     * whose first byte the manager stores as fixedFrequencyStatus.
     */
    public static void writeFixedFrequency(int status) {
        byte[] data = new byte[]{(byte) status};
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 9;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 11 with a one-byte zero payload.
     */
    public static void readRemotePictures() {
        byte[] data = new byte[]{0x00};
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 11;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 14 with a one-byte zero payload.
     */
    public static void readRemoteVideo() {
        byte[] data = new byte[]{0x00};
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 14;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Copies the payload before computing the checksum. Either order gives the same result,
     * because addCheck reads the payload array rather than the frame.
     */
    public static void downloadRemoteVideo(byte[] data) {
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 15;
        writeData[8] = 0x00;

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        addCheck(writeData, data);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Byte 8 is not assigned here, but a new array starts zeroed, so the frame matches the others.
     */
    public static void downloadRemotePictures(byte[] data) {
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 12;

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        addCheck(writeData, data);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 16. Received frames with this id are ignored by the manager.
     */
    public static void deleteRemoteMedia(byte[] data) {
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 16;
        writeData[8] = 0x00;

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        addCheck(writeData, data);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 13 with a one-byte zero payload, logged before it is queued.
     */
    public static void interruptDownload() {
        LogUtils.d("USB发送中断下载");
        LogManager.getInstance().addLog("USB发送中断下载");
        byte[] data = new byte[]{0x00};
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 13;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 17 with a one-byte zero payload.
     */
    public static void readRemoteControlStatus() {
        byte[] data = new byte[]{0x00};
        byte[] writeData = new byte[data.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, data);

        writeData[7] = 17;
        writeData[8] = 0x00;

        addCheck(writeData, data);

        System.arraycopy(data, 0, writeData, HEAD_LENGTH, data.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Type 18. Like writeFixedFrequency, it sends only the low byte of data.
     */
    public static void switchPower(int data) {
        byte[] d = new byte[]{(byte) data};
        byte[] writeData = new byte[d.length + HEAD_LENGTH];

        writeData[0] = (byte) 0xFF;
        writeData[1] = (byte) 0x56;
        writeData[2] = (byte) 0x53;

        addIndex(writeData);

        addDataLength(writeData, d);

        writeData[7] = 18;
        writeData[8] = 0x00;

        addCheck(writeData, d);

        System.arraycopy(d, 0, writeData, HEAD_LENGTH, d.length);

        UsbTransportManager.getInstance().writeData(writeData);
    }

    /**
     * Wraps after 0xFFFF: from 65535 the increment gives 65536, which resets to 0. The numbers
     * therefore run 1, 2, …, 65535, 0, 1 and so on.
     */
    private static void addIndex(byte[] data) {
        writeIndex++;
        if (writeIndex > 0xFFFF) {
            writeIndex = 0;
        }
        byte[] indexBytes = ObjectUtils.intTo2Bytes(writeIndex);
        data[3] = indexBytes[0];
        data[4] = indexBytes[1];
    }

    /**
     * Records only the payload length, without the 11 header bytes.
     */
    private static void addDataLength(byte[] header, byte[] data) {
        byte[] ldataBytes = ObjectUtils.intTo2Bytes(data.length);
        header[5] = ldataBytes[0];
        header[6] = ldataBytes[1];
    }

    // XOR checksum of the payload, stored in header byte 9
    private static void addCheck(byte[] header, byte[] data) {
        byte check = 0x00;
        // An empty payload leaves 0. For example, {0x01, 0x03} gives 0x02, and {0x00} gives 0.
        for (byte datum : data) {
            check ^= datum;
        }
        header[9] = check;
    }

    /**
     * cameraIndex 0 selects heart28 with id 0x03, and any other value selects heart30 with id
     * 0x0a.
     */
    public static void changeHeart() {
        if (PlayInfo.cameraIndex == 0) {
            mHeartbeatData = heart28;
            mHeartbeatId = heartId28;
        } else {
            mHeartbeatData = heart30;
            mHeartbeatId = heartId30;
        }
    }
}
