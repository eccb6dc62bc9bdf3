package com.valronor.stmj.jat.newsstand.physt.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valronor.stmj.jat.newsstand.physt.receiver.NetworkChangeReceiver;

/**
 * The application: tracks the activities' lifecycle and listens for network changes.
 */
public class JBSMApplication extends Application {

    private volatile boolean isNetworkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.INSTANCE);

        // The broadcast delivered on registering is skipped by the receiver.
        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        networkChangeReceiver.setBroadcastRegisterEvent(true);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }
}
