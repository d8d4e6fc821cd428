/*
 * Handles two-way voice at 16 kHz mono 16-bit PCM. On the receiving side, it registers as the
 * frame listener of GetAudioStreamManager and plays each frame through a streaming AudioTrack. On
 * the sending side, a thread reads microphone buffers, puts a 5-byte header in front of each one
 * and sends it through BaseApplication.writeUDPCmd. startReceive also opens a .pcm file in the
 * external cache dir, and while that stream exists the send thread writes each raw microphone
 * buffer into it. init(context) switches the device to communication mode with speakerphone.
 */
package com.valdelix.baselibrary.connect.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 负责管理接收端和发送端的音频数据
 */
public class AudioPlayerManager implements GetAudioStreamManager.OnAudioUpdateFrameListener {

    private static AudioPlayerManager instance;

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }


    /** 发送 */
    private AudioRecord mAudioRecord;
    private SendAudioThread mSendAudioThread;

    /** 接收 */
    private AudioTrack mAudioTrack;

    /**
     * Loop flag of the send thread; its constructor sets it to true and its interrupt() sets it to
     * false.
     */
    private boolean isPlay = false;
    private static final int SAMPLE_RATE = 16000;//采样率
    /**
     * Byte count of each microphone read and of each packet's payload; startSend replaces 1024
     * with the platform minimum when it creates the recorder.
     */
    private int mRecordBufferSize = 1024;

    /** 音频会话 */
    private int mAudioSessionId = 0;
    private AcousticEchoCanceler mAcousticEchoCanceler;
    /**
     * 2048 bytes of 16-bit mono is 1024 samples, or 64 ms of playback buffer at 16 kHz.
     */
    public static final int SAMPLES_BUFFER_SIZE = 2048;

    public void init(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    /** 启动接收对方音频 */
    public void startReceive() {
        // The listener is registered before the track exists, so frames that arrive early are
        // dropped by the null check in onAudioUpdateFrame.
        GetAudioStreamManager.getInstance().setOnAudioUpdateFrameListener(this);
        GetAudioStreamManager.getInstance().start();
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                SAMPLES_BUFFER_SIZE, AudioTrack.MODE_STREAM);
        mAudioTrack.play();
        file = new File(BaseApplication.getInstance().getExternalCacheDir(), "AUDIO_" + System.currentTimeMillis() + ".pcm");
        LogUtils.d("byte文件路径", file.getPath());
        try {
            // If the file cannot be opened, only the local .pcm copy is skipped; playback still
            // runs.
            outStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    BufferedOutputStream outStream = null;
    File file;

    /** 停止接收对方音频 */
    public void stopReceive() {
        // stop() clears the listener and joins the reader thread first, so no frame is written to
        // the track after it is released below.
        GetAudioStreamManager.getInstance().stop();
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 开启发送麦控音频 */
    public void startSend() {
        // The recorder and thread are created only once, so repeated calls reuse the running pair.
        if (mAudioRecord == null) {
            /** 最小缓冲区 frameSize = mRecordBufferSize */
            mRecordBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);//字节
            // The recorder's buffer is exactly the minimum size, and each read below asks for that
            // same number of bytes.
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mRecordBufferSize);
            mAudioRecord.startRecording();
            mAudioSessionId = mAudioRecord.getAudioSessionId();
        }
        if (mSendAudioThread == null) {
            mSendAudioThread = new SendAudioThread();
            mSendAudioThread.start();
        }
    }

    /** 停止发送麦控音频 */
    public void stopSend() {
        // interrupt() clears isPlay, so the loop ends after its current iteration.
        if (mSendAudioThread != null) {
            mSendAudioThread.interrupt();
            mSendAudioThread = null;
        }
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }


    /** 监听接收到的对端音频数据 */
    @Override
    public void onAudioUpdateFrame(byte[] frame) {
        if (mAudioTrack != null) {
            // In stream mode this call blocks until the data is queued, which paces the reader
            // thread to playback speed.
            mAudioTrack.write(frame, 0, frame.length);
        }
    }

    private class SendAudioThread extends Thread {

        /**
         * Captured at construction, so the loop keeps its recorder reference even after stopSend
         * sets mAudioRecord to null.
         */
        private final AudioRecord mRecord;

        public SendAudioThread() {
            // Setting the flag here lets a new thread run even after an earlier stopSend set it to
            // false.
            isPlay = true;
            mRecord = mAudioRecord;
        }

        @Override
        public void run() {
            super.run();
            while (isPlay) {
                byte[] sourceData = new byte[mRecordBufferSize];
                mRecord.read(sourceData, 0, mRecordBufferSize);
                // 5 字节指令头 + 录音数据
                byte[] sourceCMD = new byte[mRecordBufferSize + 5];
                sourceCMD[0] = (byte) 0xff;
                sourceCMD[1] = (byte) 0x53;
                sourceCMD[2] = (byte) 0x54;
                sourceCMD[3] = (byte) 0x25;
                sourceCMD[4] = (byte) 0x02;
                System.arraycopy(sourceData, 0, sourceCMD, 5, sourceData.length);
                BaseApplication.getInstance().writeUDPCmd(sourceCMD);

                try {
                    // Only writes while startReceive's file stream is open.
                    if (outStream != null) {
                        outStream.write(sourceData);
                        outStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void interrupt() {
            // The flag is cleared before interrupting, so the loop ends even if the blocking read
            // ignores the interrupt.
            isPlay = false;
            super.interrupt();
        }
    }


}
