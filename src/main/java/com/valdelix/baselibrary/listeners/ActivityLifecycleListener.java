/*
 * Tracks every activity between create and destroy, and counts activities that are started but not
 * yet stopped. When that count falls to zero, it logs the move to the background and releases the
 * RC log stream. It then posts ENTER_BACKSTAGE at once and EXIT_APP after
 * ConfigureInfo.exitAppDelayed. Any activity starting before that delay ends removes the pending
 * EXIT_APP, which cancels the delayed exit. With a null handler, only the logging and the release
 * happen.
 */
package com.valdelix.baselibrary.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.log.RCLogUtils;
import com.valdelix.baselibrary.model.ConfigureInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds strong references to each activity from onActivityCreated until onActivityDestroyed.
     */
    private List<Activity> activities;
    private Handler handler;
    public static final int EXIT_APP = 1701;
    public static final int ENTER_BACKSTAGE = 1702;

    public ActivityLifecycleListener(Handler handler) {
        this.handler = handler;
        activities = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogManager.getInstance().addLog("ActivityStarted:" + activity.getClass().getName());
        // Counts starts against stops, so a switch between two activities never reaches zero: the
        // new one starts before the old one stops.
        activityCount++;
        if (handler != null) {
            handler.removeMessages(EXIT_APP);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * The number of started activities minus stopped ones. Zero means no activity is visible.
     */
    private int activityCount = 0;


    @Override
    public void onActivityStopped(Activity activity) {
        LogManager.getInstance().addLog("ActivityStopped:" + activity.getClass().getName());
        activityCount--;
        if (activityCount == 0) {
            LogManager.getInstance().addLog("----Enter Backstage----");
            // Once released, RCLogUtils.addLog skips writing until RCLogUtils.init opens a stream
            // again.
            RCLogUtils.release();

            if (handler != null) {
                handler.sendEmptyMessage(ENTER_BACKSTAGE);
                // This delayed message is the one that onActivityStarted removes if the app
                // returns in time.
                handler.sendEmptyMessageDelayed(EXIT_APP, ConfigureInfo.exitAppDelayed);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the internal list itself, so changes made by callers affect this listener's
     * tracking.
     */
    public List<Activity> getActivities() {
        return activities;
    }
}
