package com.google.android.gms.tasks;

/**
 * Stand-in: Google Play services görev başarı dinleyicisi.
 */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
