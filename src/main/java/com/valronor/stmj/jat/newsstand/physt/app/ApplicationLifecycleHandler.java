/*
 * Keeps a count of started activities, raised by each start callback and lowered by each stop. The
 * app counts as in the foreground while any activity sits between onActivityStarted and
 * onActivityStopped. The other callbacks do nothing.
 */
package com.valronor.stmj.jat.newsstand.physt.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities to tell whether the app is in the foreground.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    INSTANCE;

    private int startedActivities;

    /**
     * A switch between two activities stays true, since the next activity starts before the last
     * one stops.
     */
    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
