/*
 * Plays short raw sounds through one shared SoundPool. Its load-complete listener starts each
 * sample, so loading a sound plays it. canPlay is a global mute checked by every entry point. The
 * single-argument play throttles itself for 1.5 s. The warning methods run a repeating Timer that
 * reloads the warning clip every 5 s until stopped.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.valdelix.baselibrary.R;

import java.util.Timer;
import java.util.TimerTask;

public class SoundPoolUtil {

    /**
     * True while the 1.5 s throttle window is open; a timer thread clears it.
     */
    private static boolean isPlaying;
    private static SoundPool instance;

    private static boolean canPlay = true;
    private static Timer oaTimer;
    /**
     * Holds the ID returned by load(), replaced on every warning tick.
     */
    private static int oaWarningStreamID;


    /**
     * Built lazily, with at most 5 streams. Every sample starts playing as soon as it finishes
     * loading, so calling load() is how a sound is played.
     */
    public static SoundPool getInstance(){
        if(instance == null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                instance = new SoundPool.Builder().setMaxStreams(5).build();
            }else{
                instance = new SoundPool(5, AudioManager.STREAM_SYSTEM, 1);
            }
            // Each sample plays once, at full volume on both channels, with priority 0, no loop
            // and normal rate.
            instance.setOnLoadCompleteListener((soundPool, sampleId, status) -> soundPool.play(sampleId,1f, 1f,0,0,1f));
        }
        return instance;
    }

    public static void play(Context context, int raw){
        if(canPlay){
            // There is no throttle here, so each rapid call loads and plays another copy.
            getInstance().load(context,raw,1);
        }
    }

    private static int lastPlayMusic;
    /**
     * After a sound is played, further calls are ignored for 1.5 s. Each call also stops and
     * unloads the previous sample before loading a new one.
     */
    public static void play(int raw){
        if(canPlay && !isPlaying){
            // Set before loading so that a second call inside the window is dropped rather than
            // queued.
            isPlaying=true;
            SoundPool instance = getInstance();
            // lastPlayMusic holds a sample ID from load(), not a stream ID from play().
            instance.stop(lastPlayMusic);
            instance.unload(lastPlayMusic);
            lastPlayMusic=instance.load(AppUtils.getApplicationContext(),raw,1);
            // Each accepted call schedules its own one-shot Timer just to reopen the gate after
            // 1500 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isPlaying=false;
                }
            },1500); //防止频繁播报
        }
    }

    public static void setCanPlay(boolean canPlay) {
        SoundPoolUtil.canPlay = canPlay;
    }

    /**
     * Loads and plays the warning every 5 s, starting at once. A second call cancels the old
     * oaTimer before replacing it.
     */
    public static void startPlayOAWarning(){
        // Cancelling the old timer keeps only one repeating warning alive.
        if(oaTimer!=null){
            oaTimer.cancel();
        }
        oaTimer=new Timer();
        SoundPool soundPool = getInstance();
        // Delay 0 and period 5000 play the first warning at once and then every 5 s; unloading the
        // previous sample first keeps loaded samples from piling up.
        oaTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While muted, each tick does nothing but the timer keeps running, so unmuting
                // resumes the warnings.
                if(canPlay){
                    soundPool.unload(oaWarningStreamID);
                    oaWarningStreamID = soundPool.load(AppUtils.getApplicationContext(), R.raw.oa_warning2,1);
                }
            }
        },0,5000);
    }

    public static void stopPlayOAWarning(){
        // oaTimer stays non-null after cancel; a later start cancels it again, which Timer allows.
        if(oaTimer!=null){
            oaTimer.cancel();
            SoundPool soundPool = getInstance();
            // oaWarningStreamID holds a sample ID, so this stop() does not target the playing
            // stream.
            soundPool.stop(oaWarningStreamID);
        }

    }
}
