/*
 * Shares a single receiver that reacts to network broadcasts while the app is in the foreground.
 * For each broadcast with extras, it records on the application object whether the network is up.
 * When the network is up, it also resets the download network-dialog preference. If external
 * storage permission is granted, it then starts IP auth in the background and runs AppUtils
 * network operations. A caller can call setBroadcastRegisterEvent(true) to make the next broadcast
 * be skipped, for example the one received on registration. Skipping that broadcast clears the
 * flag.
 */
package com.valronor.stmj.jat.newsstand.physt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valronor.stmj.jat.newsstand.physt.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.physt.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.physt.ipauth.IpUtils;
import com.valronor.stmj.jat.newsstand.physt.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.physt.utils.AppUtils;

/**
 * BroadcastReceiver implementation for monitoring network connection.
 */

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Volatile so a thread reading it outside the lock in getInstance sees a fully built instance.
     */
    private static volatile NetworkChangeReceiver ourInstance;
    private boolean isBroadcastRegisterEvent = false;

    //private constructor for singleton
    private NetworkChangeReceiver() {

        // Refuses to build a second object once the shared instance exists.
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static NetworkChangeReceiver getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (ourInstance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (ourInstance == null) {
                    ourInstance = new NetworkChangeReceiver();
                }
            }
        }
        return ourInstance;
    }


    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }


    private void performOperationsBasedOnNetworkAvailability(Context context) {
        // The cast requires the application class to be JBSMApplication.
        JBSMApplication application = (JBSMApplication) context.getApplicationContext();
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            //network NOT available
            application.setNetworkAvailable(false);
        } else {
            //network available
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            application.setNetworkAvailable(true);

            if (!AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {
                return;
            }

            new IpUtils().performIpAuthInBackground(context.getApplicationContext(), null);
            AppUtils.handleNetworkOperations(context.getApplicationContext());
        }

    }


    /**
     * Receive the network broadcast
     *
     * @param context Receiver Context
     * @param intent  Receiver Intent
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle netData = intent.getExtras();
        // The else branch runs when there are no extras, when the flag is set, or when the app is
        // in the background, and it always clears the flag. For example:
        // setBroadcastRegisterEvent(true), then the first broadcast is skipped and clears the
        // flag, and a later foreground broadcast with extras runs the operations.
        if (netData != null && !isBroadcastRegisterEvent() && ApplicationLifecycleHandler.INSTANCE.isAppInForeground())
            performOperationsBasedOnNetworkAvailability(context);
        else
            setBroadcastRegisterEvent(false);
    }


    /**
     * Marks the registration event of network change broadcast
     *
     * @param broadcastRegisterEvent {@code true} for registering broadcast
     */

    public void setBroadcastRegisterEvent(boolean broadcastRegisterEvent) {
        isBroadcastRegisterEvent = broadcastRegisterEvent;
    }

}
