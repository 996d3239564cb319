package com.google.android.gms.appset;

import android.content.Context;

/**
 * Stand-in: Google Play services App Set ID giriş noktası yerine geçer.
 */
public final class AppSet {

    private AppSet() {}

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context);
    }
}
