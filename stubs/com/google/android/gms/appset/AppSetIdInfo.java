package com.google.android.gms.appset;

/**
 * Stand-in: Google Play services App Set ID bilgisi (ID ve kapsamı).
 */
public class AppSetIdInfo {

    private final String id;
    private final int scope;

    AppSetIdInfo(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public int getScope() {
        return scope;
    }
}
