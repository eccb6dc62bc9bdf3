package com.valronor.stmj.jat.newsstand.physt.ipauth;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.physt.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.physt.providers.JBSMSharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * IP authentication: asks the publisher's server whether this network grants access.
 */
public class IpUtils {

    private static final String TAG = "IpUtils";

    /**
     * Told on the main thread whether the network grants access.
     */
    public interface OnIpAuthListener {

        void onIpAuthCompleted(boolean isAuthenticated);

    }

    /**
     * Asks the server off the main thread, stores its answer in AuthenticationTbl and tells the
     * listener, which may be null. Without an answer access is not granted and nothing is stored.
     */
    public void performIpAuthInBackground(final Context context, final OnIpAuthListener listener) {
        new Thread(() -> {
            boolean isAuthenticated = requestIpAuth(context);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onIpAuthCompleted(isAuthenticated));
            }
        }).start();
    }

    private boolean requestIpAuth(Context context) {
        String url = JBSMSharedPreference.INSTANCE.getIpAuthServerUrl(context) + "/ipauth";
        try (InputStream in = new URL(url).openStream()) {
            boolean isAuthenticated = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getBoolean("authenticated");
            ContentValues values = new ContentValues();
            values.put("auth_type", "ip");
            values.put("is_authenticated", isAuthenticated);
            context.getContentResolver().insert(JBSMContract.AuthenticationTable.CONTENT_URI, values);
            return isAuthenticated;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "IP authentication failed: " + url, e);
            return false;
        }
    }
}
