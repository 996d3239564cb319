package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in: Google Play services App Set ID istemcisi yerine geçer.
 * Uygulama kapsamlı ID: ilk istekte rastgele UUID üretilir ve uygulamanın
 * SharedPreferences'ında saklanır; sonraki her istek aynı ID'yi alır.
 */
public class AppSetIdClient {

    private static final String PREF_NAME = "AppSetIdPrefs";
    private static final String KEY_ID = "app_set_id";
    private static final int SCOPE_APP = 1;

    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return new Task<>(new AppSetIdInfo(id, SCOPE_APP));
    }
}
