package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in: Unity motorunun UnityPlayer sınıfı yerine geçer (motor yeniden yazılmaz).
 * Sadece currentActivity alanı; oyunun rolünü üstlenen taraf ayarlar.
 */
public class UnityPlayer {

    public static Activity currentActivity;
}
