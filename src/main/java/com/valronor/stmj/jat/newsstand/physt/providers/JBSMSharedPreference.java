/*
 * Reads and writes two settings in the private jbsm_preferences file through the single constant
 * INSTANCE. Each call fetches the preferences from the context it is given.
 */
package com.valronor.stmj.jat.newsstand.physt.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public enum JBSMSharedPreference {

    INSTANCE;

    private static final String PREFERENCES_NAME = "jbsm_preferences";
    private static final String KEY_NETWORK_DIALOG_ON_DOWNLOAD = "required_to_display_network_dialog_on_download";
    private static final String KEY_IP_AUTH_SERVER_URL = "ip_auth_server_url";
    /**
     * The publisher's server on this machine, as the stand-in of stubs/ serves it by default.
     */
    private static final String DEFAULT_IP_AUTH_SERVER_URL = "http://localhost:8089";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes the file later, so a read right after this sees the
     * new value.
     */
    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        getPreferences(context).edit().putBoolean(KEY_NETWORK_DIALOG_ON_DOWNLOAD, required).apply();
    }

    /**
     * When the key is unset the localhost default is returned; the tests store their own server's
     * address under this key.
     */
    public String getIpAuthServerUrl(Context context) {
        return getPreferences(context).getString(KEY_IP_AUTH_SERVER_URL, DEFAULT_IP_AUTH_SERVER_URL);
    }
}
