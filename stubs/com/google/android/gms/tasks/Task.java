package com.google.android.gms.tasks;

/**
 * Stand-in: Google Play services Task yerine geçer; sonucu hazır bir görev.
 * Başarı dinleyicisi sonucu hemen alır.
 */
public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
