/*
 * Writes one string into a private SharedPreferences file through a shared singleton.
 */
package com.zenrimex.android.sdk.ads.self.playableads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class PrefsStore {

    private static final String USER_AGENT_KEY = "galrovel.com.c";
    private static PrefsStore instance;
    private static final String PREFS_NAME = "galrovel.com.a";

    private static final HashSet<String> pendingKeys = new HashSet<>(10);
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context appContext;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }

        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    private PrefsStore(Context context) {
        // Holding the application context keeps the singleton from pinning an activity.
        this.appContext = context.getApplicationContext();
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, 0);
        // One editor is created here and reused by every save.
        this.editor = prefs.edit();
    }

    public boolean saveString(String str) {
        editor.putString(USER_AGENT_KEY, str);
        // commit writes synchronously and returns whether the write succeeded, so the calling
        // thread waits on disk.
        return editor.commit();
    }
}
